package MeldaRex;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * Describes a select item without running it: a constant takes the type of its value (a number
 * DECIMAL, else VARCHAR); anything else is text with a flexible schema and an error without.
 */
class ColumnResolver {
    private final ConnectionSettings2 settings;

    ColumnResolver(ConnectionSettings2 settings) {
        this.settings = settings;
    }

    public void resolve(Column column, ColumnCollector collector) {
        LiteralExpression value = column.getExpression().getLiteral();
        // A NULL literal counts as a constant only when the expression itself is of kind NULL;
        // otherwise an untyped literal is not a constant.
        boolean constant = value.getType() != LiteralType.NULL || column.getExpression().getKind() == ValueKind.NULL;
        if (!constant && !collector.flexibleSchema) {
            collector.setError(ErrorFactory.create(ErrorCategory.STMT, "The column " + column.getText() + " cannot be described."));
            return;
        }
        // A column that is not a constant reaches here only with a flexible schema. Its literal is
        // not a BigDecimal, so it becomes VARCHAR.
        int type = value.getValue() instanceof BigDecimal ? Types.DECIMAL : Types.VARCHAR;
        ColumnSize size = settings.getTypeMap().resolve(type, null, null, null);
        // The ordinal is the count collected so far, so the first column gets 0. The column is
        // read-only and nullable, with no key or default.
        collector.add(new ColumnDescriptor(collector.getResult().size(), null, null, null, null, column.getText(),
            column.getFullName(), type, 0, size.length, size.precision, size.scale, false, true, false, true, false, false,
            false, "", null, null));
    }
}
