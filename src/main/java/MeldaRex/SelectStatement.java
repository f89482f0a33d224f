/*
 * Holds one SELECT: its select list, an optional INTO table, the FROM table kept in the inherited
 * target field, and an optional WHERE expression. It is either built empty and filled through the
 * package setters, as SelectBuilder does, or read from tokens by the parsing constructor, and
 * SqlFormatter writes it back as SQL.
 */
package MeldaRex;

/**
 * SELECT [INTO table] select-list [FROM table] [WHERE condition]. The FROM table is the
 * statement's resolution.
 */
public class SelectStatement extends QueryNode implements TableSource {
    private ColumnList<Column> columns = new ColumnList<>();
    private QueryResolution into;
    private Expression where;

    public SelectStatement(QueryContext context) {
        super(context);
    }

    /**
     * Reads a select from the SELECT keyword on.
     */
    public SelectStatement(TableNameInput parser, QueryContext context) throws Exception {
        super(context);
        parser.expect("SELECT");
        if (parser.accept("INTO")) {
            into = TableNameParser.parseTable(parser, context);
        }
        do {
            // A bare * becomes a column expression with no owner and no alias; any other item is
            // an expression with an optional AS alias, e.g. Size AS Bytes.
            Column column = parser.accept("*") ? new Column(Expression.column(null, "*"), null)
                : new Column(TableNameParser.parseExpression(parser, this), parser.accept("AS") ? parser.name() : null);
            column.attach(this);
            columns.add(column);
        } while (parser.accept(","));
        // Clauses are read only in the order INTO, list, FROM, WHERE; a clause that comes out of
        // that order is left unread by this constructor.
        if (parser.accept("FROM")) {
            target = TableNameParser.parseTable(parser, context);
        }
        if (parser.accept("WHERE")) {
            where = TableNameParser.parseExpression(parser, this);
        }
    }

    public ColumnList<Column> getColumns() {
        return columns;
    }

    public ColumnList<Column> getSelectList() {
        return columns;
    }

    @Override
    public ColumnList<Column> getItems() {
        return columns;
    }

    @Override
    public QueryResolution getTable() {
        return target;
    }

    void setTable(QueryResolution table) {
        this.target = table;
    }

    @Override
    public String getTableName() {
        return target == null ? "" : target.getTableName();
    }

    /** The INTO table, or null. */
    public QueryResolution getInto() {
        return into;
    }

    void setInto(QueryResolution into) {
        this.into = into;
    }

    /** The WHERE condition, or null. */
    public Expression getWhere() {
        return where;
    }

    /** A null condition drops the WHERE. */
    void setWhere(Expression where) {
        this.where = where;
    }

    @Override
    public boolean hasParameters() {
        // Parameters are counted on the shared context, not on this statement's own expressions,
        // so any parameter in the context makes this true.
        return context != null && context.getParameters().size() > 0;
    }

    @Override
    protected void copyFrom(QueryNode other) {
        super.copyFrom(other);
        SelectStatement select = (SelectStatement) other;
        // The column list and the WHERE expression are cloned, but the INTO resolution is the same
        // object in both statements.
        this.columns = select.columns.clone();
        this.into = select.into;
        this.where = select.where == null ? null : (Expression) select.where.clone();
    }
}
