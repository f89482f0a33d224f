package MeldaRex;

/**
 * The kind of an expression node.
 */
public enum ValueKind {
    NULL,
    LITERAL,
    PARAMETER,
    COLUMN,
    FUNCTION,
    OPERATION,
    CONDITION
}
