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
}
