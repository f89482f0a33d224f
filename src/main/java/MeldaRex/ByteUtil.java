package MeldaRex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte array helpers; text is one byte a character (ISO-8859-1), so lengths stay byte lengths.
 */
final class ByteUtil {
    private ByteUtil() {}

    static byte[] copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    static byte[] copyRange(byte[] data, int offset, int length) {
        // Past the end of data, Arrays.copyOfRange pads with zeros; a negative length throws.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** The first length bytes of data, or all of them when it is shorter. */
    static byte[] slice(int length, byte[] data) {
        // data must not be null.
        return copyRange(data, 0, Math.min(length, data.length));
    }

    static String decode(byte[] data, int offset, int length) {
        // ISO-8859-1 maps each byte to one char from 0 to 255, so decode and encode round-trip any
        // bytes.
        return new String(data, offset, length, StandardCharsets.ISO_8859_1);
    }

    static String readString(byte[] data, int offset, int length) {
        return decode(data, offset, length);
    }

    static String toText(byte[] data) {
        return decode(data, 0, data.length);
    }

    static byte[] encode(String text) {
        // Characters above 255 cannot be mapped and become '?'.
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] toBytes(String text) {
        return encode(text);
    }
}
