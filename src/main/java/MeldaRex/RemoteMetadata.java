/*
 * Answers a database driver's metadata, query, procedure and batch calls by sending them to remote
 * REST endpoints and reading back the responses. Each metadata lookup builds a URL from the base
 * URL plus optional workspace, catalog, schema and object-name query parameters, sends it through
 * ConnectRequests, converts the response with RecordLoader and closes the response in a finally
 * block. Statements are posted as JSON either to the query endpoint or, for procedure calls and
 * other statement types, to the exec endpoint. Batched statements gather in a table keyed by SQL
 * text until executeBatch posts one request per distinct text and fills per-slot update counts and
 * errors, which getUpdateCount and getBatchError then read.
 */
package MeldaRex;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Sends batches, queries, procedure calls and metadata lookups to the remote REST endpoints.
 */
public class RemoteMetadata implements BatchExecutor, ResultSource, ConnectionMetaData {

    /**
     * Cast from the constructor's ConnectionConfig, so any config that is not a
     * ConnectionSettings2 fails with a ClassCastException during construction.
     */
    private ConnectionSettings2 connectionSettings;
    private TypeMap typeMap;
    private String baseUrl;
    /**
     * Grows by one on every addBatch or addBatchWithParameters call and sizes the result arrays in
     * executeBatch; only clearBatch sets it back to zero.
     */
    private int batchSize = 0;
    /**
     * Keyed by the exact SQL text, so two statements that differ only in spacing or case get
     * separate entries and separate requests.
     */
    private Hashtable<String, BatchEntry> pendingBatches;
    /**
     * Replaced on each executeBatch and null before the first, which is why the getters check for
     * null.
     */
    private int[] batchUpdateCounts;
    private Exception[] batchErrors;
    /**
     * Together with clientJwtAuth, this picks the endpoint that connect and validateConnection
     * probe.
     */
    private boolean hasUrl;
    private boolean clientJwtAuth;

    public RemoteMetadata(ConnectionConfig connectionConfig) {
        connectionSettings = (ConnectionSettings2) connectionConfig;
        typeMap = connectionSettings.getTypeMap();
        pendingBatches = new Hashtable<String, BatchEntry>();
        baseUrl = ConnectRequests.getBaseUrl(connectionConfig);
        hasUrl = !StringUtil.isNullOrEmpty(connectionSettings.getProperty("URL"));
        clientJwtAuth = StringUtil.equalsIgnoreCase("ClientJWT", connectionSettings.getProperty("authscheme"));
    }

    @Override
    public ConnectionMetaData getDelegate() throws Exception {
        return null;
    }

