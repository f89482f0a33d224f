/*
 * prepare rewrites a query over a table function into an EXEC call, and execute logs and sends
 * whatever request it is given through the driver's RemoteMetadata. A request that is already a
 * procedure call passes through prepare unchanged.
 */
package MeldaRex;

/**
 * Runs a query whose source is a table function, SELECT ... FROM proc(args), as the stored
 * procedure call EXEC proc args on the service; a request that is already a call runs as is.
 */
class StoredProcedureExecutor implements ProcedureExecutor {
    private final ConnectionBase connection;
    private final String sessionId;

    StoredProcedureExecutor(ConnectionBase connection, String sessionId) {
        this.connection = connection;
        this.sessionId = sessionId;
    }

    @Override
    public StatementRequest prepare(StatementRequest request) throws Exception {
        ParsedQuery query = request.getParsedQuery();
        if (query.isProcedureCall()) return request;
        QueryResolution function = query.getSource().getTable();
        StringBuilder call = new StringBuilder("EXEC ").append(function.getDisplayName());
        ColumnList<Expression> arguments = function.getFunctionCall().getArguments();
        // Arguments follow the name after one space, comma separated and each formatted back to
        // SQL, e.g. FROM proc(1, 'a') becomes EXEC proc 1, 'a'.
        for (int i = 0; i < arguments.size(); i++) {
            call.append(i > 0 ? ", " : " ").append(SqlFormatter.getInstance().format(arguments.get(i)));
        }
        ParsedQuery exec = ParsedQuery.parse(call.toString());
        // The built call is parsed again, and its parse error is thrown instead of a request being
        // returned.
        if (exec.getParseError() != null) throw exec.getParseError();
        // The new request keeps the original text, parameters and statement type.
        return new StatementRequest(exec, request.getText(), request.getParameters(), request.getStatementType());
    }

    @Override
    public ApiResponse execute(StatementRequest request, ParameterList parameters, int options) throws Exception {
        connection.getSettings().getLogger().log(2, LogCategory.REQUEST,
            "Session " + sessionId + " calls " + request.getParsedQuery().getSql() + " for " + request.getText());
        RemoteMetadata metadata = connection.getDriver().getMetadata();
        // Parameters passed to execute are used first; the request's own are used only when none
        // are passed.
        return metadata.executeStatement(metadata.createStatement(request), parameters != null ? parameters : request.getParameters(), options);
    }
}
