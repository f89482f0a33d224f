package MeldaRex;

/**
 * Maps the columns of a result to the columns of a statement.
 */
public class ColumnMapping {
    private final ColumnInfo[] columns;

    public ColumnMapping(ColumnInfo[] columns) {
        // The array is kept as given, not copied, so later changes to it show up here.
        this.columns = columns;
    }

    /** The index of the result column of that name (any case), or -1. */
    public int indexOf(String name) {
        // With duplicate names, the first match wins.
        for (int i = 0; i < columns.length; i++) {
            if (StringUtil.equalsIgnoreCase(columns[i].getColumnName(), name)) return i;
        }
        return -1;
    }
}
