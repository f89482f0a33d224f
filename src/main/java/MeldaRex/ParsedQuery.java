package MeldaRex;

/**
 * A statement as parsed: [CACHE] SELECT ..., EXEC ... or LOADFOLDER ..., optionally ended by ';'.
 * A statement that does not parse keeps its text and the parse error, and has no statement node.
 */
public class ParsedQuery implements Cloneable {
    private final String sql;
    private QueryNode statement;
    private StatementType statementType;
    private String cacheDirective;
    private Exception parseError;

    private ParsedQuery(String sql) {
        this.sql = sql;
    }

    public static ParsedQuery parse(String sql) {
        ParsedQuery query = new ParsedQuery(sql);
        try {
            TableNameInput parser = new TableNameInput(sql);
            QueryContext context = new QueryContext();
            // CACHE is taken only as the first word, and the statement follows it.
            if (parser.peek().is("CACHE")) {
                query.cacheDirective = parser.next().text;
            }
            Token first = parser.peek();
            if (first.is("SELECT")) {
                SelectStatement select = new SelectStatement(parser, context);
                query.statement = select;
                // A SELECT with INTO is of type SELECTINTO.
                query.statementType = select.getInto() != null ? StatementType.SELECTINTO : StatementType.SELECT;
            } else if (first.is("EXEC") || first.is("EXECUTE")) {
                query.statement = new InlineStatement(parser, context);
                query.statementType = StatementType.EXECUTE;
            } else if (first.is("LOADFOLDER")) {
                query.statement = new LoadFolderNode(parser, context);
                query.statementType = StatementType.LOADFOLDER;
            } else {
                parser.next();
                throw parser.unexpected();
            }
            // The ';' is optional, and only the end may follow it.
            parser.accept(";");
            // Any text after the statement is a parse error.
            if (parser.next().kind != Token.Kind.END) {
                throw parser.unexpected();
            }
        } catch (Exception ex) {
            // A failed parse keeps no partial node or type, so statement and type are null
            // whenever the error is set.
            query.statement = null;
            query.statementType = null;
            query.parseError = ex;
        }
        return query;
    }

    public String getSql() {
        return sql;
    }

    /** The statement node, or null when the text did not parse. */
    public QueryNode getStatement() {
        return statement;
    }

    /**
     * This is the same node as getStatement.
     */
    public QueryNode getQueryNode() {
        return statement;
    }

    public StatementType getStatementType() {
        return statementType;
    }

    /** The statement when it is a SELECT, else null. */
    public SelectStatement getSelect() {
        return statement instanceof SelectStatement ? (SelectStatement) statement : null;
    }

    public TableSource getSource() {
        // Only a SELECT is a table source. Otherwise this gives null.
        return getSelect();
    }

    /** The table the statement acts on (a SELECT's FROM table, LOADFOLDER's target), or null. */
    public QueryResolution getTableReference() {
        // An EXEC's resolution is the procedure, not a table, so it gives null here.
        return statement == null || isProcedureCall() ? null : statement.getResolution();
    }

    /** The EXEC statement, whose resolution is the procedure, or null. */
    public InlineStatement getProcedureReference() {
        return isProcedureCall() ? (InlineStatement) statement : null;
    }

    public boolean isProcedureCall() {
        return statement instanceof InlineStatement;
    }

    public Exception getParseError() {
        return parseError;
    }

    /** The leading CACHE keyword as written, or null without one. */
    public String getCacheDirective() {
        return cacheDirective;
    }

    /**
     * A copy whose statement nodes are copies too.
     */
    @Override
    public Object clone() {
        ParsedQuery copy = new ParsedQuery(sql);
        // The node is cloned so that changes to the copy, such as those ParameterStripper makes,
        // leave this query as it was.
        copy.statement = statement == null ? null : (QueryNode) statement.clone();
        copy.statementType = statementType;
        copy.cacheDirective = cacheDirective;
        // The parse error is shared, not copied.
        copy.parseError = parseError;
        return copy;
    }
}
