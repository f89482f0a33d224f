package MeldaRex;

/**
 * A statement created on a back end.
 */
interface StatementHandle {
    StatementRequest getRequest();
}
