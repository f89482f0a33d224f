package MeldaRex;

/**
 * EXEC or EXECUTE procedure [argument, ...]: an inline procedure call. The procedure is the
 * statement's resolution.
 */
public class InlineStatement extends QueryNode {
    private ColumnList<Expression> arguments = new ColumnList<>();

    /**
     * Reads the call from the EXEC keyword on; the arguments run to the end of the statement.
     */
    public InlineStatement(TableNameInput parser, QueryContext context) throws Exception {
        super(context);
        // Skips the EXEC or EXECUTE keyword.
        parser.next();
        target = TableNameParser.parseName(parser);
        // A call with nothing before the end or ';' has no arguments.
        if (parser.peek().kind != Token.Kind.END && !parser.peek().is(";")) {
            do {
                // The arguments are comma-separated and have no parentheses.
                arguments.add(TableNameParser.parseExpression(parser, this));
            } while (parser.accept(","));
        }
    }

    /** The arguments, each an Expression. */
    public ColumnList<Expression> getArguments() {
        return arguments;
    }

    @Override
    public ColumnList<Expression> getItems() {
        return arguments;
    }

    @Override
    protected void copyFrom(QueryNode other) {
        super.copyFrom(other);
        this.arguments = ((InlineStatement) other).arguments.clone();
    }
}
