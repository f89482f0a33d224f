package MeldaRex;

/**
 * Turns error descriptions into exceptions.
 */
final class ErrorUtil {
    private ErrorUtil() {}

    static ApiException toException(ErrorBuilder error) {
        return new ApiException(String.valueOf(error.code), error.message);
    }

    static ApiException wrap(ErrorBuilder error) {
        return toException(error);
    }

    static ApiException create(ErrorBuilder error) {
        return toException(error);
    }
}
