package MeldaRex;

/**
 * Where an error comes from.
 */
public enum ErrorCategory {
    /**
     * ErrorSource.DATA_SOURCE is this same constant, so both names compare equal.
     */
    DATA_SOURCE,
    STMT
}
