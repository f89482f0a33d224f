package MeldaRex;

/**
 * An error raised while running a script, with the node it was raised at.
 */
public class ScriptException extends ApiException {
    private final ScriptNode source;

    /**
     * ApiException keeps the code and the message; only the node is kept here.
     */
    public ScriptException(String code, String message, ScriptNode source) {
        super(code, message);
        this.source = source;
    }

    public ScriptNode getSource() {
        return source;
    }
}
