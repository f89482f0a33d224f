package MeldaRex;

/**
 * Strips filters a cached copy cannot evaluate. From level 1 on, each condition joined by AND in
 * the WHERE of a select from a table is dropped when it reads a column not resolved to that
 * table (a column of the table that its cached copy cannot have).
 */
class FilterStripper {
    private int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public void process(ParsedQuery query) {
        // Level 0, the default, leaves the query untouched.
        if (level >= 1) process(query.getSelect());
    }

    private void process(SelectStatement select) {
        // A select with no table, or one over a table function, has nothing to strip.
        if (select == null || select.getTable() == null || select.getTable().isFunction()) return;
        if (select.getTable().isNested()) {
            // For a nested source, only the inner select is stripped; the outer WHERE stays as it
            // is.
            process((SelectStatement) select.getTable().getNestedSource());
            return;
        }
        if (select.getWhere() != null) select.setWhere(strip(select.getWhere()));
    }

    private static Expression strip(Expression condition) {
        if (condition.getKind() == ValueKind.CONDITION && condition.getName().equals("AND")) {
            Expression left = strip(condition.getArguments().get(0)), right = strip(condition.getArguments().get(1));
            // When one side is dropped, the other remains. When both are dropped, the result is
            // null and the whole WHERE is removed.
            if (left == null || right == null) return left == null ? right : left;
            condition.getArguments().set(0, left);
            condition.getArguments().set(1, right);
            return condition;
        }
        boolean[] unresolved = {false};
        // replace serves only to visit every node, and each node is returned unchanged. A
        // condition under OR or NOT is kept or dropped as a whole.
        QueryUtil.replace(condition, e -> {
            if (e.getKind() == ValueKind.COLUMN && e.getResolution() == null) unresolved[0] = true;
            return e;
        });
        return unresolved[0] ? null : condition;
    }
}
