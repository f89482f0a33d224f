package MeldaRex;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * An expression node: a column, a parameter, a function call, an arithmetic operation or a
 * condition. Literals are LiteralExpression.
 */
public class Expression extends QueryNode {
    private final ValueKind kind;
    /** Column, parameter (@name or ?) or function name; the operator of a condition. */
    private final String name;
    /** The table a column is qualified with, or null. */
    private final QueryResolution owner;
    private final ArithmeticOperator operator;
    /**
     * This is not final because copyFrom replaces it with a clone, so the copy does not hold the
     * source's list object.
     */
    private ColumnList<Expression> arguments;

    protected Expression(ValueKind kind, String name, QueryResolution owner, ArithmeticOperator operator, ColumnList<Expression> arguments) {
        this.kind = kind;
        this.name = name;
        this.owner = owner;
        this.operator = operator;
        this.arguments = arguments;
    }

    static Expression column(QueryResolution owner, String name) {
        return new Expression(ValueKind.COLUMN, name, owner, null, new ColumnList<>());
    }

    static Expression parameter(String name) {
        return new Expression(ValueKind.PARAMETER, name, null, null, new ColumnList<>());
    }

    static Expression function(String name, ColumnList<Expression> arguments) {
        return new Expression(ValueKind.FUNCTION, name, null, null, arguments);
    }

    /** One operand for unary minus, else two. */
    static Expression operation(ArithmeticOperator operator, ColumnList<Expression> operands) {
        return new Expression(ValueKind.OPERATION, null, null, operator, operands);
    }

    /** AND, OR, NOT, IS NULL, IS NOT NULL or a comparison, over its operands. */
    static Expression condition(String operator, ColumnList<Expression> operands) {
        return new Expression(ValueKind.CONDITION, operator, null, null, operands);
    }

    public ValueKind getKind() {
        return kind;
    }

    public String getName() {
        return name;
    }

    public QueryResolution getOwner() {
        return owner;
    }

    public ArithmeticOperator getOperator() {
        return operator;
    }

    public ColumnList<Expression> getArguments() {
        return arguments;
    }

    @Override
    public ColumnList<Expression> getItems() {
        return arguments;
    }

    /**
     * Computes the value of a constant expression (literals and the operations over them). A NULL
     * operand gives NULL. Columns, parameters and function calls have no value before the query
     * runs and are refused.
     */
    public LiteralExpression evaluate() throws Exception {
        // Every kind but OPERATION is refused here, conditions included.
        if (kind != ValueKind.OPERATION) {
            throw SqlErrors.create("The expression " + SqlFormatter.getInstance().format(this) + " has no value before the query runs.", "");
        }
        Object[] values = new Object[arguments.size()];
        for (int i = 0; i < values.length; i++) {
            LiteralExpression value = arguments.get(i).evaluate();
            // The first NULL operand ends evaluation. Later operands are not evaluated, so their
            // errors are never raised.
            if (value.getType() == LiteralType.NULL) {
                return value;
            }
            values[i] = value.getValue();
        }
        // CONCAT joins the text of both operands, and numbers are written without an exponent. For
        // example, 1E+3 gives "1000".
        if (operator == ArithmeticOperator.CONCAT) {
            return new LiteralExpression(LiteralType.STRING, text(values[0]) + text(values[1]));
        }
        BigDecimal a = number(values[0]);
        // A single operand means unary minus, whatever the operator.
        if (values.length == 1) {
            return new LiteralExpression(LiteralType.NUMBER, a.negate());
        }
        BigDecimal b = number(values[1]);
        switch (operator) {
            case PLUS:
                return new LiteralExpression(LiteralType.NUMBER, a.add(b));
            case MINUS:
                return new LiteralExpression(LiteralType.NUMBER, a.subtract(b));
            case MULTIPLY:
                return new LiteralExpression(LiteralType.NUMBER, a.multiply(b));
            case DIVIDE:
                // DECIMAL64 keeps 16 significant digits, so 1/3 gives 0.3333333333333333. A zero
                // divisor throws ArithmeticException, which getLiteral turns into NULL.
                return new LiteralExpression(LiteralType.NUMBER, a.divide(b, MathContext.DECIMAL64));
            case MODULUS:
                // The remainder keeps the sign of a, so -7 % 3 gives -1. A zero divisor throws
                // here too.
                return new LiteralExpression(LiteralType.NUMBER, a.remainder(b));
            default:
                // Any other operator is computed as a bitwise AND of the truncated long values.
                // For example, 6.9 and 3 give 6 & 3 = 2.
                return new LiteralExpression(LiteralType.NUMBER, BigDecimal.valueOf(a.longValue() & b.longValue()));
        }
    }

    /**
     * The value as a literal; a NULL literal when the value is known only when the query runs.
     */
    public LiteralExpression getLiteral() {
        try {
            return evaluate();
        } catch (Exception ex) {
            // Any failure, such as a non-number operand or a zero divisor, gives NULL rather than
            // an error.
            return new LiteralExpression(LiteralType.NULL, null);
        }
    }

    private static String text(Object value) {
        return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : String.valueOf(value);
    }

    private static BigDecimal number(Object value) throws Exception {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        try {
            // Text is trimmed first, so " 12 " reads as 12.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException ex) {
            throw SqlErrors.create("'" + value + "' is not a number.", "");
        }
    }

    @Override
    protected void copyFrom(QueryNode other) {
        super.copyFrom(other);
        // The copy gets the clone of the list rather than the same reference.
        this.arguments = ((Expression) other).arguments.clone();
    }
}
