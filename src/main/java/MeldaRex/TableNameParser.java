/*
 * Reads table names, table sources and expressions by recursive descent over the tokens that
 * TableNameInput hands out. Expression precedence runs from loosest to tightest through or, and,
 * not (which also reads IS [NOT] NULL and a single comparison), additive, multiplicative and
 * unary. A dotted name is right-aligned into catalog, schema and table for a QueryResolution.
 * Parameters that are met are added to the QueryContext when one is given.
 */
package MeldaRex;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads table names, table sources and expressions from a statement's tokens.
 */
public final class TableNameParser {
    /**
     * Only static methods; no instances.
     */
    private TableNameParser() {}

    /**
     * Reads a whole text that is only a table name: [catalog.][schema.]table.
     */
    public static QueryResolution parse(TableNameInput parser) throws Exception {
        QueryResolution table = parseName(parser);
        // The name must be the whole text. "S.T x" fails at x because x is not END.
        if (parser.next().kind != Token.Kind.END) {
            throw parser.unexpected();
        }
        return table;
    }

    /**
     * Reads [catalog.][schema.]table.
     */
    static QueryResolution parseName(TableNameInput parser) throws Exception {
        return resolution(parser, namePath(parser), null, null);
    }

    /**
     * Reads a table source: a name, a table function call name(args), or a nested (SELECT ...),
     * each with an optional AS alias.
     */
    public static QueryResolution parseTable(TableNameInput parser, QueryContext context) throws Exception {
        // A leading "(" means a nested SELECT. Its resolution has "" as the table name and carries
        // the statement as its nested source.
        if (parser.accept("(")) {
            SelectStatement nested = new SelectStatement(parser, context);
            parser.expect(")");
            return new QueryResolution(null, null, "", alias(parser), null, nested);
        }
        List<String> parts = namePath(parser);
        // A "(" after the dotted name turns the source into a table function call. The function
        // takes only the last part of the name; for example, S.F(1) calls F with argument 1.
        Expression call = parser.accept("(") ? Expression.function(parts.get(parts.size() - 1), arguments(parser, context)) : null;
        return resolution(parser, parts, alias(parser), call);
    }

    /**
     * Reads an expression or condition; its parameters join the parent's query context.
     */
    public static Expression parseExpression(TableNameInput parser, QueryNode parent) throws Exception {
        // The expression is attached to the parent only after the whole of it has been read.
        Expression expression = or(parser, parent.getQueryContext());
        expression.attach(parent);
        return expression;
    }

    /**
     * A source is valid when it is given and gives an expression.
     */
    public static boolean isValidSource(ValueSource source) {
        try {
            // An exception from getValue counts as invalid instead of propagating.
            return source != null && source.getValue() != null;
        } catch (Exception ex) {
            return false;
        }
    }

    private static String alias(TableNameInput parser) throws Exception {
        // An alias needs an explicit AS; a word following without AS is left for the caller to
        // read.
        return parser.accept("AS") ? parser.name() : null;
    }

    private static List<String> namePath(TableNameInput parser) throws Exception {
        List<String> parts = new ArrayList<>();
        parts.add(parser.name());
        while (parser.accept(".")) {
            parts.add(parser.name());
        }
        return parts;
    }

    private static QueryResolution resolution(TableNameInput parser, List<String> parts, String alias, Expression call) throws Exception {
        if (parts.size() > 3) {
            // Four or more parts fail here, after all of them have been read.
            throw parser.error("A table name has at most three parts: catalog.schema.table.");
        }
        String[] names = new String[3];
        // Parts fill the three slots from the right. For example, ["S","T"] gives catalog null,
        // schema S and table T, and ["T"] leaves both catalog and schema null.
        for (int i = 0; i < parts.size(); i++) {
            names[3 - parts.size() + i] = parts.get(i);
        }
        return new QueryResolution(names[0], names[1], names[2], alias, call, null);
    }

    private static ColumnList<Expression> arguments(TableNameInput parser, QueryContext context) throws Exception {
        ColumnList<Expression> arguments = new ColumnList<>();
        // "()" gives an empty argument list; otherwise the arguments are comma-separated and the
        // list must close with ")".
        if (!parser.accept(")")) {
            do {
                arguments.add(or(parser, context));
            } while (parser.accept(","));
            parser.expect(")");
        }
        return arguments;
    }

    private static ColumnList<Expression> list(Expression... items) {
        ColumnList<Expression> list = new ColumnList<>();
        for (Expression item : items) {
            list.add(item);
        }
        return list;
    }

    /**
     * Left-associative: a OR b OR c is built as OR(OR(a,b),c). Every level below builds its chains
     * the same way.
     */
    private static Expression or(TableNameInput parser, QueryContext context) throws Exception {
        Expression left = and(parser, context);
        while (parser.accept("OR")) {
            left = Expression.condition("OR", list(left, and(parser, context)));
        }
        return left;
    }

    private static Expression and(TableNameInput parser, QueryContext context) throws Exception {
        Expression left = not(parser, context);
        while (parser.accept("AND")) {
            left = Expression.condition("AND", list(left, not(parser, context)));
        }
        return left;
    }

