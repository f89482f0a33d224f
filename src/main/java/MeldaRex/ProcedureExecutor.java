package MeldaRex;

/**
 * Runs procedure calls: prepare turns a request into the call to run, execute runs it.
 */
interface ProcedureExecutor {
    StatementRequest prepare(StatementRequest request) throws Exception;

    /**
     * The parameters may be null and options 0, as ProcedureCalls.invoke passes them.
     */
    ApiResponse execute(StatementRequest request, ParameterList parameters, int options) throws Exception;
}
