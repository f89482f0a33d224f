package MeldaRex;

import java.io.ByteArrayOutputStream;

/**
 * Builds a record of fixed-width fields, text and raw bytes; toByteArray gives it back.
 */
class RecordWriter extends ByteArrayOutputStream {
    private final boolean truncate;

    /** @param truncate when true a value longer than its field is cut to the width, else refused */
    RecordWriter(boolean truncate) {
        this.truncate = truncate;
    }

    /** Writes the value padded with spaces to width bytes. */
    void writeField(String value, int width, String fieldName) {
        // The width is counted in characters; the bytes written depend on ByteUtil.encode.
        if (value.length() > width) {
            if (!truncate) {
                throw new IllegalArgumentException("The value of the field '" + fieldName + "' is longer than " + width + " characters: " + value);
            }
            value = value.substring(0, width);
        }
        // Left-justified: "AB" at width 4 gives "AB  ".
        writeText(String.format("%-" + width + "s", value));
    }

    /** Writes the number padded with leading zeros to width digits. */
    void writeNumber(int value, int width, String fieldName) {
        // E.g. 42 at width 5 gives "00042" and -42 gives "-0042". More digits than the width are
        // cut or refused by writeField.
        writeField(String.format("%0" + width + "d", value), width, fieldName);
    }

    void writeText(String text) {
        writeBytes(ByteUtil.encode(text));
    }

    void writeByte(int value) {
        write(value);
    }

    /** Reads a two-byte big-endian length. */
    static int readLength(byte high, byte low) {
        // The masks stop sign extension: bytes 0x01 0xFF give 511, not a negative number.
        return (high & 255) << 8 | (low & 255);
    }
}
