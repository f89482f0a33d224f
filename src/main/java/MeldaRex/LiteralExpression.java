/*
 * An expression node for a fixed value; evaluating it returns the same node, so it needs no
 * context, operands or columns.
 */
package MeldaRex;

/**
 * A literal: a string, a number (BigDecimal) or NULL.
 */
public class LiteralExpression extends Expression {
    private final LiteralType type;
    private final Object value;

    public LiteralExpression(LiteralType type, Object value) {
        // A NULL literal takes the NULL value kind; strings and numbers take LITERAL.
        super(type == LiteralType.NULL ? ValueKind.NULL : ValueKind.LITERAL, null, null, null, new ColumnList<>());
        this.type = type;
        this.value = value;
    }

    public LiteralType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public LiteralExpression evaluate() {
        return this;
    }
}
