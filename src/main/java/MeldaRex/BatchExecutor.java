package MeldaRex;

/**
 * Collects statements into a batch and runs it, with an update count and an error per slot.
 */
interface BatchExecutor {
    void addBatch(StatementHandle statement, ParsedQuery query) throws Exception;

    void addBatchWithParameters(StatementHandle statement, ParsedQuery query, ParameterList parameters) throws Exception;

    void clearBatch() throws Exception;

    int[] executeBatch() throws Exception;

    /**
     * Both take the index of a statement's slot in the batch that was run.
     */
    int getUpdateCount(int index);

    Exception getBatchError(int index);

    int getPendingCount();
}
