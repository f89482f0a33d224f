package MeldaRex;

/**
 * Follows a StatementRunner's run of its commands, and receives (as a ResponseListener) what the
 * commands read.
 */
interface ExecutionListener extends ResponseListener {
    void onBegin(ExecutionParams parms);

    void onComplete(ExecutionParams parms);

    void onCancel(ExecutionParams parms);

    void onStatementStart(ExecutionParams parms, SqlCommand statement);

    void onStatementComplete(ExecutionParams parms, SqlCommand statement);

    void onStatementError(ExecutionParams parms, SqlCommand statement, Exception e);

    void onNotice(String notice);
}