    private static Expression not(TableNameInput parser, QueryContext context) throws Exception {
        // NOT is read before the comparison, so NOT a = b becomes NOT(a = b), and NOT NOT x nests
        // twice.
        if (parser.accept("NOT")) {
            return Expression.condition("NOT", list(not(parser, context)));
        }
        Expression left = additive(parser, context);
        if (parser.accept("IS")) {
            boolean negated = parser.accept("NOT");
            parser.expect("NULL");
            return Expression.condition(negated ? "IS NOT NULL" : "IS NULL", list(left));
        }
        // At most one comparison is read at this level, and a chain such as a = b = c leaves the
        // second "=" unread. The order in the array does not matter, since the tokenizer already
        // delivers "<=" and "<>" as single tokens.
        for (String comparison : new String[] {"=", "<>", "!=", "<", "<=", ">", ">="}) {
            if (parser.accept(comparison)) {
                return Expression.condition(comparison, list(left, additive(parser, context)));
            }
        }
        return left;
    }

    /**
     * Tracing the loop: a + b || c gives CONCAT(a+b, c), and a || b + c gives CONCAT(a, b+c).
     * BitwiseAND shares the precedence level of + and -.
     */
    private static Expression additive(TableNameInput parser, QueryContext context) throws Exception {
        Expression left = multiplicative(parser, context);
        for (ArithmeticOperator op; (op = operator(parser, ArithmeticOperator.PLUS, ArithmeticOperator.MINUS,
            ArithmeticOperator.CONCAT, ArithmeticOperator.BitwiseAND)) != null; ) {
            // || binds more loosely than + and -, so its right side is the whole sum after it
            left = Expression.operation(op, list(left, op == ArithmeticOperator.CONCAT ? additive(parser, context) : multiplicative(parser, context)));
        }
        return left;
    }

    private static Expression multiplicative(TableNameInput parser, QueryContext context) throws Exception {
        Expression left = unary(parser, context);
        for (ArithmeticOperator op; (op = operator(parser, ArithmeticOperator.MULTIPLY, ArithmeticOperator.DIVIDE,
            ArithmeticOperator.MODULUS)) != null; ) {
            left = Expression.operation(op, list(left, unary(parser, context)));
        }
        return left;
    }

    /**
     * Tries each operator's symbol in turn and consumes the first that matches. The null it
     * returns when none match is what ends the loops above.
     */
    private static ArithmeticOperator operator(TableNameInput parser, ArithmeticOperator... operators) {
        for (ArithmeticOperator op : operators) {
            if (parser.accept(SqlFormatter.symbol(op))) {
                return op;
            }
        }
        return null;
    }

    private static Expression unary(TableNameInput parser, QueryContext context) throws Exception {
        // Unary minus is a one-operand MINUS operation; "--5" nests as MINUS(MINUS(5)).
        if (parser.accept("-")) {
            return Expression.operation(ArithmeticOperator.MINUS, list(unary(parser, context)));
        }
        Token token = parser.next();
        switch (token.kind) {
            case STRING:
                return new LiteralExpression(LiteralType.STRING, token.text);
            case NUMBER:
                try {
                    // The text of a NUMBER token is not validated by the tokenizer, so a token
                    // such as "1.2.3" is caught here.
                    return new LiteralExpression(LiteralType.NUMBER, new BigDecimal(token.text));
                } catch (NumberFormatException ex) {
                    throw parser.error("Invalid number '" + token.text + "'.");
                }
            case PARAMETER:
                Expression parameter = Expression.parameter(token.text);
                // Without a context the parameter is still returned but is recorded nowhere.
                if (context != null) {
                    context.getParameters().add(parameter);
                }
                return parameter;
            default:
                break;
        }
        // NULL is a WORD token, so it is checked by text before the name test below, which would
        // reject it as a reserved word.
        if (token.is("NULL")) {
            return new LiteralExpression(LiteralType.NULL, null);
        }
        // Parentheses restart at the top precedence level, so (a OR b) AND c keeps the OR inside.
        if (token.is("(")) {
            Expression inner = or(parser, context);
            parser.expect(")");
            return inner;
        }
        if (!token.isName()) {
            // Reserved words such as FROM, and symbols that cannot begin an operand, end up here.
            throw parser.unexpected();
        }
        List<String> parts = new ArrayList<>();
        parts.add(token.text);
        while (parser.accept(".")) {
            parts.add(parser.name());
        }
        if (parser.accept("(")) {
            // A dotted function name is kept whole, joined with dots; for example, S.F(x) calls
            // "S.F".
            return Expression.function(String.join(".", parts), arguments(parser, context));
        }
        // The last part is the column and the parts before it qualify its table. For example,
        // S.T.C gives column C of schema S and table T, while a bare C has a null owner.
        String name = parts.remove(parts.size() - 1);
        return Expression.column(parts.isEmpty() ? null : resolution(parser, parts, null, null), name);
    }
}
