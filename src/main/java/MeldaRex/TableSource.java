package MeldaRex;

/**
 * A select seen as the source of its rows: its table and its items.
 */
public interface TableSource {
    /** The table after FROM, or null without one. */
    QueryResolution getTable();

    /** The table's name, "" without a table. */
    String getTableName();

    ColumnList<Column> getItems();

    boolean hasParameters();
}
