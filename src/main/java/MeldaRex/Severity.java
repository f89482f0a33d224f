package MeldaRex;

/**
 * Error severities, numbered from 0 in this order.
 */
public enum Severity {
    LOW,
    MEDIUM,
    HIGH;

    /** The name of a severity number, or the number itself when it names none. */
    public static String toName(int severity) {
        // The number is an ordinal: 1 gives MEDIUM, 5 gives "5". Reordering the constants changes
        // every name.
        return severity >= 0 && severity < values().length ? values()[severity].name() : String.valueOf(severity);
    }
}
