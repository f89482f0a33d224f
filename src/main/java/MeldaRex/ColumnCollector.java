package MeldaRex;

/**
 * Collects the columns a ColumnResolver describes, or the first error. With a flexible schema a
 * column that cannot be described is taken as text instead of being an error.
 */
class ColumnCollector {
    /**
     * ColumnResolver reads this field directly to decide whether a column it cannot describe is an
     * error or text.
     */
    final boolean flexibleSchema;
    private final ColumnSet result = new ColumnSet();
    private QueryContext queryContext;
    private ExecutionContext connectionContext;
    private Exception error;

    ColumnCollector(boolean flexibleSchema) {
        this.flexibleSchema = flexibleSchema;
    }

    public void setQueryContext(QueryContext queryContext) {
        this.queryContext = queryContext;
    }

    public void setConnectionContext(ExecutionContext connectionContext) {
        this.connectionContext = connectionContext;
    }

    void add(ColumnInfo column) {
        result.add(column);
    }

    /**
     * A later call replaces an earlier error. Columns added before the error stay in the result.
     */
    void setError(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return error;
    }

    public ColumnSet getResult() {
        return result;
    }
}
