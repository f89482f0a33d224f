/*
 * Turns statement trees back into SQL text. format and formatColumns each create a fresh formatter
 * with its own buffer, write the node through write, which dispatches on node type to the select,
 * EXEC, LOADFOLDER, column, literal and expression cases, and return that buffer's text. The
 * shared instance's own buffer grows only through append and is read by toSql.
 */
package MeldaRex;

import java.math.BigDecimal;

/**
 * Writes statement nodes back as SQL that parses to the same statement. Names are bracketed only
 * where needed; operands that are themselves operations are parenthesized.
 */
public class SqlFormatter {
    private static final SqlFormatter INSTANCE = new SqlFormatter();

    private final StringBuilder out = new StringBuilder();

    public static SqlFormatter getInstance() {
        return INSTANCE;
    }

    /** A formatter that collects what is appended to it. */
    public static SqlFormatter create() {
        return new SqlFormatter();
    }

    /**
     * Nothing is written to this formatter's own buffer, so repeated calls on the shared instance
     * start from empty text each time.
     */
    public String format(QueryNode node) {
        SqlFormatter formatter = create();
        formatter.write(node);
        return formatter.toSql();
    }

    /** The columns separated by commas, each with its alias: Name AS FileName, Size AS Bytes. */
    public String formatColumns(ColumnList<Column> columns) {
        SqlFormatter formatter = create();
        formatter.writeList(columns);
        return formatter.toSql();
    }

    public SqlFormatter append(SelectBuilder builder) {
        write(builder.getStatement());
        return this;
    }

    public String toSql() {
        return out.toString();
    }

    /**
     * The name as written, or in brackets when it is not a plain word or is reserved.
     */
    static String quote(String name) {
        // A name stays bare only when it is letters, digits and underscores not starting with a
        // digit and its upper-case form is not in Token.RESERVED; e.g. Size stays Size, My Col
        // becomes [My Col], and a]b becomes [a]]b] because a closing bracket is doubled.
        if (name.matches("[A-Za-z_][A-Za-z0-9_]*") && !Token.RESERVED.contains(name.toUpperCase())) {
            return name;
        }
        return "[" + name.replace("]", "]]") + "]";
    }

    static String symbol(ArithmeticOperator operator) {
        switch (operator) {
            case CONCAT:
                return "||";
            case PLUS:
                return "+";
            case MINUS:
                return "-";
            case MULTIPLY:
                return "*";
            case DIVIDE:
                return "/";
            case MODULUS:
                return "%";
            default:
                return "&";
        }
    }

    private void writeList(ColumnList<? extends QueryNode> items) {
        for (int i = 0; i < items.size(); i++) {
            // The separator goes before every item but the first, so an empty list writes nothing.
            out.append(i > 0 ? ", " : "");
            write(items.get(i));
        }
    }

