/*
 * Starts a SelectStatement whose select list is the single column * and then sets its FROM table;
 * getStatement returns that same statement, not a copy.
 */
package MeldaRex;

/**
 * Builds SELECT * FROM table.
 */
public class SelectBuilder {
    private final SelectStatement select;

    public SelectBuilder(QueryContext context) {
        select = new SelectStatement(context);
        select.getColumns().add(new Column(Expression.column(null, "*"), null));
    }

    /**
     * A second call replaces the table rather than adding another.
     */
    public void addTable(QueryResolution table) {
        select.setTable(table);
    }

    public SelectStatement getStatement() {
        return select;
    }
}
