package MeldaRex;

/**
 * The type of a literal as written: 'text', a number or NULL.
 */
public enum LiteralType {
    /**
     * ParameterStripper writes every non-null parameter value as this type.
     */
    STRING,
    NUMBER,
    NULL
}
