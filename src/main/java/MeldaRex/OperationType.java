package MeldaRex;

/**
 * The operation a merge statement performs.
 */
public enum OperationType {
    MERGE_INSERT,
    MERGE_DELETE
}
