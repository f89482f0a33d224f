package MeldaRex;

/**
 * A column of a query result: a ColumnInfo that also knows its label. ColumnDescriptor is this
 * class under another name.
 */
public class ResultColumn extends ColumnInfo {
    private final String label;

    /**
     * The table argument is not passed to ColumnInfo; baseTable fills its table slot. The label is
     * kept apart from the column name.
     */
    public ResultColumn(int ordinal, String catalog, String schema, String table, String baseTable, String columnName,
                        String label, int dataType, int subType, int length, int precision, int scale, boolean key,
                        boolean readOnly, boolean autoIncrement, boolean nullable, boolean hidden, boolean hasDefault,
                        boolean caseSensitive, String remarks, Object defaultValue, Object tag) {
        // ColumnInfo takes the opposite of nullable, so nullable true reaches it as false.
        super(ordinal, catalog, schema, baseTable, columnName, dataType, subType, length, precision, scale, hasDefault, key,
                readOnly, autoIncrement, hidden, !nullable, caseSensitive, remarks, defaultValue, tag);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
