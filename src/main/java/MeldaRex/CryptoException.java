package MeldaRex;

/**
 * An error raised by a cipher or a cipher stream.
 */
public class CryptoException extends Exception {
    /**
     * This is a checked exception, so cipher callers must catch or declare it.
     */
    public CryptoException(String message) {
        super(message);
    }
}
