package MeldaRex;

/**
 * A select-list item: an expression with an optional AS alias, or * for all columns.
 */
public class Column extends QueryNode {
    private Expression expression;
    private String alias;

    public Column(Expression expression, String alias) {
        this.expression = expression;
        this.alias = alias;
    }

    public Expression getExpression() {
        return expression;
    }

    void setExpression(Expression expression) {
        this.expression = expression;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The alias, else the column's own name, else (for other expressions) the text.
     */
    public String getName() {
        if (alias != null) {
            return alias;
        }
        // A plain column is named by its own name; any other expression is named by its SQL text.
        return expression.getKind() == ValueKind.COLUMN ? expression.getName() : getText();
    }

    /** The expression as SQL. */
    public String getText() {
        return SqlFormatter.getInstance().format(expression);
    }

    /** The name the item shows under: the alias, else the text. */
    public String getFullName() {
        // Unlike getName, this uses the text even for an unaliased plain column.
        return alias != null ? alias : getText();
    }

    /** The table the column is qualified with (t in t.Name), or null. */
    public QueryResolution getOwner() {
        return expression.getOwner();
    }

    public QueryResolution getReference() {
        return getOwner();
    }

    /** True when the name given is the item's name, in any case. */
    public boolean matchesName(String name) {
        // The comparison ignores case: "name" matches an item named NAME.
        return StringUtil.equalsIgnoreCase(name, getName());
    }

    /** True unless the item is a plain column. */
    public boolean isExpression() {
        // A wildcard is a column, so it does not count as an expression.
        return expression.getKind() != ValueKind.COLUMN;
    }

    public ItemKind getItemKind() {
        // A wildcard only when the item is a plain column whose name is "*".
        return expression.getKind() == ValueKind.COLUMN && "*".equals(expression.getName()) ? ItemKind.WILDCARD : ItemKind.STANDARD;
    }

    @Override
    protected void copyFrom(QueryNode other) {
        super.copyFrom(other);
        Column column = (Column) other;
        // The expression is cloned, so rewriting the copy leaves the original alone.
        this.expression = (Expression) column.expression.clone();
        this.alias = column.alias;
    }
}
