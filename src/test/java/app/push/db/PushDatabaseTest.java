/*
 * Tests the message, log, push-event and dictionary DAOs under Robolectric. Each DAO is built with
 * no arguments, so all four tests reach the database that DatabaseHelper hands out. The message
 * test covers JSON batch inserts, paging below a time bound and what survives a repeated delivery.
 * The log test covers oldest-first paging and the wipe at 200 rows, and the event test covers
 * replace-on-unique-field, filtered queries and deletes. The dictionary test seeds rows with raw
 * SQL, closes the helper's database and only then builds its DAO.
 */
package app.push.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.push.model.PushEvent;
import app.push.util.DatabaseHelper;

import com.alibaba.fastjson.JSONArray;

import entity.DictionaryItem;
import model.LogEntry;
import model.PushMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The DAOs on the database that the app's own start opened. */
@RunWith(RobolectricTestRunner.class)
public class PushDatabaseTest {

    @Test
    public void messagesKeepTheirStateWhenDeliveredAgain() {
        MessageDao dao = new MessageDao();
        // m1 carries a userId and a nested extras object, while m2 has only an id and a pushTime,
        // so the two rows show both defaults.
        assertTrue(dao.insertMessages(JSONArray.parseArray("[{messageId:'m1',pushTime:1000,userId:'u1',extras:{k:1}},"
                + "{messageId:'m2',pushTime:2000}]")));
        // The arguments read as (time bound, page, page size): page 1 of size 1 yields m2
        // (pushTime 2000), so the newest message comes first.
        PushMessage newest = dao.queryMessages(5000, 1, 1).get(0);
        assertEquals("m2", newest.getMessageId());
        // m2 was sent without a userId, so it is stored with broadcast flag 1 and an empty userId
        // rather than null.
        assertEquals(1, newest.getBroadcastFlag());
        assertEquals("", newest.getUserId());
        PushMessage older = dao.queryMessages(5000, 2, 1).get(0);
        assertEquals("m1", older.getMessageId());
        // The extras object is kept as its JSON text.
        assertEquals("{\"k\":1}", older.getExtContent());
        // A bound of 1500 leaves only m1 (pushTime 1000), so the bound filters on pushTime.
        assertEquals(1, dao.queryMessages(1500, 1, 10).size());

        assertEquals(1, dao.markRead("m1"));
        // The second markRead changes no row, so only unread messages are counted.
        assertEquals(0, dao.markRead("m1"));
        assertEquals(1, dao.updateAck("m1", 1));
        // Delivering m1 again succeeds without adding a row, and the stored read, ack and userId
        // values survive even though the new item omits them.
        assertTrue(dao.insertMessages(JSONArray.parseArray("[{messageId:'m1',pushTime:1000}]")));
        List<PushMessage> all = dao.queryMessages(5000, 1, 10);
        assertEquals(2, all.size());
        // Newest first, so index 1 is m1.
        PushMessage again = all.get(1);
        assertEquals(1, again.getReadDetail());
        assertEquals(1, again.getAck());
        assertEquals("u1", again.getUserId());
        assertEquals(0, again.getBroadcastFlag());

        // An item with a non-numeric ackRead and no pushTime makes the whole batch return false,
        // and the same id with a pushTime is then accepted.
        assertFalse(dao.insertMessages(JSONArray.parseArray("[{messageId:'m3',ackRead:'yes'}]")));
        assertTrue(dao.insertMessages(JSONArray.parseArray("[{messageId:'m3',pushTime:3000}]")));
    }

    @Test
    public void logsPageOldestFirstAndWipeWhenFull() throws InterruptedException {
        LogDao dao = new LogDao();
        // The 5 ms sleeps give each log a distinct logTime, so the oldest-first order is
        // deterministic.
        for (String content : new String[]{"a", "b", "c"}) {
            dao.insertLog(content);
            Thread.sleep(5);
        }
        long later = Long.MAX_VALUE;
        List<LogEntry> first = dao.queryLogs(later, 1, 2);
        assertEquals("a", first.get(0).getContent());
        assertEquals("b", first.get(1).getContent());
        assertEquals("c", dao.queryLogs(later, 2, 2).get(0).getContent());
        // Bounding by b's own logTime returns only a, so the bound is exclusive.
        assertEquals(1, dao.queryLogs(first.get(1).getLogTime(), 1, 10).size());

        // 3 earlier rows plus 197 here make 200 rows.
        for (int i = 3; i < 200; i++) {
            dao.insertLog("x");
        }
        // Insert number 201 empties the table and then stores its own row, so a page of 500 finds
        // just one.
        assertEquals(1, dao.insertLog("wipe"));
        assertEquals(1, dao.queryLogs(later, 1, 500).size());
    }

