package MeldaRex;

/**
 * The ColumnSet StreamingResultSet builds its columns in.
 */
class ColumnListBuilder extends ColumnSet {
}
