/*
 * Reads every source row into memory and closes the source, then builds one output row per input
 * row by evaluating each select item. The items come from the select list, with '*' expanded to
 * the source's columns. Output column types come from the source column for a plain column
 * reference, otherwise from the first computed value. The column mapping and execution context
 * must be set before open, since open reads the context and the evaluation looks up columns
 * through the mapping.
 */
package MeldaRex;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Evaluates a select list over the rows of a source result, in memory. A source without columns
 * stands for the one row of a select without FROM. Function calls are computed here when the
 * context's SourceResolvesFunctions is Disable; otherwise the source has computed them, under
 * the call's text.
 */
class ProjectionResult extends MemoryResultBuilder.MemoryResult {
    /**
     * Each function takes its arguments as strings and returns a string; UPPER, LOWER and LENGTH
     * read only the first, e.g. LENGTH of "abc" gives "3". The keys are upper case because lookup
     * upper-cases the called name.
     */
    private static final Map<String, SqlFunction> FUNCTIONS = Map.of(
        "UPPER", p -> p[0].toUpperCase(),
        "LOWER", p -> p[0].toLowerCase(),
        "LENGTH", p -> String.valueOf(p[0].length()),
        "ATAN", new AtanFunction());

    private final ConnectionSettings2 settings;
    private final SelectStatement select;
    private final ApiResponse source;
    private ColumnMapping mapping;
    private ExecutionContext context;
    private boolean strict = true;

    ProjectionResult(ConnectionSettings2 settings, SelectStatement select, ApiResponse source) {
        super(settings, new ColumnInfo[0], new ArrayList<Object[]>());
        this.settings = settings;
        this.select = select;
        this.source = source;
    }

    public void setColumnMapping(ColumnMapping mapping) {
        this.mapping = mapping;
    }

    public void setExecutionContext(ExecutionContext context) {
        this.context = context;
    }

    /** Strict: a column the source does not have is an error; else it reads as NULL. */
    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public void open() throws Exception {
        ColumnInfo[] sourceColumns = source.getColumns();
        List<Object[]> input = new ArrayList<Object[]>();
        // The empty row lets a select without FROM, e.g. SELECT 1, produce exactly one output row.
        if (sourceColumns.length == 0) input.add(new Object[0]);
        while (source.next()) {
            Object[] row = new Object[sourceColumns.length];
            for (int i = 0; i < row.length; i++) row[i] = source.getObject(i);
            input.add(row);
        }
        // Rows are copied before closing, so everything below works only on input.
        source.close();
        boolean inMemory = "Disable".equalsIgnoreCase(context.getProperty(ConnectionProperty.SourceResolvesFunctions));
        List<Expression> items = new ArrayList<Expression>();
        List<String> names = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        for (Column column : select.getSelectList()) {
            // The wildcard expands to every source column in source order, with the column name as
            // both name and label.
            if (column.getItemKind() == ItemKind.WILDCARD) {
                for (ColumnInfo c : sourceColumns) {
                    items.add(Expression.column(null, c.getColumnName()));
                    names.add(c.getColumnName());
                    labels.add(c.getColumnName());
                }
            } else {
                items.add(column.getExpression());
                names.add(column.getText());
                labels.add(column.getFullName());
            }
        }
        for (Object[] in : input) {
            Object[] row = new Object[items.size()];
            for (int i = 0; i < row.length; i++) row[i] = value(items.get(i), in, inMemory);
            rows.add(row);
        }
        columns = new ColumnInfo[items.size()];
        for (int i = 0; i < columns.length; i++) {
            Expression item = items.get(i);
            // Only plain column items that the mapping finds take the source column's type; any
            // other item is typed from its value in the first row, and with no rows that value is
            // null, giving VARCHAR.
            int index = item.getKind() == ValueKind.COLUMN ? mapping.indexOf(item.getName()) : -1;
            Object first = rows.isEmpty() ? null : rows.get(0)[i];
            ColumnInfo type = index >= 0 ? sourceColumns[index] : describe(first);
            columns[i] = ColumnDescriptor.derive(i, type.getBaseTable(), type.getBaseTable(), names.get(i), labels.get(i), type);
        }
    }

    private Object value(Expression e, Object[] row, boolean inMemory) throws Exception {
        switch (e.getKind()) {
            case NULL:
            case LITERAL:
                return ((LiteralExpression) e).getValue();
            case COLUMN:
                return column(e.getName(), row);
            case FUNCTION:
                // The source supplied the result as a column named by the SqlFormatter text of the
                // call, so it is read like any other column.
                if (!inMemory) return column(SqlFormatter.getInstance().format(e), row);
                SqlFunction function = FUNCTIONS.get(e.getName().toUpperCase());
                if (function == null) throw ErrorFactory.create(ErrorCategory.STMT, "The function " + e.getName() + " is not supported.");
                String[] args = new String[e.getArguments().size()];
                for (int i = 0; i < args.length; i++) {
                    // Arguments are always evaluated in memory, so nested calls are computed here
                    // too; a null argument makes the whole call null.
                    Object arg = value(e.getArguments().get(i), row, true);
                    if (arg == null) return null;
                    // A BigDecimal is written without exponent, e.g. 1E+3 becomes "1000".
                    args[i] = arg instanceof BigDecimal ? ((BigDecimal) arg).toPlainString() : arg.toString();
                }
                return function.evaluate(args);
            case OPERATION:
                ColumnList<Expression> operands = new ColumnList<Expression>();
                // Each operand is evaluated for this row first and wrapped as a literal, so the
                // operation itself evaluates without reading columns.
                for (Expression operand : e.getArguments()) operands.add(literal(value(operand, row, inMemory)));
                return Expression.operation(e.getOperator(), operands).evaluate().getValue();
            default:
                return e.evaluate().getValue();
        }
    }

    private Object column(String name, Object[] row) throws Exception {
        int index = mapping.indexOf(name);
        if (index >= 0) return row[index];
        // When strict is false, a missing column reads as NULL instead of failing.
        if (strict) throw ErrorFactory.create(ErrorCategory.STMT, "The column " + name + " is not in the source.");
        return null;
    }

    private static LiteralExpression literal(Object value) {
        if (value == null) return new LiteralExpression(LiteralType.NULL, null);
        // Any Number becomes a BigDecimal through its text, e.g. Integer 5 becomes 5.
        if (value instanceof Number) return new LiteralExpression(LiteralType.NUMBER, new BigDecimal(value.toString()));
        return new LiteralExpression(LiteralType.STRING, value.toString());
    }

    /** A column typed after a value: a number is DECIMAL, anything else VARCHAR. */
    private ColumnInfo describe(Object value) {
        // Only a BigDecimal counts as DECIMAL; an Integer or a null value falls to VARCHAR.
        int type = value instanceof BigDecimal ? Types.DECIMAL : Types.VARCHAR;
        // Only a decimal passes its own scale, e.g. 12.50 gives 2.
        ColumnSize size = settings.getTypeMap().resolve(type, null, null, value instanceof BigDecimal ? ((BigDecimal) value).scale() : null);
        return new ColumnInfo(0, null, null, null, null, type, 0, size.length, size.precision, size.scale, false, false, true,
            false, false, false, false, "", null, null);
    }
}
