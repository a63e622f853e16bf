/*
 * Persists push messages received as fastjson arrays into a SQLite message table, and reads or
 * updates them by time, page and messageId. insertMessages runs in two passes under a one-permit
 * semaphore. The first pass merges each incoming message with any stored copy of the same
 * messageId, and the second writes all messages in one transaction with replace-on-conflict.
 * queryMessages maps rows back to PushMessage objects, while markRead and updateAck change single
 * flags by messageId. Every method closes the database through DatabaseHelper in finally and logs
 * and reports exceptions instead of throwing them.
 */
package app.push.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import app.push.util.CrashReporter;
import app.push.util.DatabaseHelper;
import app.push.util.ErrorLogger;
import schema.DbSchema;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import model.PushMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class MessageDao {
    /**
     * One permit, so only one insertMessages call on this instance runs at a time; the other
     * methods do not use it.
     */
    private Semaphore semaphore = new Semaphore(1);

    /**
     * Mutates the given JSON objects in place while merging, and returns whether the last
     * message's insert produced a positive row id; an empty array commits nothing and returns
     * false, and any exception returns false.
     */
    public boolean insertMessages(JSONArray messages) {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        boolean action = false;

        try {
            semaphore.acquire();
            db = DatabaseHelper.getDatabase();
            // Null here means the database has not been set up; the finally block still runs on
            // this early return, so the semaphore is released.
            if (db == null) {
                Log.i("APUSH", "insertMessage dataBase is null,sdk not init");
                ErrorLogger.logMessage("insertMessage dataBase is null,sdk not init");
                return false;
            }
            // Fill in missing user and state fields from an already stored copy of each message
            for (int i = 0; i < messages.size(); i++) {
                JSONObject data = messages.getJSONObject(i);
                String userId = data.getString("userId");

                Integer ackRead = data.getInteger("ackRead");
                Integer readDetail = data.getInteger("readDetail");
                Integer ack = data.getInteger("ack");
                String messageId = data.getString("messageId");

                // Messages without a messageId skip the merge; their missing flags are read as 0
                // by getIntValue in the write pass.
                if (!TextUtils.isEmpty(messageId)) {
                    String query = DbSchema.MESSAGE_BY_ID_QUERY;
                    String[] selectionArgs = new String[]{messageId};
                    cursor = db.rawQuery(query, selectionArgs);
                    // No stored copy exists, so absent flags default to 0.
                    if (!cursor.moveToNext()) {
                        if (ackRead == null) {
                            data.put("ackRead", 0);
                        }
                        if (readDetail == null) {
                            data.put("readDetail", 0);
                        }
                        if (ack == null) {
                            data.put("ack", 0);
                        }
                    } else {
                        // Stored copy found: flags present in the incoming message win and absent
                        // ones take the stored values, so an incoming null ack with a stored ack
                        // of 1 keeps 1.
                        String userid = cursor.getString(cursor.getColumnIndex("userid"));
                        int lastAckRead = cursor.getInt(cursor.getColumnIndex("ackRead"));
                        int lastReadDetail = cursor.getInt(cursor.getColumnIndex("readDetail"));
                        int lastAck = cursor.getInt(cursor.getColumnIndex("ack"));

                        // An empty incoming userId takes the stored userid; if both are empty it
                        // becomes an empty string.
                        if (TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userid)) {
                            data.put("userId", userid);
                        } else if (TextUtils.isEmpty(userId) && TextUtils.isEmpty(userid)) {
                            data.put("userId", "");
                        }

                        if (ackRead == null) {
                            data.put("ackRead", lastAckRead);
                        }

                        if (readDetail == null) {
                            data.put("readDetail", lastReadDetail);
                        }
                        if (ack == null) {
                            data.put("ack", lastAck);
                        }
                    }
                    // Each lookup cursor is closed before the next message reuses the variable.
                    cursor.close();
                }
            }
            // All writes share one transaction: setTransactionSuccessful is reached only if every
            // insert runs without throwing, otherwise endTransaction in finally rolls back the
            // whole batch.
            db.beginTransaction();
            for (int i = 0; i < messages.size(); i++) {
                JSONObject data = messages.getJSONObject(i);
                String title = data.getString("title");
                String content = data.getString("content");
                JSON extras = data.getJSONObject("extras");
                // Extras are stored as their JSON text, or an empty string when absent.
                String extContent = extras != null ? extras.toJSONString() : "";
                String category = data.getString("category");
                long pushTime = data.getLongValue("pushTime");
                String userId = data.getString("userId");
                int ackRead = data.getIntValue("ackRead");
                int readDetail = data.getIntValue("readDetail");
                int ack = data.getIntValue("ack");
                String seqId = data.getString("seqId");
                String messageId = data.getString("messageId");

                // Messages without a user are broadcasts
                int broadcastFlag = 0;
                if (TextUtils.isEmpty(userId)) {
                    broadcastFlag = 1;
                    userId = "";
                }

                ContentValues values = new ContentValues();
                values.put("title", title);
                values.put("content", content);
                values.put("extContent", extContent);
                values.put("seqId", seqId);
                values.put("messageId", messageId);
                values.put("messageType", category);
                values.put("messageTime", pushTime);
                values.put("userid", userId);
                values.put("broadcastFlag", broadcastFlag);
                values.put("ackRead", ackRead);
                values.put("readDetail", readDetail);
                values.put("ack", ack);
                // CONFLICT_REPLACE deletes any stored row this insert conflicts with and inserts
                // the new one, so a re-sent message overwrites its earlier row with the merged
                // values.
                long id = db.insertWithOnConflict("ApexPushMessage", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                action = id > 0;
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
            action = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // inTransaction covers the early-return and failure paths where no transaction was
            // begun.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }

            DatabaseHelper.closeDatabase();
            semaphore.release();
        }
        return action;
    }

    /**
     * Returns messages with messageTime before time, newest first, one 1-based page at a time; the
     * title and content columns are not mapped, and setExtContent receives the extContent column.
     */
    public List<PushMessage> queryMessages(long time, int page, int pageSize) {
        List<PushMessage> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM " + "ApexPushMessage" + " WHERE " + "messageTime" + " < ? ORDER BY " + "messageTime" + " DESC LIMIT ? OFFSET ? ";
            String[] selectionArgs = new String[]{String.valueOf(time), String.valueOf(pageSize), String.valueOf((page - 1) * pageSize)};
            cursor = DatabaseHelper.getDatabase().rawQuery(sql, selectionArgs);
            while (cursor.moveToNext()) {
                PushMessage message = new PushMessage();
                int id = cursor.getInt(cursor.getColumnIndex("pkid"));
                message.setPkid(id);
                String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
                message.setMessageId(messageId);
                String category = cursor.getString(cursor.getColumnIndex("messageType"));
                message.setMessageType(category);
                int ack = cursor.getInt(cursor.getColumnIndex("ack"));
                message.setAck(ack);
                String content = cursor.getString(cursor.getColumnIndex("extContent"));
                message.setExtContent(content);
                long messageTime = cursor.getLong(cursor.getColumnIndex("messageTime"));
                message.setMessageTime(messageTime);
                int ackRead = cursor.getInt(cursor.getColumnIndex("ackRead"));
                message.setAckRead(ackRead);
                int readDetail = cursor.getInt(cursor.getColumnIndex("readDetail"));
                message.setReadDetail(readDetail);
                int broadcastFlag = cursor.getInt(cursor.getColumnIndex("broadcastFlag"));
                message.setBroadcastFlag(broadcastFlag);
                String userId = cursor.getString(cursor.getColumnIndex("userid"));
                message.setUserId(userId);
                messages.add(message);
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
        return messages;
    }

    /**
     * Sets readDetail to 1 only for rows of this messageId still at 0; returns the number of rows
     * changed, which is 0 if the message was already read or not found, or -1 if the update
     * throws.
     */
    public int markRead(String id) {
        int rows = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("readDetail", 1);
            StringBuilder selection = new StringBuilder();
            selection.append("messageId").append(" = ?");
            selection.append(" AND ");
            selection.append("readDetail").append(" = ").append(0);
            rows = DatabaseHelper.getDatabase()
                .updateWithOnConflict("ApexPushMessage", values, selection.toString(), new String[]{id}, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            DatabaseHelper.closeDatabase();
        }
        return rows;
    }

    /**
     * Sets ack on every row with this messageId whatever its current value; returns the number of
     * rows changed, or -1 on an exception.
     */
    public int updateAck(String messageId, Integer ack) {
        int rows = -1;
        try {
            ContentValues values = new ContentValues();
            values.put("ack", ack);
            StringBuilder selection = new StringBuilder();
            selection.append("messageId").append(" = ?");
            rows = DatabaseHelper.getDatabase()
                .updateWithOnConflict("ApexPushMessage", values, selection.toString(), new String[]{messageId}, SQLiteDatabase.CONFLICT_NONE);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            CrashReporter.report(e);
        } finally {
            DatabaseHelper.closeDatabase();
        }
        return rows;
    }
}
