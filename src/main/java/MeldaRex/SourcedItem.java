package MeldaRex;

/**
 * An item whose value comes from a value source.
 */
public interface SourcedItem {
    ValueSource getSource();

    boolean hasValidSource();

    /** True when the source gives the NULL literal. */
    boolean isNullSource();
}
