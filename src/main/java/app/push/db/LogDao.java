/*
 * Stores log text with a timestamp in a SQLite table capped at MAX_LOG_NUMBER rows and reads it
 * back in pages. insertLog clears the whole table once the cap is reached instead of dropping the
 * oldest rows. queryLogs pages through entries older than a given time. Both methods close the
 * database through DatabaseHelper in finally and log exceptions instead of throwing them.
 */
package app.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.push.util.DatabaseHelper;
import app.push.util.ErrorLogger;
import model.LogEntry;

import java.util.ArrayList;
import java.util.List;

public class LogDao {
    private static final int MAX_LOG_NUMBER = 200;

    /**
     * Synchronized so the count check, clear and insert of one call do not interleave with another
     * call on the same instance; returns the new row id, or -1 if the insert or an earlier step
     * fails.
     */
    public synchronized long insertLog(String content) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        long id = -1;
        int logCount = 0;
        try {
            db = DatabaseHelper.getDatabase();
            cursor = db.rawQuery("SELECT COUNT(*) AS loggerCount FROM " + "ApexPushLogger", null);
            if (cursor.moveToNext()) {
                logCount = cursor.getInt(cursor.getColumnIndex("loggerCount"));
            }
            // Once the limit is reached, clear the table and reset its autoincrement counter
            if (logCount >= MAX_LOG_NUMBER) {
                // The delete, the sequence reset and the insert share one transaction, so if any
                // of them throws, endTransaction without setTransactionSuccessful rolls the clear
                // back; e.g. with 200 rows stored, the next call leaves only its own row.
                db.beginTransaction();
                db.delete("ApexPushLogger", null, null);
                // Resetting the table's entry in SQLite's sequence table restarts autoincrement
                // ids from 1 after the clear.
                db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=? WHERE NAME = ?", new String[]{String.valueOf(0), "ApexPushLogger"});
            }
            ContentValues contentValues = new ContentValues();
            contentValues.put("content", content);
            contentValues.put("logTime", System.currentTimeMillis());
            id = db.insertWithOnConflict("ApexPushLogger", null, contentValues, SQLiteDatabase.CONFLICT_NONE);
            if (logCount >= MAX_LOG_NUMBER) {
                db.setTransactionSuccessful();
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Ends the transaction only under the same condition that began it, since otherwise
            // none is open.
            if (logCount >= MAX_LOG_NUMBER) {
                db.endTransaction();
            }
            DatabaseHelper.closeDatabase();
        }
        return id;
    }

    /**
     * Returns entries whose logTime is before time, oldest first; page is 1-based, e.g. page 2
     * with pageSize 50 skips 50 rows.
     */
    public List<LogEntry> queryLogs(long time, int page, int pageSize) {
        List<LogEntry> logs = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = DatabaseHelper.getDatabase();
            String sql = "SELECT * FROM " + "ApexPushLogger" + " WHERE logTime < ? ORDER BY logTime LIMIT ? OFFSET ?";
            String[] selectionArgs = new String[]{String.valueOf(time), String.valueOf(pageSize), String.valueOf((page - 1) * pageSize)};
            cursor = db.rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                String content = cursor.getString(cursor.getColumnIndex("content"));
                long logTime = cursor.getLong(cursor.getColumnIndex("logTime"));
                LogEntry entry = new LogEntry(content, logTime);
                logs.add(entry);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDatabase();
        }
        return logs;
    }
}
