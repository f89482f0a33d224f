package MeldaRex;

/**
 * Rows read to be copied, as a ResultCursor.
 */
interface DataReader extends ResultCursor {
}
