package MeldaRex;

/**
 * Plays the library's caller: opens a connection from the connection string given on the
 * command line, prints what it resolved, then lists metadata the Connect service serves.
 */
public class ConnectExample {
    public static void main(String[] args) throws Exception {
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
        for (TableInfo table : metadata.getTables(null, "SALES", null, null)) {
            System.out.println("Table: SALES." + table.getName() + " (" + table.getType() + ")");
        }
        for (ColumnInfo column : metadata.getColumns(null, "SALES", "CUSTOMERS", null)) {
            System.out.println("Column: CUSTOMERS." + column.getColumnName() + " type " + column.getDataType()
                    + " (" + column.getLength() + ", " + column.getPrecision() + ", " + column.getScale() + ")");
        }
    }
}