    @Test
    public void eventsReplaceQueryAndDelete() {
        PushEventDao dao = new PushEventDao();
        dao.insertEvent(event("c1", "n1", "k1", "v1", null));
        // Both inserts share client, name and key and name propKey as the unique field, so the
        // second replaces the first and v9 remains.
        dao.insertEvent(event("c1", "n1", "k2", "v2", "propKey"));
        dao.insertEvent(event("c1", "n1", "k2", "v9", "propKey"));
        dao.insertEvent(event("c1", "n2", "k1", "v1", null));
        dao.insertEvent(event("c1", "n2", "k5", "v5", null));
        dao.insertEvent(event("c2", "n1", "k1", "v1", null));

        // Client c1 holds four rows: n1/k1, n1/k2 with v9, n2/k1 and n2/k5.
        List<PushEvent> page = dao.queryPage(1, 2, event("c1", null, null, null, null));
        assertEquals(2, page.size());
        assertEquals("k1", page.get(0).getPropKey());
        assertEquals("v9", page.get(1).getPropValue());
        assertEquals("k5", dao.queryPage(2, 2, event("c1", null, null, null, null)).get(0).getPropKey());
        // Only two n1 rows exist, which confirms the replace added no third row.
        assertEquals(2, dao.queryEvents(event("c1", "n1", null, null, null)).size());
        assertEquals("v9", dao.queryEvents(event("c1", null, "k2", null, null)).get(0).getPropValue());
        assertEquals("k5", dao.queryFirst(event("c1", "n2", null, null, null)).getPropKey());
        // No match gives null rather than an exception.
        assertNull(dao.queryFirst(event("c1", "n3", null, null, null)));

        // The unique-field delete removes only k2, so the name-only delete after it finds just k1,
        // and a repeat finds nothing.
        assertEquals(1, dao.deleteEvent(event("c1", "n1", "k2", null, "propKey")));
        assertEquals(1, dao.deleteEvent(event("c1", "n1", null, null, null)));
        assertEquals(0, dao.deleteEvent(event("c1", "n1", null, null, null)));
    }

    @Test
    public void dictionaryCountsAndPagesByType() {
        // Three rows, one per type, let the type filters below count 2 of 3.
        DatabaseHelper.getDatabase().execSQL("INSERT INTO ApexPushDataDictionary (dictId, dictType, dictName) "
                + "VALUES (1, 'x', 'a'), (2, 'y', 'b'), (3, 'z', 'c')");
        // The database is closed before the DAO is built, and the DAO still reads the seeded rows.
        DatabaseHelper.closeDatabase();
        DictionaryDao dao = new DictionaryDao();
        // A null type array counts every row.
        assertEquals(3, dao.countByTypes(null));
        assertEquals(2, dao.countByTypes(new String[]{"x", "z"}));
        assertEquals(2, dao.queryPage(1, 2, null).size());
        // Page 2 of size 2 holds only the third row.
        assertEquals("c", dao.queryPage(2, 2, null).get(0).getDictName());
        List<DictionaryItem> typed = dao.queryPage(1, 10, new String[]{"x", "z"});
        assertEquals(2, typed.size());
        // Filtering to types x and z leaves dictIds 1 and 3.
        assertEquals(3, typed.get(1).getDictId());
    }

    private static PushEvent event(String clientId, String eventName, String propKey, String propValue,
                                   String uniqueField) {
        // eventType is set only when a name is given, so client-only filters leave both name and
        // type null.
        return new PushEvent.PushEventBuilder().clientId(clientId).eventType(eventName == null ? null : "t")
                .eventName(eventName).propKey(propKey).propValue(propValue).uniqueField(uniqueField).build();
    }
}
