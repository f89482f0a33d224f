package MeldaRex;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * A JDBC connection to the cache database: CacheConnection (its driver class in CacheDriver) when
 * given, else the H2 file database "cache" in the CacheLocation folder, which keeps names in the
 * case they are written and reads the formatter's [..] names (MSSQLServer mode). A CacheSchema
 * given is created when missing and made the default schema.
 */
class DbConnection implements AutoCloseable {
    private final Connection connection;
    private final String sourceName;

    DbConnection(Connection connection, String sourceName) {
        this.connection = connection;
        this.sourceName = sourceName;
    }

    static DbConnection open(ConnectionSettings2 settings) throws Exception {
        String url = settings.getProperty("CacheConnection");
        if (StringUtil.isNullOrEmpty(url)) {
            // With no CacheLocation, new File(null, "cache") resolves to "cache" in the working
            // directory.
            url = "jdbc:h2:file:" + new File(settings.getProperty("CacheLocation"), "cache").getAbsolutePath() + ";DATABASE_TO_UPPER=FALSE;MODE=MSSQLServer";
        } else if (!StringUtil.isNullOrEmpty(settings.getProperty("CacheDriver"))) {
            // The driver class is loaded only when CacheConnection names its own database.
            Class.forName(settings.getProperty("CacheDriver"));
        }
        DbConnection db = new DbConnection(DriverManager.getConnection(url), url);
        String schema = settings.getProperty("CacheSchema");
        if (!StringUtil.isNullOrEmpty(schema)) {
            // The schema must exist before setSchema can select it.
            db.execute("CREATE SCHEMA IF NOT EXISTS " + SqlFormatter.quote(schema));
            db.connection.setSchema(schema);
        }
        return db;
    }

    /** The cache database's URL, as the log names it. */
    public String getSourceName() {
        return sourceName;
    }

    public boolean getAutoCommit() throws Exception {
        return connection.getAutoCommit();
    }

    public void setAutoCommit(boolean autoCommit) throws Exception {
        connection.setAutoCommit(autoCommit);
    }

    public void commit() throws Exception {
        connection.commit();
    }

    public void rollback() throws Exception {
        connection.rollback();
    }

    /** Whether the table is in the schema given, or in the default schema for none. */
    public boolean hasTable(String schema, String table) throws Exception {
        // An empty schema means the connection's current schema.
        if (StringUtil.isNullOrEmpty(schema)) schema = connection.getSchema();
        // JDBC reads the table name as a pattern, so '_' and '%' in it match as wildcards.
        try (ResultSet tables = connection.getMetaData().getTables(null, schema, table, null)) {
            return tables.next();
        }
    }

    /** The statement with its values bound in order. */
    public PreparedStatement prepare(String sql, Object... values) throws Exception {
        // The caller must close the returned statement. JDBC parameters start at 1.
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < values.length; i++) statement.setObject(i + 1, values[i]);
        return statement;
    }

    public int execute(String sql, Object... values) throws Exception {
        // Returns the update count; the statement is always closed.
        try (PreparedStatement statement = prepare(sql, values)) {
            return statement.executeUpdate();
        }
    }

    @Override
    public void close() throws Exception {
        connection.close();
    }
}
