/*
 * Holds a fixed error code and message text, and its package-private constructor means only this
 * package creates one.
 */
package MeldaRex;

/**
 * A formatted message with its error code.
 */
public class CodedMessage {
    private final String code;
    private final String message;

    CodedMessage(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
