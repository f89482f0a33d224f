package MeldaRex;

/**
 * What a statement is asked to run: its parsed query and its statement type (1 a query).
 */
class StatementRequest {
    private final ParsedQuery parsedQuery;
    private final int statementType;
    private String text;
    private ParameterList parameters;

    StatementRequest(ParsedQuery parsedQuery, int statementType) {
        this.parsedQuery = parsedQuery;
        this.statementType = statementType;
    }

    /**
     * A request with the text of the statement that asked for it and its own parameters; a null
     * statement type is 1.
     */
    StatementRequest(ParsedQuery parsedQuery, String text, ParameterList parameters, Integer statementType) {
        // A null statement type becomes 1, a query.
        this(parsedQuery, statementType == null ? 1 : statementType);
        this.text = text;
        this.parameters = parameters;
    }

    /** The text of the statement that asked for the request, or null. */
    public String getText() {
        return text;
    }

    /** The request's own parameters, or null. */
    public ParameterList getParameters() {
        return parameters;
    }

    public ParsedQuery getParsedQuery() {
        return parsedQuery;
    }

    public int getStatementType() {
        return statementType;
    }
}
