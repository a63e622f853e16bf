/*
 * Reads data-dictionary rows from the local SQLite database, optionally filtered to a set of
 * dictType values bound as query parameters. One method counts the rows and the other returns one
 * page of them. Each method opens the database through DatabaseHelper and runs a raw query. In its
 * finally block it closes the cursor and calls closeDatabase, so callers never hold a cursor or
 * connection. Errors are logged and reported rather than thrown, so callers receive 0 or an empty
 * or partial list instead of an exception.
 */
package app.push.db;

import android.database.Cursor;

import schema.DbSchema;
import entity.DictionaryItem;
import app.push.util.CrashReporter;
import app.push.util.DatabaseHelper;
import app.push.util.ErrorLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

public class DictionaryDao {
    private Semaphore semaphore = new Semaphore(1);


    /**
     * Returns the number read from the dictCount column of the first result row, or 0 when there
     * is no row or the query fails; a null or empty dictTypes counts without a filter.
     */
    public int countByTypes(String[] dictTypes) {
        Cursor cursor = null;
        int count = 0;
        try {
            StringBuilder queryBuffer = new StringBuilder(DbSchema.DICTIONARY_COUNT_QUERY);
            String[] selectionArgs = null;
            if (dictTypes != null && dictTypes.length > 0) {
                selectionArgs = new String[dictTypes.length];
                // Builds one placeholder per type, e.g. {"a","b"} gives " WHERE dictType in
                // (?,?)", with the values passed separately as selection arguments.
                queryBuffer.append(" WHERE ").append("dictType")
                        .append(" in ").append("(");
                int i;
                for (i = 0; i < dictTypes.length; i++) {
                    queryBuffer.append("?").append(",");
                    selectionArgs[i] = dictTypes[i];
                }
                // Drops the trailing comma left by the loop before closing the parenthesis.
                queryBuffer = queryBuffer.deleteCharAt(queryBuffer.length() - 1);
                queryBuffer.append(")");
            }
            cursor = DatabaseHelper.getDatabase().rawQuery(queryBuffer.toString(), selectionArgs);
            if (cursor.moveToNext()) {
                count = cursor.getInt(cursor.getColumnIndex("dictCount"));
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
        return count;
    }

    /**
     * Returns one page of dictionary rows ordered by pkid, mapped into DictionaryItem objects;
     * page is 1-based, as the offset formula assumes.
     */
    public List<DictionaryItem> queryPage(int page, int pageSize, String[] dictTypes) {
        List<DictionaryItem> dicts = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder queryBuffer = new StringBuilder();
            queryBuffer.append("SELECT * FROM ").append("ApexPushDataDictionary");
            if (dictTypes != null && dictTypes.length > 0) {
                queryBuffer.append(" WHERE ");
                queryBuffer.append("dictType");
                queryBuffer.append(" IN ").append("(");
                for (int i = 0; i < dictTypes.length; i++) {
                    queryBuffer.append("?").append(",");
                }
                queryBuffer.deleteCharAt(queryBuffer.length() - 1);
                queryBuffer.append(")");
            }
            queryBuffer.append(" ORDER BY pkid ASC Limit ? OFFSET ?");
            // The type filter is optional; the last two arguments are the limit and the offset
            String[] types = dictTypes != null ? dictTypes : new String[0];
            // Copies the type values and appends two slots, so the arguments line up with the IN
            // placeholders followed by LIMIT and OFFSET; e.g. page 3, pageSize 20 and types {"a"}
            // give {"a","20","40"}.
            String[] selectionArgs = Arrays.copyOf(types, types.length + 2);
            selectionArgs[selectionArgs.length - 2] = String.valueOf(pageSize);
            selectionArgs[selectionArgs.length - 1] = String.valueOf((page - 1) * pageSize);
            cursor = DatabaseHelper.getDatabase().rawQuery(queryBuffer.toString(), selectionArgs);
            // Rows are added as they are read, so a failure partway through returns the items
            // mapped so far.
            while (cursor.moveToNext()) {
                DictionaryItem dict = new DictionaryItem();
                dict.setDictId(cursor.getInt(cursor.getColumnIndex("dictId")));
                dict.setDictName(cursor.getString(cursor.getColumnIndex("dictName")));
                dict.setDictExtend(cursor.getString(cursor.getColumnIndex("dictExtend")));
                dict.setDictScope(cursor.getString(cursor.getColumnIndex("dictScope")));
                dict.setDictType(cursor.getString(cursor.getColumnIndex("dictType")));
                dict.setDictValue(cursor.getString(cursor.getColumnIndex("dictValue")));
                dict.setDictText(cursor.getString(cursor.getColumnIndex("dictText")));
                dict.setDictRemark(cursor.getString(cursor.getColumnIndex("dictRemark")));
                dict.setDictSort(cursor.getInt(cursor.getColumnIndex("dictSort")));
                dicts.add(dict);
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
        return dicts;
    }
}
