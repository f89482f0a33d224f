package MeldaRex;

/**
 * An error raised by the library, with the code or source that raised it.
 */
public class ApiException extends Exception {
    private final String code;
    /**
     * Stays -1 unless code in this package sets it.
     */
    int retryAfter = -1;

    public ApiException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /** The milliseconds the service asked to wait before a retry, -1 when it asked for none. */
    public int getRetryAfter() {
        return retryAfter;
    }
}