    private void write(QueryNode node) {
        if (node instanceof SelectStatement) {
            SelectStatement select = (SelectStatement) node;
            out.append("SELECT ");
            if (select.getInto() != null) {
                out.append("INTO ");
                writeTable(select.getInto());
                out.append(' ');
            }
            writeList(select.getColumns());
            if (select.getTable() != null) {
                out.append(" FROM ");
                writeTable(select.getTable());
            }
            if (select.getWhere() != null) {
                out.append(" WHERE ");
                write(select.getWhere());
            }
        } else if (node instanceof InlineStatement) {
            // Items follow the procedure name after one space and are comma separated, e.g. EXEC
            // proc 1, 'a'; with no items only EXEC and the name are written.
            out.append("EXEC ").append(node.getResolution().getDisplayName());
            out.append(node.getItems().isEmpty() ? "" : " ");
            writeList(node.getItems());
        } else if (node instanceof LoadFolderNode) {
            out.append("LOADFOLDER INTO ").append(node.getResolution().getDisplayName());
            ColumnList<QueryOption> options = ((LoadFolderNode) node).getOptions();
            for (int i = 0; i < options.size(); i++) {
                // The first option is introduced by WITH and each later one by a comma, e.g.
                // LOADFOLDER INTO t WITH Path = 'x', Depth = 2.
                out.append(i > 0 ? ", " : " WITH ").append(quote(options.get(i).getName())).append(" = ");
                write(options.get(i).getValue());
            }
        } else if (node instanceof Column) {
            Column column = (Column) node;
            write(column.getExpression());
            if (column.hasAlias()) {
                // The alias written is the column's full name, bracketed when quote requires it.
                out.append(" AS ").append(quote(column.getFullName()));
            }
        } else if (node instanceof LiteralExpression) {
            Object value = ((LiteralExpression) node).getValue();
            // The literal type is checked first, so a NULL literal is never written as the quoted
            // text 'null' that String.valueOf would give.
            if (((LiteralExpression) node).getType() == LiteralType.NULL) {
                out.append("NULL");
            } else if (value instanceof BigDecimal) {
                // toPlainString avoids exponent form, so 1E+3 is written as 1000.
                out.append(((BigDecimal) value).toPlainString());
            } else {
                // Every other value becomes a string literal with embedded quotes doubled, e.g.
                // it's becomes 'it''s'.
                out.append('\'').append(String.valueOf(value).replace("'", "''")).append('\'');
            }
        } else if (node instanceof Expression) {
            writeExpression((Expression) node);
        }
    }

    private void writeExpression(Expression expression) {
        ColumnList<Expression> args = expression.getArguments();
        switch (expression.getKind()) {
            case PARAMETER:
                out.append(expression.getName());
                break;
            case COLUMN:
                if (expression.getOwner() != null) {
                    out.append(expression.getOwner().getDisplayName()).append('.');
                }
                // A star is never bracketed; other names go through quote, after the owner's
                // display name and a dot when there is an owner.
                out.append("*".equals(expression.getName()) ? "*" : quote(expression.getName()));
                break;
            case FUNCTION:
                out.append(expression.getName()).append('(');
                writeList(args);
                out.append(')');
                break;
            case OPERATION:
                // A one-argument operation is written as unary minus whatever its operator is.
                if (args.size() == 1) {
                    out.append('-');
                    writeOperand(args.get(0));
                } else {
                    writeOperand(args.get(0));
                    out.append(' ').append(symbol(expression.getOperator())).append(' ');
                    writeOperand(args.get(1));
                }
                break;
            // Remaining kinds are written with their name as the operator: NOT as a prefix, after
            // a single operand as a suffix, and between two operands otherwise.
            default:
                String operator = expression.getName();
                if (operator.equals("NOT")) {
                    out.append("NOT ");
                    writeOperand(args.get(0));
                } else if (args.size() == 1) {
                    writeOperand(args.get(0));
                    out.append(' ').append(operator);
                } else {
                    writeOperand(args.get(0));
                    out.append(' ').append(operator).append(' ');
                    writeOperand(args.get(1));
                }
                break;
        }
    }

    private void writeOperand(Expression operand) {
        // Only operations and conditions get parentheses, so a + (b * c) keeps its grouping while
        // columns, literals and function calls stay bare.
        boolean nested = operand.getKind() == ValueKind.OPERATION || operand.getKind() == ValueKind.CONDITION;
        out.append(nested ? "(" : "");
        write(operand);
        out.append(nested ? ")" : "");
    }

    private void writeTable(QueryResolution table) {
        // A nested source is written as its statement in parentheses, e.g. (SELECT * FROM t) AS x.
        if (table.isNested()) {
            out.append('(');
            write((QueryNode) table.getNestedSource());
            out.append(')');
        } else {
            // Table names are written as their resolution displays them and do not go through
            // quote; a table function adds its arguments in parentheses.
            out.append(table.getDisplayName());
            if (table.isFunction()) {
                out.append('(');
                writeList(table.getFunctionCall().getArguments());
                out.append(')');
            }
        }
        if (table.getAlias() != null) {
            out.append(" AS ").append(quote(table.getAlias()));
        }
    }
}
