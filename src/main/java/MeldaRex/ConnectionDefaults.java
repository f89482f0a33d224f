package MeldaRex;

/**
 * Gives an HTTP request the connection's settings that every request takes.
 */
final class ConnectionDefaults {
    private ConnectionDefaults() {}

    /** Timeout is in seconds; a UserAgent given replaces the product name. */
    static void apply(ConnectionProperties7 properties, ConnectionSettings2 settings) {
        // Both names are stored in lower case by set. A setting that is not given is stored as
        // null.
        properties.set("timeout", settings.getProperty("Timeout"));
        properties.set("useragent", settings.getProperty("UserAgent"));
    }

    /** The columns of a table, as the service lists them. */
    static ColumnSet getTableColumns(ConnectionSettings2 settings, String catalog, String schema, String table) throws Exception {
        // Each call returns a new set, filled from the service each time.
        ColumnSet columns = new ColumnSet();
        for (ColumnInfo column : new RemoteMetadata(settings).getColumns(catalog, schema, table, null)) columns.add(column);
        return columns;
    }
}
