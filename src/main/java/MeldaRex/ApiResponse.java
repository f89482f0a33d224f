package MeldaRex;

/**
 * The answer of a request, read as a ResultCursor.
 */
interface ApiResponse extends ResultCursor {
}
