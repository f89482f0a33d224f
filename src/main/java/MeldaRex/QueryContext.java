package MeldaRex;

/**
 * What a statement gathers while it is parsed: its @name and ? parameters, in order.
 */
public class QueryContext {
    /**
     * Nodes attached to a parent share this one object, so parameters collect across the whole
     * statement.
     */
    private final ColumnList<Expression> parameters = new ColumnList<>();

    public ColumnList<Expression> getParameters() {
        return parameters;
    }
}
