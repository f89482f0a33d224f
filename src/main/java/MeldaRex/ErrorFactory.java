package MeldaRex;

/**
 * Makes the errors of a category from their messages.
 */
final class ErrorFactory {
    private ErrorFactory() {}

    /**
     * Only the message and the category are set on the builder; the code is whatever the builder
     * gives.
     */
    static ApiException create(ErrorCategory category, String message) {
        return ErrorUtil.toException(new ErrorBuilder.Builder().message(message).category(category).build());
    }

    /** The message with {0}, {1} ... filled from the arguments, caused by the error given. */
    static ApiException createWithCause(ErrorCategory category, String message, Exception cause, String... args) {
        // The arguments are filled in before the exception is made, so the message already holds
        // them.
        ApiException ex = create(category, StringUtil.format(message, args, false));
        // The cause is set after construction because create takes none.
        ex.initCause(cause);
        return ex;
    }
}
