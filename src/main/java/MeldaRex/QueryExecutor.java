package MeldaRex;

/**
 * Runs one statement against a connection: loadQuery, setExecutionMode, compile (validateState,
 * prepareExecution, determineMode), then run, which plans it and gives the result.
 */
abstract class QueryExecutor {
    protected ConnectionBase connection;
    protected ConnectionSettings2 settings;
    protected ParsedQuery parsedQuery;
    protected QueryNode statement;
    protected ParameterList parameters;
    /**
     * A bit set. The schema-only bit also sets describeOnly.
     */
    protected int executionMode;
    /** Set by an execution mode that asks for the result's columns only. */
    protected boolean describeOnly;
    /** Mode bits added to a describe-only request. */
    protected int describeOptions;
    /** Features the statement asks for beyond a plain query. */
    protected Features flags = new Features();
    protected StatementRequest preparedRequest;
    /** The procedure call an ExecSp source names, once read. */
    protected ParsedQuery procedureArgument;
    protected boolean selectIntoAllowed;

    public void setConnection(ConnectionBase connection) {
        this.connection = connection;
        this.settings = connection == null ? null : connection.getSettings();
    }

    public void loadQuery(ParsedQuery query) throws Exception {
        setQuery(query);
    }

    public void setQuery(ParsedQuery query) throws Exception {
        this.parsedQuery = query;
        this.statement = query.getStatement();
    }

    public void setExecutionMode(int mode) {
        this.executionMode = mode;
        // describeOnly is recomputed on every set, so a mode without the schema-only bit clears
        // it.
        this.describeOnly = TypeUtil.isSchemaOnly(mode);
    }

    /** Adds the option bits to the execution mode. */
    public void applyOptions(int options) {
        // Bits are only added here, never cleared.
        setExecutionMode(executionMode | options);
    }

    public int getExecutionOptions() {
        return executionMode;
    }

    /** What the executor needs: bit 2 asks for a live connection. */
    public int getFlags() {
        return 0;
    }

    public String getStatementText() {
        return parsedQuery.getSql();
    }

    public void compile() throws Exception {
        // This order matters: the state is checked before preparing, and the mode is decided last
        // so it sees the prepared statement.
        validateState();
        prepareExecution();
        determineMode();
    }

    public ApiResponse run(ParameterList parameters) throws Exception {
        // The parameters are kept so that plan, and executeRemote through it, can pass them on.
        this.parameters = parameters;
        return plan();
    }

    protected void validateState() throws Exception {
    }

    public void prepareExecution() throws Exception {
    }

    /**
     * A statement without a table is only described when the source supports schema-only
     * queries.
     */
    public void determineMode() throws Exception {
        // Needs settings, so setConnection must have been given a connection. Off unless the
        // property says true.
        if (settings.getBoolean(ConnectionProperty.SupportSchemaOnlyQuery, false) && StatementUtil.hasNoTable(statement))
            setExecutionMode(executionMode | TypeUtil.SCHEMA_ONLY);
    }

    public abstract ApiResponse plan() throws Exception;

    /** Opens the connection's driver session when it is not open yet. */
    protected void initializeStatement() throws Exception {
        connection.getDriver().open(false);
    }

    protected void addFeature(int feature, String name) {
        // Bits accumulate: Features.isSet is true once any feature is added.
        flags.bits |= feature;
        settings.getLogger().log(3, LogCategory.REQUEST, "The statement uses " + name + ".");
    }

    protected void checkOpen() throws Exception {
        // A missing connection and a closed one both give error 201.
        if (connection == null || !connection.isOpen())
            throw DriverErrors.byCode(201);
    }

    protected ColumnResolver createColumnResolver(ConnectionSettings2 settings, SelectStatement select) {
        // The base ignores the select.
        return new ColumnResolver(settings);
    }

    /** Runs the statement on the service through the connection's back end. */
    protected ApiResponse executeRemote() throws Exception {
        RemoteMetadata metadata = connection.getDriver().getMetadata();
        // The request stays on the executor and is replaced on each remote run.
        preparedRequest = new StatementRequest(parsedQuery, 1);
        return metadata.executeStatement(metadata.createStatement(preparedRequest), parameters, executionMode);
    }

    protected static class Features {
        private int bits;

        public boolean isSet() {
            return bits != 0;
        }
    }
}
