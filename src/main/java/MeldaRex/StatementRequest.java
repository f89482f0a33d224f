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

    public ParsedQuery getParsedQuery() {
        return parsedQuery;
    }

    public int getStatementType() {
        return statementType;
    }
}
