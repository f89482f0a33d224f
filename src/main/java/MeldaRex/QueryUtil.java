package MeldaRex;

import java.util.function.UnaryOperator;

/**
 * Walks the expressions of a select.
 */
final class QueryUtil {
    private QueryUtil() {}

    /** True when every column the item reads is qualified with its table. */
    static boolean hasTable(Column column) {
        // An array so the lambda can write to it. It starts true, so an item that reads no column
        // counts as qualified.
        boolean[] named = {true};
        replace(column.getExpression(), e -> {
            if (e.getKind() == ValueKind.COLUMN && e.getOwner() == null) named[0] = false;
            return e;
        });
        return named[0];
    }

    /** The tables the select and its nested selects read, table functions left out. */
    static ColumnList<QueryResolution> collectTables(SelectStatement select) {
        ColumnList<QueryResolution> tables = new ColumnList<>();
        // Follows nested selects down to the innermost table, so the list holds at most one table.
        // It is empty for a table function.
        for (QueryResolution table = select == null ? null : select.getTable(); table != null; ) {
            if (table.isNested()) {
                table = table.getNestedSource().getTable();
            } else {
                if (!table.isFunction()) tables.add(table);
                table = null;
            }
        }
        return tables;
    }

    /**
     * Replaces each expression of the select (select list, table function arguments, WHERE) by
     * what map gives for it, operands first, in the order the SQL is written; with nested set the
     * nested select is walked too, where it stands.
     */
    static void replace(SelectStatement select, UnaryOperator<Expression> map, boolean nested) {
        for (Column column : select.getColumns()) {
            column.setExpression(replace(column.getExpression(), map));
        }
        QueryResolution table = select.getTable();
        // A nested select is walked only when nested is set. Function arguments are walked in any
        // case.
        if (table != null && table.isNested() && nested) {
            replace((SelectStatement) table.getNestedSource(), map, true);
        } else if (table != null && table.isFunction()) {
            // The arguments are replaced in place; what map returns for the call itself is not
            // stored.
            replace(table.getFunctionCall(), map);
        }
        if (select.getWhere() != null) {
            select.setWhere(replace(select.getWhere(), map));
        }
    }

    static Expression replace(Expression expression, UnaryOperator<Expression> map) {
        ColumnList<Expression> arguments = expression.getArguments();
        for (int i = 0; i < arguments.size(); i++) {
            // Children first, written back into the argument list, then map on the node itself.
            arguments.set(i, replace(arguments.get(i), map));
        }
        return map.apply(expression);
    }
}
