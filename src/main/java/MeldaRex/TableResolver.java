package MeldaRex;

/**
 * Resolves the columns of a select to the table they read: a column that is unqualified, or
 * qualified with the FROM table's alias or name, takes that table as its resolution.
 */
class TableResolver {
    public void resolve(ParsedQuery query) {
        if (query.getSelect() != null) resolve(query.getSelect());
    }

    private void resolve(SelectStatement select) {
        QueryResolution table = select.getTable();
        // The nested select is resolved first. Afterwards the outer select stops, because nested
        // and function sources give no table to bind to.
        if (table != null && table.isNested()) resolve((SelectStatement) table.getNestedSource());
        if (table == null || table.isNested() || table.isFunction()) return;
        QueryUtil.replace(select, e -> {
            // A column qualified with any other name keeps its target. The name comparison ignores
            // case.
            if (e.getKind() == ValueKind.COLUMN && (e.getOwner() == null
                    || StringUtil.equalsIgnoreCase(e.getOwner().getName(), table.getQualifier())))
                e.target = table;
            return e;
        }, false);
    }
}
