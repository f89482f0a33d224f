/*
 * Declares what a back end must list about its catalogs, schemas, tables, columns, keys, indexes,
 * procedures and type hierarchy. It also declares hooks for its connection: connecting,
 * validation, retry checks and error handling.
 */
package MeldaRex;

/**
 * The metadata a back end lists, and its connection.
 */
interface ConnectionMetaData {
    ConnectionMetaData getDelegate() throws Exception;

    boolean isInTransaction() throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalog) throws Exception;

    TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception;

    /**
     * ConnectionBase.findColumns and ConnectionDefaults.getTableColumns both pass null as the
     * column.
     */
    ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

    /** Direction 1 lists the keys the table imports, any other the keys it exports. */
    ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) throws Exception;

    IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception;

    ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception;

    ProcParameter[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception;

    ProcedureInfo[] getSuperTables(String catalog, String schema, String table) throws Exception;

    ProcParameter[] getSuperTypes(String catalog, String schema, String table) throws Exception;

    /**
     * Unlike the listing methods, this and handleError declare no checked exception, so an
     * implementation must deal with its own failures inside them.
     */
    boolean isRetryable(Exception e);

    void handleError(Exception e);

    void validateConnection() throws Exception;

    void connect() throws Exception;
}
