package MeldaRex;

/**
 * Rows read from a source, as a ResultCursor.
 */
interface RowSource extends ResultCursor {
}
