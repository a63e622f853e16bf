/*
 * Stores, looks up and removes push event rows in the SQLite table ApexPushEvent, always keyed by
 * clientId. insertEvent and deleteEvent match rows on clientId, eventType and eventName,
 * optionally narrowed by a prop column named in uniqueField; insertEvent clears the matches and
 * writes the new row inside one transaction, so it acts as an upsert. The three query methods
 * share appendFilters, which adds an equality test for each non-empty filter field of the probe
 * event and collects the matching bind values. Each public method gets the database from
 * DatabaseHelper and calls DatabaseHelper.closeDatabase in its finally block. Exceptions are
 * logged and reported, never rethrown, so callers get -1, an empty list or null.
 */
package app.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.push.model.PushEvent;
import app.push.util.CrashReporter;
import app.push.util.DatabaseHelper;
import app.push.util.ErrorLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class PushEventDao {


    /**
     * One permit, so concurrent insertEvent calls on the same instance run one at a time; no other
     * method here acquires it.
     */
    private Semaphore lock = new Semaphore(1);

    /**
     * Replaces any rows matching the event's key with one new row and returns the new row id, or
     * -1 if anything fails.
     */
    public long insertEvent(PushEvent pushEvent) {

        long index = -1;

        SQLiteDatabase dataBase = null;
        try {
            lock.acquire();
            StringBuilder where = new StringBuilder();
            // Default bind values for the three-column key; the switch below swaps in a
            // four-element array only when it also appends a fourth placeholder, keeping
            // placeholders and values the same length.
            String[] args = new String[]{pushEvent.getClientId(), pushEvent.getEventType(), pushEvent.getEventName()};

            where.append("clientId = ?");
            where.append(" AND eventType = ?");
            where.append(" AND eventName = ?");

            // Optionally narrow the match to one of the prop columns
            if (!TextUtils.isEmpty(pushEvent.getUniqueField())) {
                // Only "propKey" and "propValue" change the match; any other uniqueField value
                // falls through and keeps the three-column key. With "propKey", rows that share
                // client, type and name but have a different propKey survive the delete.
                switch (pushEvent.getUniqueField()) {
                    case "propKey":
                        where.append(" AND propKey = ?");
                        args = new String[]{pushEvent.getClientId(), pushEvent.getEventType(), pushEvent.getEventName(), pushEvent.getPropKey()};
                        break;
                    case "propValue":
                        where.append(" AND propValue = ?");
                        args = new String[]{pushEvent.getClientId(), pushEvent.getEventType(), pushEvent.getEventName(), pushEvent.getPropValue()};
                        break;
                }
            }

            dataBase = DatabaseHelper.getDatabase();
            // The delete and the insert share this transaction so a reader never sees the key with
            // its old row gone and no new row yet.
            dataBase.beginTransaction();
            // Removes earlier rows for the same key so at most one row per key is left after the
            // insert.
            dataBase.delete("ApexPushEvent", where.toString(), args);
            ContentValues values = new ContentValues();
            values.put("eventType", pushEvent.getEventType());
            values.put("eventName", pushEvent.getEventName());
            values.put("propKey", pushEvent.getPropKey());
            values.put("propValue", pushEvent.getPropValue());
            values.put("propJson", pushEvent.getPropJson());
            values.put("status", pushEvent.getStatus());
            values.put("clientId", pushEvent.getClientId());
            // CONFLICT_REPLACE makes SQLite drop any existing row that would break a uniqueness
            // constraint on the table instead of failing the insert.
            index = dataBase.insertWithOnConflict("ApexPushEvent", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            // Without this mark, endTransaction rolls back both the delete and the insert, which
            // is what happens when any earlier step throws.
            dataBase.setTransactionSuccessful();

        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            if (dataBase != null) {
                // Only runs when getDatabase returned a database, since there is no transaction to
                // end otherwise.
                dataBase.endTransaction();
            }
            DatabaseHelper.closeDatabase();
            lock.release();
        }

        // Still -1 if an exception was caught before the insert completed.
        return index;
    }

    /**
     * Returns one page of matching rows, with page counted from 1 and pageSize rows per page; an
     * error yields the rows read so far or an empty list.
     */
    public List<PushEvent> queryPage(int page, int pageSize, PushEvent event) {


        List<PushEvent> pushEvents = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            // clientId is always the first filter and the first bind value; the optional filters
            // follow in appendFilters order.
            sql.append("SELECT * FROM ").append("ApexPushEvent").append(" WHERE clientId = ").append("?");

            List<String> whereArgs = new ArrayList<>();
            appendFilters(event, sql, whereArgs);
            // Ordering by pkid gives consecutive pages a fixed row order, so LIMIT/OFFSET neither
            // repeats nor skips rows between calls.
            sql.append(" ORDER BY pkid ASC LIMIT ? OFFSET ?");

            // Layout is clientId, then the optional filter values, then the two LIMIT/OFFSET
            // values in the last two slots.
            String[] args = new String[1 + whereArgs.size() + 2];
            int index = 0;
            args[index] = event.getClientId();
            int i = index;
            // index is pre-incremented before each write, so whereArgs[0] lands in args[1],
            // whereArgs[1] in args[2], and so on.
            while (i < whereArgs.size()) {
                args[++index] = whereArgs.get(i);
                i++;
            }
            args[args.length - 2] = String.valueOf(pageSize);
            // Offset skips the earlier pages: page 3 with pageSize 20 skips 40 rows and returns
            // rows 41 to 60.
            args[args.length - 1] = String.valueOf((page - 1) * pageSize);

            cursor = DatabaseHelper.getDatabase().rawQuery(sql.toString(), args);
            while (cursor.moveToNext()) {
                long pkid = cursor.getInt(cursor.getColumnIndex("pkid"));
                String eventType = cursor.getString(cursor.getColumnIndex("eventType"));
                String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
                String propKey = cursor.getString(cursor.getColumnIndex("propKey"));
                String propValue = cursor.getString(cursor.getColumnIndex("propValue"));
                String propJson = cursor.getString(cursor.getColumnIndex("propJson"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                // The builder is given only the stored columns, so clientId and uniqueField are
                // not set on the returned events.
                PushEvent pushEvent = new PushEvent.PushEventBuilder()
                        .pkid(pkid)
                        .eventType(eventType)
                        .eventName(eventName)
                        .propKey(propKey)
                        .propValue(propValue)
                        .propJson(propJson)
                        .status(status)
                        .build();
                pushEvents.add(pushEvent);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDatabase();
        }
        return pushEvents;
    }

    /**
     * Returns every row matching clientId and the non-empty filters, in no specified order.
     */
    public List<PushEvent> queryEvents(PushEvent event) {

        List<PushEvent> pushEvents = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ").append("ApexPushEvent").append(" WHERE clientId = ").append("?");

            List<String> whereArgs = new ArrayList<>();
            appendFilters(event, sql, whereArgs);

            String[] args = new String[1 + whereArgs.size()];
            int index = 0;
            args[index] = event.getClientId();

            for (int i = index; i < whereArgs.size(); i++) {
                args[++index] = whereArgs.get(i);
            }
            SQLiteDatabase sqLiteDatabase = DatabaseHelper.getDatabase();
            // A null database means the SDK has not been initialised; the method logs it and
            // returns the empty list instead of querying.
            if (sqLiteDatabase != null) {
                cursor = sqLiteDatabase.rawQuery(sql.toString(), args);
                while (cursor.moveToNext()) {
                    long pkid = cursor.getInt(cursor.getColumnIndex("pkid"));
                    String eventType = cursor.getString(cursor.getColumnIndex("eventType"));
                    String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
                    String propKey = cursor.getString(cursor.getColumnIndex("propKey"));
                    String propValue = cursor.getString(cursor.getColumnIndex("propValue"));
                    String propJson = cursor.getString(cursor.getColumnIndex("propJson"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    PushEvent pushEvent = new PushEvent.PushEventBuilder()
                            .pkid(pkid)
                            .eventType(eventType)
                            .eventName(eventName)
                            .propKey(propKey)
                            .propValue(propValue)
                            .propJson(propJson)
                            .status(status)
                            .build();
                    pushEvents.add(pushEvent);
                }
            } else {
                Log.i("APUSH","PushEventDao query dataBase is null,sdk not init");
                ErrorLogger.logMessage("PushEventDao query dataBase is null,sdk not init");
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDatabase();
        }

        return pushEvents;
    }


    /**
     * Returns the first matching row, or null when nothing matches or a query error is caught;
     * with no ORDER BY, which of several matches comes back is up to SQLite.
     */
    public PushEvent queryFirst(PushEvent event) {

        PushEvent pushEvent = null;
        Cursor cursor = null;
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * FROM ").append("ApexPushEvent").append(" WHERE clientId = ").append("?");

            List<String> whereArgs = new ArrayList<>();
            appendFilters(event, sql, whereArgs);

            String[] args = new String[1 + whereArgs.size()];
            int index = 0;
            args[index] = event.getClientId();

            for (int i = index; i < whereArgs.size(); i++) {
                args[++index] = whereArgs.get(i);
            }

            cursor = DatabaseHelper.getDatabase().rawQuery(sql.toString(), args);
            // Reads at most one row; the remaining results are discarded when the cursor closes.
            if (cursor.moveToNext()) {
                long pkid = cursor.getInt(cursor.getColumnIndex("pkid"));
                String eventType = cursor.getString(cursor.getColumnIndex("eventType"));
                String eventName = cursor.getString(cursor.getColumnIndex("eventName"));
                String propKey = cursor.getString(cursor.getColumnIndex("propKey"));
                String propValue = cursor.getString(cursor.getColumnIndex("propValue"));
                String propJson = cursor.getString(cursor.getColumnIndex("propJson"));
                String status = cursor.getString(cursor.getColumnIndex("status"));
                pushEvent = new PushEvent.PushEventBuilder()
                        .pkid(pkid)
                        .eventType(eventType)
                        .eventName(eventName)
                        .propKey(propKey)
                        .propValue(propValue)
                        .propJson(propJson)
                        .status(status)
                        .build();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDatabase();
        }

        return pushEvent;
    }


    /**
     * Removes rows matching the same key rules insertEvent uses for its delete and returns how
     * many were removed, or -1 on error.
     */
    public long deleteEvent(PushEvent event) {
        long affected = -1;
        try {
            StringBuilder where = new StringBuilder();
            String[] args = new String[]{event.getClientId(), event.getEventType(), event.getEventName()};

            where.append("clientId = ?");
            where.append(" AND eventType = ?");
            where.append(" AND eventName = ?");

            // Optionally narrow the match to one of the prop columns
            if (!TextUtils.isEmpty(event.getUniqueField())) {
                switch (event.getUniqueField()) {
                    case "propKey":
                        where.append(" AND propKey = ?");
                        args = new String[]{event.getClientId(), event.getEventType(), event.getEventName(), event.getPropKey()};
                        break;
                    case "propValue":
                        where.append(" AND propValue = ?");
                        args = new String[]{event.getClientId(), event.getEventType(), event.getEventName(), event.getPropValue()};
                        break;
                }
            }
            // A count of 0 means no row matched the key.
            affected = DatabaseHelper.getDatabase().delete("ApexPushEvent", where.toString(), args);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            DatabaseHelper.closeDatabase();
        }
        return affected;
    }


    /**
     * Appends " AND column = ?" for each non-empty field and adds its value to whereArgs in the
     * same order, so placeholders and bind values stay aligned.
     */
    private void appendFilters(PushEvent event, StringBuffer sql, List<String> whereArgs) {
        // TextUtils.isEmpty is true for null and "", so either value leaves that column
        // unfiltered; eventType "click" with an empty eventName adds one clause and whereArgs
        // ["click"].
        if (!TextUtils.isEmpty(event.getEventType())) {
            sql.append(" AND eventType = ").append("?");
            whereArgs.add(event.getEventType());
        }

        if (!TextUtils.isEmpty(event.getEventName())) {
            sql.append(" AND eventName = ").append("?");
            whereArgs.add(event.getEventName());
        }

        if (!TextUtils.isEmpty(event.getPropKey())) {
            sql.append(" AND propKey = ").append("?");
            whereArgs.add(event.getPropKey());
        }

        if (!TextUtils.isEmpty(event.getPropValue())) {
            sql.append(" AND propValue = ").append("?");
            whereArgs.add(event.getPropValue());
        }
    }
}
