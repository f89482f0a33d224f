package MeldaRex;

/**
 * Errors of the value functions: the function's name is the code, the message is localized.
 */
final class FunctionErrors {
    private FunctionErrors() {}

    static ApiException create(String function, String message, Object[] args) {
        // The code is the function's name, not a status, so callers cannot read it as an HTTP
        // code.
        return new ApiException(function, LocalizedMessages.format(message, args));
    }
}
