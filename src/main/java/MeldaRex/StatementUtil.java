package MeldaRex;

/**
 * Reads what a statement acts on.
 */
final class StatementUtil {
    private StatementUtil() {}

    /**
     * True for a select that reads no table: it has no FROM, or its FROM (through nested selects)
     * is a table function.
     */
    static boolean hasNoTable(QueryNode statement) {
        if (!(statement instanceof SelectStatement)) return false;
        QueryResolution table = ((SelectStatement) statement).getTable();
        // A missing FROM or a table function means no table is read.
        if (table == null || table.isFunction()) return true;
        // A nested select is followed down to its innermost source.
        return table.isNested() && table.getNestedSource().getTable() != null && hasNoTable((QueryNode) table.getNestedSource());
    }
}
