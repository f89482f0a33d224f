package MeldaRex;

/**
 * Localizes a message and fills its {0}, {1} ... with the arguments.
 */
final class MessageUtil {
    static final String MESSAGE_TYPE = "message";

    private MessageUtil() {}

    /** Apostrophes in the messages are plain text, so they are doubled for StringUtil.format. */
    static String format(MessageLocalizer localizer, String message, Object[] args) {
        // Each argument becomes text, and null becomes "null".
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = String.valueOf(args[i]);
        }
        // For example, "can't open {0}" becomes "can''t open {0}" before formatting.
        return StringUtil.format(localizer.localize(MESSAGE_TYPE, message).replace("'", "''"), values, false);
    }

    static CodedMessage formatCoded(MessageLocalizer localizer, String code, String message, Object[] args) {
        return new CodedMessage(code, format(localizer, message, args));
    }
}
