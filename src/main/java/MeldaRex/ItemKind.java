package MeldaRex;

/**
 * The kind of a select-list item: a plain item, or * for all columns.
 */
public enum ItemKind {
    STANDARD,
    WILDCARD;

    public static ItemKind standard() {
        return STANDARD;
    }
}
