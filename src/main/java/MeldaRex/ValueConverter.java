package MeldaRex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Base64;

/**
 * Converts the text the service sends to the Java value of a JDBC type (convert), and a value back
 * to its text (normalize = toNative). Binary values travel as base64; dates, times and timestamps
 * as ISO text, with or without the 'T' and the 'Z'.
 */
class ValueConverter {

    /**
     * The value as the JDBC type asks for. A decimal takes the given scale when it is not negative.
     * Text that does not read as the type throws.
     */
    public Object convert(Object value, int jdbcType, int scale) {
        if (value == null) return null;
        String text = value.toString();
        switch (jdbcType) {
            case Types.BIT:
            case Types.BOOLEAN:
                // Only "true" in any case or "1" give true. Any other text, such as "yes", gives
                // false, never an error.
                return "true".equalsIgnoreCase(text.trim()) || "1".equals(text.trim());
            case Types.TINYINT:
                // Text out of range throws as well, for example "300" for TINYINT.
                return Byte.valueOf(text.trim());
            case Types.SMALLINT:
                return Short.valueOf(text.trim());
            case Types.INTEGER:
                return Integer.valueOf(text.trim());
            case Types.BIGINT:
                return Long.valueOf(text.trim());
            case Types.REAL:
                return Float.valueOf(text.trim());
            case Types.FLOAT:
            case Types.DOUBLE:
                return Double.valueOf(text.trim());
            case Types.DECIMAL:
            case Types.NUMERIC:
                BigDecimal number = new BigDecimal(text.trim());
                // HALF_EVEN: with scale 2, 2.345 becomes 2.34 and 2.355 becomes 2.36.
                return scale < 0 ? number : number.setScale(scale, RoundingMode.HALF_EVEN);
            case Types.DATE:
                // Only the first 10 characters are read, so a timestamp text gives its date.
                // Shorter text throws.
                return Date.valueOf(text.trim().substring(0, 10));
            case Types.TIME:
                return Time.valueOf(stripZone(text).substring(0, 8));
            case Types.TIMESTAMP:
                // The "T" becomes a space and a trailing "Z" is dropped before Timestamp.valueOf
                // reads the text.
                return Timestamp.valueOf(stripZone(text).replace('T', ' '));
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return Base64.getDecoder().decode(text.trim());
            default:
                return text;
        }
    }

    /** The text of a value: a BigDecimal without exponent, binary as base64. */
    public Object normalize(Object value) {
        if (value == null || value instanceof String) return value;
        // toPlainString writes 1E+3 as "1000", with no exponent.
        if (value instanceof BigDecimal) return ((BigDecimal) value).toPlainString();
        if (value instanceof byte[]) return Base64.getEncoder().encodeToString((byte[]) value);
        return value.toString();
    }

    public Object toNative(Object value) {
        return normalize(value);
    }

    private static String stripZone(String text) {
        text = text.trim();
        // Only a final "Z" is removed; any other suffix stays.
        return text.endsWith("Z") ? text.substring(0, text.length() - 1) : text;
    }
}
