package MeldaRex;

/**
 * The error categories under the name some callers use.
 */
final class ErrorSource {
    /**
     * This is the very ErrorCategory constant, so == and switch treat both names alike.
     */
    static final ErrorCategory DATA_SOURCE = ErrorCategory.DATA_SOURCE;

    private ErrorSource() {}
}
