package MeldaRex;

/**
 * Turns error descriptions into exceptions.
 */
final class ErrorUtil {
    private ErrorUtil() {}

    static ApiException toException(ErrorBuilder error) {
        // The code becomes text here; isThrottled compares this text with "429".
        return new ApiException(String.valueOf(error.code), error.message);
    }

    static ApiException wrap(ErrorBuilder error) {
        return toException(error);
    }

    static ApiException create(ErrorBuilder error) {
        return toException(error);
    }

    /** Whether the service refused the request for too many requests (HTTP 429). */
    static boolean isThrottled(ApiException ex) {
        return "429".equals(ex.getCode());
    }

    static void setRetryAfter(ApiException ex, int millis) {
        ex.retryAfter = millis;
    }

    /** On throttling, puts the call's retry-after (seconds) on the error in milliseconds; returns the error. */
    static ApiException withRetryAfter(ApiException ex, HttpCall call) {
        // The key is lower-case because HttpCall stores the answer's header names lower-cased.
        String retryAfter = call.getResponseHeaders().get("retry-after");
        if (isThrottled(ex) && !StringUtil.isNullOrEmpty(retryAfter)) {
            // A value that is not a whole number gives -1, and so does a negative one. For
            // example, "2" gives 2000 ms.
            int seconds = StringUtil.toInt(retryAfter, -1);
            setRetryAfter(ex, seconds < 0 ? -1 : seconds * 1000);
        }
        return ex;
    }

    /** Whether the error was raised while reading an answer (a ProviderException). */
    static boolean isProviderError(Exception ex) {
        return ex instanceof ProviderException;
    }
}
