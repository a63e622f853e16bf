package schema;

/** Tables and queries of the push SDK's database. */
public final class DbSchema {
    public static final String DICTIONARY_COUNT_QUERY = "SELECT COUNT(*) AS dictCount FROM ApexPushDataDictionary";

    public static final String MESSAGE_BY_ID_QUERY = "SELECT * FROM ApexPushMessage WHERE messageId = ?";

    public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS ApexPushMessage ("
            + "pkid INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, content TEXT, extContent TEXT, seqId TEXT, "
            + "messageId TEXT UNIQUE, messageType TEXT, messageTime INTEGER, userid TEXT, "
            + "broadcastFlag INTEGER, ackRead INTEGER, readDetail INTEGER, ack INTEGER)";

    public static final String CREATE_LOGGER_TABLE = "CREATE TABLE IF NOT EXISTS ApexPushLogger ("
            + "pkid INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT, logTime INTEGER)";

    public static final String CREATE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS ApexPushEvent ("
            + "pkid INTEGER PRIMARY KEY AUTOINCREMENT, clientId TEXT, eventType TEXT, eventName TEXT, "
            + "propKey TEXT, propValue TEXT, propJson TEXT, status TEXT)";

    public static final String CREATE_DICTIONARY_TABLE = "CREATE TABLE IF NOT EXISTS ApexPushDataDictionary ("
            + "pkid INTEGER PRIMARY KEY AUTOINCREMENT, dictId INTEGER, dictName TEXT, dictExtend TEXT, "
            + "dictScope TEXT, dictType TEXT, dictValue TEXT, dictText TEXT, dictRemark TEXT, dictSort INTEGER)";

    private DbSchema() {
    }
}
