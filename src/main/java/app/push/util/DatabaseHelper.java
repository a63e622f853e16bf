package app.push.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import schema.DbSchema;

/**
 * Opens the push SDK's database for the DAOs. Each getDatabase() is paired with a closeDatabase();
 * the database closes when its last user closes it. Before the SDK start getDatabase() gives null.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ApexPush.db";
    private static final int DATABASE_VERSION = 1;

    private static DatabaseHelper sHelper;
    private static SQLiteDatabase sDatabase;
    private static int sOpenCount;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Called by the SDK start with the application context. */
    public static synchronized void init(Context context) {
        sHelper = new DatabaseHelper(context);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            return null;
        }
        if (sOpenCount == 0) {
            sDatabase = sHelper.getWritableDatabase();
        }
        sOpenCount++;
        return sDatabase;
    }

    public static synchronized void closeDatabase() {
        if (sOpenCount > 0 && --sOpenCount == 0) {
            sDatabase.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DbSchema.CREATE_MESSAGE_TABLE);
        db.execSQL(DbSchema.CREATE_LOGGER_TABLE);
        db.execSQL(DbSchema.CREATE_EVENT_TABLE);
        db.execSQL(DbSchema.CREATE_DICTIONARY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
