package MeldaRex;

/**
 * Common base of MIME attachments, tar entries and the other small parts: shared constants and the
 * charset.
 */
public class MimeBase {
    /**
     * This zero-length array is shared, and DEFAULT_CONTENT is the same instance.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];
    /** Content of a new attachment: none. */
    public static final byte[] DEFAULT_CONTENT = EMPTY_BYTES;

    /** No charset unless a subclass keeps one. */
    public String getCharset() {
        return null;
    }
}
