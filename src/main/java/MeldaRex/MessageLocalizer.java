package MeldaRex;

/**
 * Gives the text shown for a message of the given type.
 */
public interface MessageLocalizer {
    /**
     * type names the kind of text, e.g. MessageUtil.MESSAGE_TYPE.
     */
    String localize(String type, String message);
}
