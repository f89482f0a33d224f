/*
 * Declares what a statement back end offers: statements are created from a StatementRequest,
 * described or executed with a parameter list and a mode, and released; transactions, auto-commit,
 * fetch size and a cache flush are controlled by separate calls.
 */
package MeldaRex;

/**
 * Runs statements on a back end.
 */
interface ResultSource {
    StatementHandle createStatement(StatementRequest request) throws Exception;

    CursorInfo getCursorInfo(StatementHandle statement) throws Exception;

    ApiResponse executeStatement(StatementHandle statement, ParameterList parameters, int mode) throws Exception;

    void beginTransaction() throws Exception;

    void commitTransaction() throws Exception;

    void setAutoCommit(boolean autoCommit) throws Exception;

    void rollbackTransaction() throws Exception;

    void closeStatement() throws Exception;

    void flushCache() throws Exception;

    void setFetchSize(int fetchSize) throws Exception;

    void releaseStatement(StatementHandle statement) throws Exception;
}
