/*
 * Runs everything through one ExtendedConnection, whose driver's RemoteMetadata serves both the
 * catalog listings and the statements. Each statement is built by createStatement from a
 * ParsedQuery and then run by executeStatement. One ParameterList binds @id in both the first
 * query and the cached query. A second connection, made from the same string with AutoCache
 * settings appended, runs its query through executeQuery instead.
 */
package MeldaRex;

/**
 * Plays the library's caller: opens a connection from the connection string given on the
 * command line, prints what it resolved, lists metadata the Connect service serves, runs a query
 * with a parameter, calls a procedure, and runs a query with AutoCache on.
 */
public class ConnectExample {
    public static void main(String[] args) throws Exception {
        // The first argument, when given, replaces the built-in connection string as a whole;
        // nothing is merged here.
        String source = args.length > 0 ? args[0] : "URL=http://127.0.0.1:8089;AuthScheme=Basic;User=admin;Password=secret";
        ExtendedConnection connection = new ExtendedConnection(source, "CDS", ConnectionProperties.INSTANCE, 0);
        ConnectionSettings2 settings = connection.getSettings();
        System.out.println("Driver: " + connection.getDriver().getDriverName() + ", initialized: " + connection.isInitialized());
        for (String name : new String[] {"AuthScheme", "User", "UseStreamMode", "StreamMaxRows", "Timeout"}) {
            System.out.println(name + " = " + settings.getProperty(name));
        }
        RemoteMetadata metadata = connection.getDriver().getMetadata();
        for (CatalogInfo catalog : metadata.getCatalogs()) {
            System.out.println("Catalog: " + catalog.getName());
            for (SchemaInfo schema : metadata.getSchemas(catalog.getName())) {
                System.out.println("  Schema: " + schema.getName());
            }
        }
        // Only the schema filter is given; the catalog and the other two filters are passed as
        // null.
        for (TableInfo table : metadata.getTables(null, "SALES", null, null)) {
            System.out.println("Table: SALES." + table.getName() + " (" + table.getType() + ")");
        }
        for (ColumnInfo column : metadata.getColumns(null, "SALES", "CUSTOMERS", null)) {
            System.out.println("Column: CUSTOMERS." + column.getColumnName() + " type " + column.getDataType()
                    + " (" + column.getLength() + ", " + column.getPrecision() + ", " + column.getScale() + ")");
        }
        ParameterList parameters = new ParameterList();
        // The name is written without the @ that the SQL text puts in front of it.
        parameters.add(new Parameter("id", 0, java.sql.Types.INTEGER, 1));
        // Columns are read by zero-based position in select-list order, so getObject(0) is NAME
        // and getObject(1) is BALANCE.
        ApiResponse rows = metadata.executeStatement(metadata.createStatement(new StatementRequest(
                ParsedQuery.parse("SELECT NAME, BALANCE FROM SALES.CUSTOMERS WHERE ID = @id"), 1)), parameters, 0);
        while (rows.next()) System.out.println("Customer 1: " + rows.getObject(0) + ", balance " + rows.getObject(1));
        // The cast reaches getParameter and getReturnValue, used below. No ParameterList is passed
        // because both arguments are written into the EXEC text.
        StreamingResultSet call = (StreamingResultSet) metadata.executeStatement(metadata.createStatement(new StatementRequest(
                ParsedQuery.parse("EXEC SALES.ADDORDER 1, 19.99"), 1)), null, 0);
        // next() must come before getObject, and only this first row is read.
        call.next();
        // The output parameter is looked up with its @, and both it and the return value are asked
        // for as INTEGER.
        System.out.println("ADDORDER: order " + call.getObject(0) + " of " + call.getObject(2) + ", NewId = "
                + call.getParameter("@NewId", java.sql.Types.INTEGER) + ", orders of customer 1 = " + call.getReturnValue(java.sql.Types.INTEGER));
        // Each run gets a newly created temporary directory as its cache location. The appended
        // settings come after those of the source string.
        ExtendedConnection cached = new ExtendedConnection(source + ";AutoCache=true;CacheLocation="
                + java.nio.file.Files.createTempDirectory("connect-cache"), "CDS", ConnectionProperties.INSTANCE, 0);
        // The same ParameterList is reused, so @id is bound to the same value, here as a lower
        // bound on ID.
        ApiResponse fromCache = cached.executeQuery("SELECT ID, NAME FROM SALES.CUSTOMERS WHERE ID > @id", parameters);
        while (fromCache.next()) System.out.println("From the cache: " + fromCache.getObject(0) + " " + fromCache.getObject(1));
    }
}
