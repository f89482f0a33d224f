package MeldaRex;

/**
 * A connection: the settings from its connection string, and the driver that accepts its
 * creator name, opened with them.
 */
public class ConnectionBase {
    protected ConnectionSettings2 settings;
    protected BaseDriver driver;
    private boolean closed;

    /**
     * This leaves settings and driver null, so isOpen and isInitialized report false.
     */
    public ConnectionBase() throws ApiException {}

    public ConnectionBase(String source, String creatorName, PropertyProvider props, int creatorMethod) throws ApiException {
        // The settings are parsed before the name is checked, so an unknown name still fails only
        // after parsing.
        settings = new ConnectionSettings2(source, props);
        if (!CdsDriver.acceptsUrl(creatorName)) {
            throw new ApiException("Connection", "No driver accepts the name '" + creatorName + "'.");
        }
        driver = new CdsDriver(settings);
        try {
            driver.open(false);
        } catch (ApiException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ApiException("Connection", StringUtil.getMessage(ex));
        }
    }

    public BaseDriver getDriver() {
        return driver;
    }

    public ConnectionSettings2 getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return driver != null && driver.isInitialized();
    }

    /** Runs a SQL statement on the open connection, with its parameters (none when null). */
    public ApiResponse executeQuery(String sql, ParameterList parameters) throws Exception {
        RemoteQueryExecutor executor = new RemoteQueryExecutor();
        executor.setConnection(this);
        ParsedQuery query = ParsedQuery.parse(sql);
        // Only a select that parsed reads tables to cache: anything else runs on the service.
        if (query.getSelect() == null) executor.setMode(1);
        executor.loadQuery(query);
        executor.compile();
        return executor.run(parameters);
    }

    public boolean isOpen() {
        return driver != null && !closed;
    }

    public void close() {
        // This only sets the flag that makes isOpen false; nothing here clears it again.
        closed = true;
    }

    public String getProperty(String name) {
        return settings.getProperty(name);
    }

    /** What statements on this connection evaluate in: its settings. */
    ExecutionContext getContext() {
        // A new context is built on each call, with no columns.
        return new ExecutionContext(settings, null, new ColumnInfo[0]);
    }

    /** The columns of a table, as the back end lists them. */
    ColumnInfo[] findColumns(String catalog, String schema, String table) throws Exception {
        // A null column argument is passed through to the metadata.
        return driver.getMetadata().getColumns(catalog, schema, table, null);
    }
}
