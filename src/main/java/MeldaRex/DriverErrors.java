/*
 * Turns a numeric driver error code into an ApiException with a fixed message.
 */
package MeldaRex;

/**
 * The errors the driver raises by code.
 */
final class DriverErrors {
    private DriverErrors() {}

    static ApiException byCode(int code) {
        String message;
        switch (code) {
            case 201:
                message = "The connection is closed.";
                break;
            case 240:
                message = "No connection is given.";
                break;
            // Any other code gets a generic text; for example, 17 gives "Error 17.". Every code,
            // known or not, goes out in category STMT.
            default:
                message = "Error " + code + ".";
        }
        return ErrorUtil.toException(new ErrorBuilder.Builder().code(code).message(message).category(ErrorCategory.STMT).build());
    }
}
