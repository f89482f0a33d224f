package MeldaRex;

/**
 * Transactions on the cache database. A transaction runs only when the step may use one and
 * asks for it (both flags); otherwise each statement commits by itself.
 */
final class TransactionHelper {
    private TransactionHelper() {}

    static void begin(DbConnection connection, boolean allowed, boolean useTransaction, LogWriter logger) throws Exception {
        // Either flag false makes begin, commit and rollback all do nothing, so the three stay
        // paired for the same flags.
        if (!allowed || !useTransaction) return;
        connection.setAutoCommit(false);
        if (logger != null) logger.log(3, LogCategory.TABLE_BACKUP, "Transaction started.");
    }

    static void commit(DbConnection connection, boolean allowed, boolean useTransaction, LogWriter logger) throws Exception {
        if (!allowed || !useTransaction) return;
        connection.commit();
        if (logger != null) logger.log(3, LogCategory.TABLE_BACKUP, "Transaction committed.");
    }

    static void rollback(DbConnection connection, boolean allowed, boolean useTransaction, LogWriter logger, Exception cause) throws Exception {
        if (!allowed || !useTransaction) return;
        connection.rollback();
        if (logger != null) logger.log(3, LogCategory.TABLE_BACKUP, "Transaction rolled back: " + StringUtil.describe(cause));
    }

    /**
     * Not gated by the flags; sets the value given whatever begin did.
     */
    static void restoreAutoCommit(DbConnection connection, boolean autoCommit) throws Exception {
        connection.setAutoCommit(autoCommit);
    }

    /** Drops the table; a table that is not there is an error. */
    static void dropTable(DbConnection connection, QueryResolution table) throws Exception {
        // The display name goes into the statement unchanged, with no quoting added here.
        connection.execute("DROP TABLE " + table.getDisplayName());
    }
}
