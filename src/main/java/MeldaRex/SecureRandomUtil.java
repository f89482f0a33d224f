/*
 * Fills fresh byte arrays from one SecureRandom created when the class loads and shared by every
 * call; a length of zero gives an empty array.
 */
package MeldaRex;

import java.security.SecureRandom;

/** Random bytes for keys and IVs. */
final class SecureRandomUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    private SecureRandomUtil() {}

    static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
