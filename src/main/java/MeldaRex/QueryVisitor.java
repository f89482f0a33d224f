/*
 * Walks the table references of a parsed statement and gives subclasses one hook, visitTable,
 * whose result replaces each reference it is handed. The base hook returns its argument, so a
 * plain traversal leaves the statement as it was.
 */
package MeldaRex;

/**
 * Walks the tables a statement names (for EXEC, its procedure); visitTable may replace each.
 */
public class QueryVisitor {
    public void traverse(ParsedQuery query) throws Exception {
        visit(query.getStatement());
    }

    protected void visit(QueryNode node) throws Exception {
        if (node == null) {
            return;
        }
        // A SELECT INTO target is visited before the source table.
        if (node instanceof SelectStatement && ((SelectStatement) node).getInto() != null) {
            ((SelectStatement) node).setInto(visitTable(((SelectStatement) node).getInto()));
        }
        if (node.target != null) {
            node.target = visitTable(node.target);
            // Recursion follows the replaced reference, so the nested select that visitTable
            // returned is the one walked.
            if (node.target.isNested()) {
                visit((QueryNode) node.target.getNestedSource());
            }
        }
    }

    protected QueryResolution visitTable(QueryResolution table) throws Exception {
        return table;
    }
}
