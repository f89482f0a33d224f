package MeldaRex;

/**
 * The ColumnSet RecordLoader reads table columns into.
 */
class ColumnInfoList extends ColumnSet {
}
