/*
 * Builds result-set column descriptions. The constructor passes all twenty-two values to
 * ResultColumn unchanged, and derive makes a new column that takes its type, size and flags from
 * an existing ColumnInfo.
 */
package MeldaRex;

/**
 * The ResultColumn MetadataResultSet makes.
 */
public class ColumnDescriptor extends ResultColumn {
    public ColumnDescriptor(int ordinal, String catalog, String schema, String table, String baseTable, String columnName,
                            String label, int dataType, int subType, int length, int precision, int scale, boolean key,
                            boolean readOnly, boolean autoIncrement, boolean nullable, boolean hidden, boolean hasDefault,
                            boolean caseSensitive, String remarks, Object defaultValue, Object tag) {
        super(ordinal, catalog, schema, table, baseTable, columnName, label, dataType, subType, length, precision, scale, key,
                readOnly, autoIncrement, nullable, hidden, hasDefault, caseSensitive, remarks, defaultValue, tag);
    }

    /**
     * A column named and labelled as given, read from the table given, with the type, size and
     * flags of another column.
     */
    static ColumnDescriptor derive(int ordinal, String baseTable, String table, String columnName, String label, ColumnInfo type) {
        // Catalog and schema are null, sub-type is 0, remarks are empty, and default and tag are
        // null. Key, read-only and hidden are false. Only type, length, precision, scale,
        // auto-increment, nullability, default presence and case sensitivity come from the given
        // column.
        return new ColumnDescriptor(ordinal, null, null, table, baseTable, columnName, label, type.getDataType(), 0,
                type.getLength(), type.getPrecision(), type.getScale(), false, false, type.isAutoIncrement(), type.isNullable(),
                false, type.hasDefault(), type.isCaseSensitive(), "", null, null);
    }
}
