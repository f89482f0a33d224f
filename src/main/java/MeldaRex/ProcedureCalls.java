package MeldaRex;

/**
 * The procedure call an ExecSp table function names, and its run.
 */
final class ProcedureCalls {
    private ProcedureCalls() {}

    /** The call the argument's text holds, e.g. 'EXEC SALES.ADDORDER 1, 20'. */
    static ParsedQuery toArgument(QueryNode argument) throws Exception {
        // The argument must be an Expression. A null value turns into the text "null" through
        // String.valueOf and is refused below.
        ParsedQuery call = ParsedQuery.parse(String.valueOf(((Expression) argument).evaluate().getValue()));
        // A parse error is thrown as it is, before the EXEC check.
        if (call.getParseError() != null) throw call.getParseError();
        if (!call.isProcedureCall())
            throw ErrorFactory.create(ErrorCategory.STMT, "The ExecSP argument is not an EXEC statement: " + call.getSql());
        return call;
    }

    /** Runs the call on the service and gives the select list of the query that named it over its rows. */
    static ApiResponse invoke(ConnectionBase connection, ParsedQuery query, ParsedQuery call) throws Exception {
        ProcedureExecutor executor = new StoredProcedureExecutor(connection, connection.getSettings().getSessionId());
        // The call runs with no parameters and options 0. The outer query's text goes along with
        // it.
        ApiResponse rows = executor.execute(new StatementRequest(call, query.getSql(), null, null), null, 0);
        ProjectionResult result = new ProjectionResult(connection.getSettings(), query.getSelect(), rows);
        result.setColumnMapping(new ColumnMapping(rows.getColumns()));
        result.setExecutionContext(connection.getContext());
        // Opening reads every row of the call into memory and closes them.
        result.open();
        return result;
    }
}
