package MeldaRex;

/**
 * An error raised while building or reading an archive, with its numeric code.
 */
public class ArchiveException extends RuntimeException {
    private final int code;

    /**
     * Unchecked, unlike ApiException, so callers need not declare or catch it.
     */
    public ArchiveException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
