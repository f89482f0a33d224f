package MeldaRex;

/**
 * What a StatementRunner run is about: the number of statements it runs.
 */
class ExecutionParams {
    /**
     * Set once when the run's parameters are made.
     */
    final int statementCount;

    ExecutionParams(int statementCount) {
        this.statementCount = statementCount;
    }
}
