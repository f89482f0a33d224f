package MeldaRex;

/**
 * What a statement is asked to run: its parsed query and its statement type (1 a query).
 */
class StatementRequest {
    private final ParsedQuery parsedQuery;
    private final int statementType;

    StatementRequest(ParsedQuery parsedQuery, int statementType) {
        this.parsedQuery = parsedQuery;
        this.statementType = statementType;
    }

    /**
     * The request an executor makes from its parsed query and the statement's text: a query (type
     * 1), sent to the exec endpoint when the parsed query is a procedure call. The text is the
     * parsed query's own, and the two trailing arguments, which the callers leave null, are not
     * read here.
     */
    StatementRequest(ParsedQuery parsedQuery, String statementText, Object ignored1, Object ignored2) {
        this(parsedQuery, 1);
    }

    public ParsedQuery getParsedQuery() {
        return parsedQuery;
    }

    public int getStatementType() {
        return statementType;
    }
}