    @Override
    public boolean isInTransaction() throws Exception {
        return false;
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        // The workspace, when set, is the only query parameter, so it is passed as the first one.
        String url = applyWorkspace(ConnectRequests.joinUrl(baseUrl, "catalogs"), true);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readCatalogs(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public SchemaInfo[] getSchemas(String catalog) throws Exception {
        // An empty catalog falls back to the default; if the default is also null or empty, no
        // catalogName parameter is sent at all.
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        String url = ConnectRequests.joinUrl(baseUrl, "schemas");
        // Tells appendQueryParam whether it is adding the URL's first parameter; for example, with
        // no workspace and catalog "Sales", catalogName becomes the first parameter.
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readSchemas(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public TableInfo[] getTables(String catalog, String schema, String table, String[] tableTypes) throws Exception {
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        if (StringUtil.isNullOrEmpty(schema)) schema = getDefaultSchema();
        String url = ConnectRequests.joinUrl(baseUrl, "tables");
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) {
            url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(schema)) {
            url = ConnectRequests.appendQueryParam(url, "schemaName", schema, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(table)) {
            url = ConnectRequests.appendQueryParam(url, "tableName", table, firstQueryParam);
            firstQueryParam = false;
        }
        // Types are joined with commas into a single parameter, so {"TABLE","VIEW"} is sent as
        // "TABLE,VIEW"; a null or empty array adds no tableType parameter.
        if (tableTypes != null && tableTypes.length > 0) {
            StringBuilder typeValue = new StringBuilder();
            for (int i = 0; i < tableTypes.length; i++) {
                if (typeValue.length() != 0) typeValue.append(",");
                typeValue.append(tableTypes[i]);
            }
            url = ConnectRequests.appendQueryParam(url, "tableType", typeValue.toString(), firstQueryParam);
        }
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readTables(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public ColumnInfo[] getColumns(String catalog, String schema, String table, String column) throws Exception {
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        if (StringUtil.isNullOrEmpty(schema)) schema = getDefaultSchema();
        String url = ConnectRequests.joinUrl(baseUrl, "columns");
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) {
            url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(schema)) {
            url = ConnectRequests.appendQueryParam(url, "schemaName", schema, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(table)) url = ConnectRequests.appendQueryParam(url, "tableName", table, firstQueryParam);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            // Unlike the other readers, the column reader receives the connection's type map,
            // which it uses to interpret the column types in the response.
            return RecordLoader.readColumns(response, typeMap);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        if (StringUtil.isNullOrEmpty(schema)) schema = getDefaultSchema();
        String url = ConnectRequests.joinUrl(baseUrl, "primaryKeys");
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) {
            url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(schema)) {
            url = ConnectRequests.appendQueryParam(url, "schemaName", schema, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(table)) url = ConnectRequests.appendQueryParam(url, "tableName", table, firstQueryParam);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readPrimaryKeys(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public ForeignKeyInfo[] getForeignKeys(String catalog, String schema, String table, int direction) throws Exception {
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        if (StringUtil.isNullOrEmpty(schema)) schema = getDefaultSchema();
        // A direction of 1 asks for imported keys, and any other value asks for exported keys;
        // both paths then build the same query parameters.
        String url = ConnectRequests.joinUrl(baseUrl, direction == 1 ? "importedKeys" : "exportedKeys");
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) {
            url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(schema)) {
            url = ConnectRequests.appendQueryParam(url, "schemaName", schema, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(table)) url = ConnectRequests.appendQueryParam(url, "tableName", table, firstQueryParam);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readForeignKeys(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public IndexInfo[] getIndexInfo(String catalog, String schema, String table) throws Exception {
        // No request is made, and callers get null rather than an empty array.
        return null;
    }

    @Override
    public ProcedureInfo[] getProcedures(String catalog, String schema, String procedure) throws Exception {
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        if (StringUtil.isNullOrEmpty(schema)) schema = getDefaultSchema();
        String url = ConnectRequests.joinUrl(baseUrl, "procedures");
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) {
            url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(schema)) {
            url = ConnectRequests.appendQueryParam(url, "schemaName", schema, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(procedure)) url = ConnectRequests.appendQueryParam(url, "procedureName", procedure, firstQueryParam);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readProcedures(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public ProcParameter[] getProcedureColumns(String catalog, String schema, String procedure) throws Exception {
        if (StringUtil.isNullOrEmpty(catalog)) catalog = getDefaultCatalog();
        if (StringUtil.isNullOrEmpty(schema)) schema = getDefaultSchema();
        String url = ConnectRequests.joinUrl(baseUrl, "ProcedureParameters");
        boolean firstQueryParam = true;
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) {
            url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(catalog)) {
            url = ConnectRequests.appendQueryParam(url, "catalogName", catalog, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(schema)) {
            url = ConnectRequests.appendQueryParam(url, "schemaName", schema, firstQueryParam);
            firstQueryParam = false;
        }
        if (!StringUtil.isNullOrEmpty(procedure)) url = ConnectRequests.appendQueryParam(url, "procedureName", procedure, firstQueryParam);
        ApiResponse response = null;
        try {
            response = ConnectRequests.executeRequest(url, connectionSettings);
            return RecordLoader.readProcedureParameters(response);
        } finally {
            if (response != null) response.close();
        }
    }

    @Override
    public ProcedureInfo[] getSuperTables(String catalog, String schema, String table) throws Exception {
        // Returns an empty array without any request; getSuperTypes below does the same.
        return new ProcedureInfo[0];
    }

    @Override
    public ProcParameter[] getSuperTypes(String catalog, String schema, String table) throws Exception {
        return new ProcParameter[0];
    }

    @Override
    public StatementHandle createStatement(StatementRequest request) throws Exception {
        // Only wraps the settings and request, so nothing is sent until executeStatement runs.
        return new StatementImpl(connectionSettings, request);
    }

    @Override
    public CursorInfo getCursorInfo(StatementHandle statement) throws Exception {
        return null;
    }

    @Override
    public ApiResponse executeStatement(StatementHandle statement, ParameterList parameters, int mode) throws Exception {
        // The defaults are read once and used in whichever body is built below; a null default is
        // sent as an empty string.
        String defaultCatalog = getDefaultCatalog();
        String defaultSchema = getDefaultSchema();
        StatementRequest request = statement.getRequest();
        ParsedQuery parsed = request.getParsedQuery();
        // Plain queries go to the query endpoint; everything else is run as a procedure
        if (request.getStatementType() == 1 && !parsed.isProcedureCall()) {
            String query = null;
            QueryNode queryNode = parsed.getQueryNode();
            // QueryPassthrough defaults to true. In that mode, a parsed tree with at least one
            // item is reformatted by SqlFormatter, and otherwise the raw SQL text is sent
            // unchanged.
            if (connectionSettings.getBooleanProperty("QueryPassthrough", true)) {
                if (queryNode != null && queryNode.getItems().size() > 0) {
                    query = StringUtil.escapeJson(SqlFormatter.getInstance().format(parsed.getQueryNode()), false);
                } else {
                    query = StringUtil.escapeJson(parsed.getSql(), false);
                }
            } else {
                // With passthrough off, the formatted tree is required, so a missing tree that has
                // a recorded parse error is reported as an ApiException carrying that error's
                // message.
                if (queryNode == null) {
                    Exception parseException = parsed.getParseError();
                    if (parseException != null) {
                        throw new ApiException("CDataCloud", StringUtil.getErrorMessage(parseException));
                    }
                }
                query = StringUtil.escapeJson(SqlFormatter.getInstance().format(parsed.getQueryNode()), false);
            }

            // Derived from the execution mode and sent as a JSON boolean, which asks the endpoint
            // for the result's shape only.
            boolean schemaOnly = TypeUtil.isSchemaOnly(mode);
            String url = applyWorkspace(ConnectRequests.joinUrl(baseUrl, "query"), true);
            // Without parameters this is empty, and the body then carries an empty "parameters"
            // object.
            String parameterBody = parameters != null ? ConnectRequests.formatParameters(parameters) : "";
            // In this pattern, '{' and '}' produce literal braces, while {0} to {4} are filled in
            // order from the array: query, schemaOnly flag, catalog, schema and parameters.
            String body = StringUtil.format("'{'\n  \"query\": \"{0}\",\n  \"schemaOnly\": {1},\n  \"defaultCatalog\": \"{2}\",\n  \"defaultSchema\": \"{3}\",\n  \"parameters\": '{'    {4}  '}'\n'}'", new String[]{query, schemaOnly ? "true" : "false", defaultCatalog != null ? defaultCatalog : "", defaultSchema != null ? defaultSchema : "", parameterBody}, false);
            return ConnectRequests.executeRequestWithParam(url, body, connectionSettings);
        }

        // Reached for procedure calls and for any statement type other than 1; the target's full
        // name becomes the procedure, and the caller's parameters are merged with those found in
        // the parsed SQL.
        QueryResolution resolution = ConnectRequests.resolveTarget(parsed);
        String procedure = resolution.getFullName();
        String parametersJson = ConnectRequests.formatParametersDetailed(ConnectRequests.mergeParameters(parameters, parsed, resolution, connectionSettings));
        String url = applyWorkspace(ConnectRequests.joinUrl(baseUrl, "exec"), true);
        // Only the procedure name is escaped here; the parameter JSON is inserted exactly as
        // formatParametersDetailed produced it.
        String body = StringUtil.format("'{'\n  \"procedure\": \"{0}\",\n  \"defaultCatalog\": \"{1}\",\n  \"defaultSchema\": \"{2}\",\n  \"parameters\": '{'\n    {3}\n  '}'\n '}'", new String[]{StringUtil.escapeJson(procedure, false), defaultCatalog != null ? defaultCatalog : "", defaultSchema != null ? defaultSchema : "", parametersJson}, false);
        return ConnectRequests.executeRequestWithParam(url, body, connectionSettings);
    }

    /**
     * The transaction, statement-lifecycle and cache methods below have empty bodies, so they send
     * nothing and change no state.
     */
    @Override
    public void beginTransaction() throws Exception {
    }

    @Override
    public void commitTransaction() throws Exception {
    }

    @Override
    public void setAutoCommit(boolean autoCommit) throws Exception {
    }

    @Override
    public void rollbackTransaction() throws Exception {
    }

    @Override
    public void closeStatement() throws Exception {
    }

    @Override
    public void flushCache() throws Exception {
    }

    @Override
    public void setFetchSize(int fetchSize) throws Exception {
    }

    @Override
    public void releaseStatement(StatementHandle statement) throws Exception {
    }

    @Override
    public boolean isRetryable(Exception e) {
        // Every exception is reported as retryable, whatever its type.
        return true;
    }

    @Override
    public void handleError(Exception e) {
    }

    @Override
    public void validateConnection() throws Exception {
        // The probe uses the catalogs endpoint when a URL is configured or ClientJWT
        // authentication is used, and the userinfo endpoint otherwise; the returned JSON is not
        // kept.
        String url = applyWorkspace(ConnectRequests.joinUrl(baseUrl, (hasUrl || clientJwtAuth) ? "catalogs" : "userinfo"), true);
        ConnectRequests.fetchJson(url, null, connectionSettings);
    }

    @Override
    public void connect() throws Exception {
        // With OAuth, initiateoauth set to OFF and no access token, connect returns without any
        // request, so no token flow starts here.
        if (StringUtil.equalsIgnoreCase("OAuth", connectionSettings.getProperty("authscheme"))) {
            String initiate = connectionSettings.getProperty("initiateoauth");
            String accessToken = connectionSettings.getProperty("oauthaccesstoken");
            // The value comparison is case-insensitive, so "off" also matches.
            if (StringUtil.equalsIgnoreCase(initiate, "OFF") && StringUtil.isNullOrEmpty(accessToken)) return;
        }
        String url = applyWorkspace(ConnectRequests.joinUrl(baseUrl, (hasUrl || clientJwtAuth) ? "catalogs" : "userinfo"), true);
        ConnectRequests.fetchJson(url, null, connectionSettings);
    }

    @Override
    public void addBatch(StatementHandle statement, ParsedQuery query) throws Exception {
        // A statement added again, with or without parameters, joins the entry of its SQL text.
        BatchEntry entry = pendingBatches.containsKey(query.getSql()) ? pendingBatches.get(query.getSql()) : new BatchEntry(query);
        // Records one run of this SQL without a parameter set, in the same entry that also
        // collects parameter sets for that text.
        entry.addWithoutParameters();
        pendingBatches.put(query.getSql(), entry);
        batchSize++;
    }

    @Override
    public void addBatchWithParameters(StatementHandle statement, ParsedQuery query, ParameterList parameters) throws Exception {
        // Parameter sets for SQL text already pending are appended to the existing entry, so they
        // share a single request in executeBatch.
        if (pendingBatches.containsKey(query.getSql())) {
            pendingBatches.get(query.getSql()).addParameters(parameters);
        } else {
            BatchEntry entry = new BatchEntry(query);
            entry.addParameters(parameters);
            pendingBatches.put(query.getSql(), entry);
        }
        batchSize++;
    }

    @Override
    public void clearBatch() throws Exception {
        batchSize = 0;
        // Resets the counter and the pending table together, so a later executeBatch starts with
        // empty arrays.
        if (pendingBatches != null) pendingBatches.clear();
    }

    @Override
    public int[] executeBatch() throws Exception {
        // Batch requests honor the workspace in the same way as the other endpoints.
        String url = applyWorkspace(ConnectRequests.joinUrl(baseUrl, "batch"), true);
        String defaultCatalog = getDefaultCatalog();
        String defaultSchema = getDefaultSchema();
        // One slot per add call since the last clearBatch, filled in the loop below.
        batchUpdateCounts = new int[batchSize];
        batchErrors = new Exception[batchSize];
        int index = 0;
        // Sends one request per distinct SQL text; the slots are filled in the order the Hashtable
        // enumerates its keys, which need not match the order the statements were added.
        for (Enumeration keys = pendingBatches.keys(); keys.hasMoreElements(); ) {
            String sql = (String) keys.nextElement();
            BatchEntry entry = pendingBatches.get(sql);
            String queryText = entry.getQueryText();
            // Falls back to the key's SQL text when the entry holds no query text of its own.
            if (queryText == null) queryText = sql;
            String safeCatalog = defaultCatalog != null ? defaultCatalog : "";
            String safeSchema = defaultSchema != null ? defaultSchema : "";
            // The entry's parameters are inserted as the contents of a JSON array, one element per
            // collected parameter set.
            String body = StringUtil.format("'{'  \"query\":\"{0}\",\n  \"defaultCatalog\": \"{1}\",\n  \"defaultSchema\": \"{2}\",\n  \"parameters\":[\n    {3}\n  ]\n'}'", new String[]{StringUtil.escapeJson(queryText, false), safeCatalog, safeSchema, entry.getParameters().toString()}, false);
            ApiResponse response = null;
            // A failed request is caught rather than thrown, so the remaining entries are still
            // sent and the error is recorded in this entry's slots.
            Exception error = null;
            int returnedRows = 0;
            try {
                response = ConnectRequests.executeRequestWithParam(url, body, connectionSettings);
                // A streamed answer tells its count at its end, so its rows are read first
                while (response != null && response.next()) ;
                // Taken only after the loop above has read every row; with no response the count
                // is 0.
                returnedRows = response == null ? 0 : response.getRowCount();
            } catch (Exception e) {
                error = e;
            } finally {
                if (response != null) response.close();
            }
            // One result slot per parameter set of this query
            int count = entry.getCount();
            // For example, an entry with count 3 and 2 returned rows gets update counts 1, 1, 0.
            // Any error is copied into all three slots, and after a failure returnedRows stays 0,
            // so every slot gets 0.
            for (int i = 0; i < count; i++) {
                batchErrors[index] = error;
                if (i < returnedRows) {
                    batchUpdateCounts[index] = 1;
                } else {
                    batchUpdateCounts[index] = 0;
                }
                index++;
            }
        }
        return batchUpdateCounts;
    }

    @Override
    public int getUpdateCount(int index) {
        // Returns 0 before the first executeBatch and for an index past the end of the results.
        if (batchUpdateCounts == null || index >= batchUpdateCounts.length) return 0;
        return batchUpdateCounts[index];
    }

    @Override
    public Exception getBatchError(int index) {
        // Returns null before the first executeBatch, past the end of the results, or for a slot
        // whose request succeeded.
        if (batchErrors == null || index >= batchErrors.length) return null;
        return batchErrors[index];
    }

    @Override
    public int getPendingCount() {
        // This count covers every add call since the last clearBatch, not the number of distinct
        // SQL texts.
        return batchSize;
    }

    private String applyWorkspace(String url, boolean firstQueryParam) {
        // Adds the workspace parameter only when one is resolved; otherwise the URL is returned
        // unchanged.
        String workspace = ConnectRequests.resolveWorkSpace(connectionSettings);
        if (!StringUtil.isNullOrEmpty(workspace)) url = ConnectRequests.appendQueryParam(url, "workspace", workspace, firstQueryParam);
        return url;
    }

    private String getDefaultCatalog() {
        // The "database" property takes precedence over the settings' catalog name, which is used
        // only when that property is null or empty.
        String value = connectionSettings.getProperty("database");
        if (StringUtil.isNullOrEmpty(value)) value = connectionSettings.getCatalogName();
        return value;
    }

    private String getDefaultSchema() {
        // Can return null, which the callers treat as no schema filter or send as an empty string.
        return connectionSettings.getSchemaName();
    }
}
