package MeldaRex;

/**
 * Receives the columns and rows of an answer: the ResponseListener that MetadataResultSet is.
 */
interface RowReceiver extends ResponseListener {
}
