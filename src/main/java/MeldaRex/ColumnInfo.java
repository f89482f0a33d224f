/*
 * Holds one immutable column description, set in full by the constructor and read through getters
 * for the name, table, JDBC type, size and four flags.
 */
package MeldaRex;

/**
 * A column of a table or of a result: where it comes from, its JDBC type with length, precision
 * and scale, and its flags.
 */
public class ColumnInfo {
    private final int ordinal;
    private final String catalog;
    private final String schema;
    private final String table;
    private final String columnName;
    private final int dataType;
    private final int subType;
    private final int length;
    private final int precision;
    private final int scale;
    private final boolean hasDefault;
    private final boolean key;
    private final boolean readOnly;
    private final boolean autoIncrement;
    private final boolean hidden;
    private final boolean required;
    private final boolean caseSensitive;
    private final String remarks;
    private final Object defaultValue;
    private final Object tag;

    /**
     * There are twenty arguments, and many are adjacent booleans in the order hasDefault, key,
     * readOnly, autoIncrement, hidden, required, caseSensitive. A swapped pair still compiles, so
     * check each call site against this order when changing it.
     */
    public ColumnInfo(int ordinal, String catalog, String schema, String table, String columnName, int dataType, int subType,
                      int length, int precision, int scale, boolean hasDefault, boolean key, boolean readOnly,
                      boolean autoIncrement, boolean hidden, boolean required, boolean caseSensitive, String remarks,
                      Object defaultValue, Object tag) {
        this.ordinal = ordinal;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.columnName = columnName;
        this.dataType = dataType;
        this.subType = subType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.hasDefault = hasDefault;
        this.key = key;
        this.readOnly = readOnly;
        this.autoIncrement = autoIncrement;
        this.hidden = hidden;
        this.required = required;
        this.caseSensitive = caseSensitive;
        this.remarks = remarks;
        this.defaultValue = defaultValue;
        this.tag = tag;
    }

    public String getColumnName() {
        return columnName;
    }

    /** The table the column is read from. */
    public String getBaseTable() {
        // Returns the table argument of the constructor; there is no separate base-table field.
        return table;
    }

    public int getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    /**
     * Nullability is stored inverted as required, so a column built with required true reports
     * false here. ColumnDescriptor.derive copies this answer into the nullable flag of the new
     * column.
     */
    public boolean isNullable() {
        return !required;
    }

    public boolean isAutoIncrement() {
        return autoIncrement;
    }

    public boolean isCaseSensitive() {
        return caseSensitive;
    }

    /**
     * Kept apart from defaultValue: nothing ties the two, so this can be true while the stored
     * default value is null.
     */
    public boolean hasDefault() {
        return hasDefault;
    }
}
