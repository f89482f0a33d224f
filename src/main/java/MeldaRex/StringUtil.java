/*
 * Static string helpers that accept null where a plain String method would throw: emptiness and
 * equality tests, trimming and lower-casing, number and boolean parsing with fallbacks,
 * MessageFormat filling, JSON escaping and unescaping, URL encoding, exception messages and a
 * timed wait. Several methods are second names that delegate to one body.
 */
package MeldaRex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

/**
 * Null-safe string helpers shared by the library.
 */
public final class StringUtil {
    private StringUtil() {}

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(String value) {
        return isNullOrEmpty(value);
    }

    /**
     * Two nulls are equal; null and any string are not.
     */
    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isEqualIgnoreCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static String trim(String value) {
        return value == null ? null : value.trim();
    }

    /** Lower-cased form used as a case-insensitive key. */
    public static String normalize(String value) {
        return value == null ? null : value.toLowerCase();
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    /**
     * Text is trimmed before parsing, so ' 42 ' gives 42; null, empty, non-numeric or out-of-range
     * text gives the default.
     */
    public static int toInt(String value, int defaultValue) {
        if (isNullOrEmpty(value)) return defaultValue;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public static int parseInt(String value, int defaultValue) {
        return toInt(value, defaultValue);
    }

    public static boolean toBoolean(String value, boolean defaultValue) {
        if (isNullOrEmpty(value)) return defaultValue;
        // Only true in any case counts as true; other non-empty text such as yes or 1 gives false,
        // not the default.
        return "true".equalsIgnoreCase(value.trim());
    }

    public static boolean parseBoolean(String value, boolean defaultValue) {
        return toBoolean(value, defaultValue);
    }

    /** Fills {0}, {1} ... with the arguments; quoted braces '{' and '}' stay literal. */
    public static String format(String pattern, String[] args, boolean unused) {
        // For example, {0} of {1} with 3 and 7 gives 3 of 7; a lone apostrophe starts quoted text,
        // so it's must be written it''s.
        return new MessageFormat(pattern).format(args);
    }

    /** Escapes a value for a JSON string; the boolean asks for surrounding quotes. */
    public static String escapeJson(String value, boolean quote) {
        if (value == null) return null;
        StringBuilder sb = new StringBuilder(quote ? "\"" : "");
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        return quote ? sb.append('"').toString() : sb.toString();
    }

    public static String escape(String value, boolean quote) {
        return escapeJson(value, quote);
    }

    /** Undoes JSON escapes; the boolean drops surrounding quotes when there are any. */
    public static String unescape(String value, boolean unquote) {
        if (value == null) return null;
        // Quotes are dropped only when the value has at least two characters and both ends are
        // quotes, so a lone quote stays.
        if (unquote && value.length() > 1 && value.charAt(0) == '"' && value.charAt(value.length() - 1) == '"') {
            value = value.substring(1, value.length() - 1);
        }
        if (value.indexOf('\\') < 0) return value;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // A backslash at the very end has nothing to escape and is kept.
            if (c != '\\' || i + 1 == value.length()) {
                sb.append(c);
                continue;
            }
            c = value.charAt(++i);
            switch (c) {
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'u':
                    sb.append((char) Integer.parseInt(value.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String urlEncode(String value) {
        // Any literal + is encoded as %2B first, so this replace only turns encoded spaces into
        // %20, e.g. a b becomes a%20b.
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public static String getMessage(Exception ex) {
        // The simple class name stands in when the message is null or empty, so callers always get
        // some text.
        return isNullOrEmpty(ex.getMessage()) ? ex.getClass().getSimpleName() : ex.getMessage();
    }

    public static String getErrorMessage(Exception ex) {
        return getMessage(ex);
    }

    public static String describe(Exception ex) {
        return getMessage(ex);
    }

    public static String className(Object value) {
        return value.getClass().getSimpleName();
    }

    /** Waits on the monitor for up to the given milliseconds. */
    public static void waitOn(Object monitor, int millis) {
        // wait needs the monitor held, hence the block; 0 waits until notified, and an interrupt
        // ends the wait with the flag set again.
        synchronized (monitor) {
            try {
                monitor.wait(millis);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
