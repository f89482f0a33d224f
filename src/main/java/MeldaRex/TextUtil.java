package MeldaRex;

/**
 * Text helpers under the name some callers use; see StringUtil.
 */
final class TextUtil {
    private TextUtil() {}

    /**
     * Delegates to StringUtil.isNullOrEmpty, so both names give the same answer.
     */
    static boolean isEmpty(String value) {
        return StringUtil.isNullOrEmpty(value);
    }
}
