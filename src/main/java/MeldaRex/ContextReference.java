package MeldaRex;

/**
 * Points at what a result was built from.
 */
class ContextReference {
    /**
     * Null until set; its type is not fixed.
     */
    Object value;
}
