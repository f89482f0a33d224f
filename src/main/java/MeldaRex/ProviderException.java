package MeldaRex;

/**
 * An error that reading an answer ended with, carrying the error that caused it and its wait
 * before a retry.
 */
public class ProviderException extends ApiException {
    public ProviderException(String code, String message, Exception cause) {
        super(code, message);
        initCause(cause);
        // The wait is copied only from an ApiException cause; any other cause leaves the default.
        if (cause instanceof ApiException) ErrorUtil.setRetryAfter(this, ((ApiException) cause).getRetryAfter());
    }
}
