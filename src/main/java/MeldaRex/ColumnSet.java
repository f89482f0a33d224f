package MeldaRex;

/**
 * The columns of a result or a table. ColumnListBuilder and ColumnInfoList are this list under the
 * names other callers use.
 */
class ColumnSet extends ItemList<ColumnInfo> {
    ColumnSet() {
        // Starts with no columns.
        super(new ColumnInfo[0]);
    }
}
