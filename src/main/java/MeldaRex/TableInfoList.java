package MeldaRex;

/**
 * The TableInfo records read from an answer.
 */
class TableInfoList extends ItemList<TableInfo> {
    /**
     * Starts from a zero-length TableInfo array, so a fresh list holds no records.
     */
    TableInfoList() {
        super(new TableInfo[0]);
    }
}
