/*
 * Encrypts or decrypts one 8-byte block in place, as four big-endian 16-bit words passed through
 * eight rounds of multiplication modulo 0x10001, addition modulo 0x10000 and XOR. expandKey
 * derives the encryption subkeys from the key bytes. invertKey derives, from the same key,
 * decryption subkeys in the order cipherBlock consumes them, so cipherBlock serves both directions
 * and only the subkey array differs. Each block uses 52 subkeys: six per round and four for the
 * closing step.
 */
package MeldaRex;

public class IdeaCipher extends AesCipherSuite {

    // unsigned conversions
    private static short readWord(byte b[], int offset) {
        // The mask drops the sign bits added when the byte is promoted to int, e.g. byte 0x80
        // gives 0x8000, not 0xFFFF8000.
        return (short) (((b[offset] << 8) & 0xff00) | (b[offset + 1] & 0xff));
    }

    private static void writeWord(short s, byte b[], int offset) {
        b[offset] = (byte) (s >>> 8);
        b[offset + 1] = (byte) s;
    }

    static void expandKey(byte key[], short expandedKey[]) {
        int i;

        for (i = 0; i < expandedKey.length; i++) {
            // The first key.length/2 subkeys come straight from the key. Each later one joins bits
            // of two earlier ones, e.g. subkey 8 is subkey 1 shifted left 9 ORed with subkey 2
            // shifted right 7, and subkey 15 uses subkeys 0 and 1. Lookbacks reach up to 15
            // entries back, so the key has to supply the first eight words (16 bytes).
            if (i < (key.length / 2)) {
                // copy as is
                expandedKey[i] = readWord(key, i * 2);
            } else {
                // next subkey from the key rotated left by 25 bits
                expandedKey[i] = (short) (((((expandedKey[((i + 1) % 8) != 0 ? i - 7 : i - 15] & 0xffff)) << 9 | ((expandedKey[((i + 2) % 8) < 2 ? i - 14 : i - 6] & 0xffff)) >>> 7)) & 0xffff);
            }
        }
    }

    // builds the decryption subkeys from the encryption subkeys
    static void invertKey(byte key[], short invertedKey[]) {
        short tempKey[] = new short[52];
        int keyIndex = 0;

        expandKey(key, tempKey);

        // The first four encryption subkeys, the input of round one, become the decryption closing
        // step. Multiplied words get multiplicative inverses, and added words get additive
        // inverses modulo 0x10000.
        invertedKey[48] = mulInverse(tempKey[keyIndex++]);
        invertedKey[49] = (short) ((-tempKey[keyIndex++]) & 0xFFFF);
        invertedKey[50] = (short) ((-tempKey[keyIndex++]) & 0xFFFF);
        invertedKey[51] = mulInverse(tempKey[keyIndex++]);

        // Each pass takes one round's two multiply-add subkeys and then the next round's four
        // input subkeys, filing them into the decryption round at j from the end backwards. Eight
        // passes plus the four above fill all 52.
        for (int j = 42; j >= 0; j -= 6) {
            invertedKey[j + 4] = tempKey[keyIndex++];
            invertedKey[j + 5] = tempKey[keyIndex++];

            invertedKey[j] = mulInverse(tempKey[keyIndex++]);
            // The added words swap places between rounds, so their negated subkeys are stored
            // crosswise. At j = 0 the subkeys come from the closing step, which has no swap, so
            // they keep their order.
            if (j > 0) {
                invertedKey[j + 2] = (short) ((-tempKey[keyIndex++]) & 0xffff);
                invertedKey[j + 1] = (short) ((-tempKey[keyIndex++]) & 0xffff);
            } else {
                invertedKey[1] = (short) ((-tempKey[keyIndex++]) & 0xffff);
                invertedKey[2] = (short) ((-tempKey[keyIndex++]) & 0xffff);
            }
            invertedKey[j + 3] = mulInverse(tempKey[keyIndex++]);
        }
    }

    static void cipherBlock(byte buffer[], short key[]) {
        short x1 = readWord(buffer, 0);
        short x2 = readWord(buffer, 2);
        short x3 = readWord(buffer, 4);
        short x4 = readWord(buffer, 6);

        int keyIndex = 0;

        // Eight rounds of six subkeys each leave keyIndex at 48 for the closing step.
        for (int i = 8; i > 0; i--) {
            short y1 = mulMod(x1, key[keyIndex++]);
            // Addition binds tighter than &, so this is (x2 + subkey) mod 0x10000.
            short y2 = (short) (x2 + key[keyIndex++] & 0xFFFF);
            short y3 = (short) (x3 + key[keyIndex++] & 0xFFFF);
            short y4 = mulMod(x4, key[keyIndex++]);

            short t1 = mulMod((short) (y1 ^ y3), key[keyIndex++]);
            short t2 = mulMod((short) (t1 + (y2 ^ y4) & 0xFFFF), key[keyIndex++]);
            short t3 = (short) (t2 + t1 & 0xFFFF);

            x1 = (short) (y1 ^ t2);
            x4 = (short) (y4 ^ t3);
            // The middle words trade places every round, including the last. The closing step
            // undoes that by writing x3 before x2.
            short swapped = (short) (t3 ^ y2);
            x2 = (short) (y3 ^ t2);
            x3 = swapped;
        }

        writeWord(mulMod(x1, key[keyIndex++]), buffer, 0);
        writeWord((short) (x3 + key[keyIndex++] & 0xFFFF), buffer, 2);
        writeWord((short) (x2 + key[keyIndex++] & 0xFFFF), buffer, 4);
        writeWord(mulMod(x4, key[keyIndex]), buffer, 6);
    }

    // multiplication modulo 0x10001, where 0 stands for 0x10000
    private static short mulMod(short xs, short ys) {
        short xm = (short) ((xs & 0xFFFF) - 1 & 0xFFFF);
        short ym = (short) ((ys & 0xFFFF) - 1 & 0xFFFF);
        // With xm = x - 1 and ym = y - 1, this equals (xm+1)(ym+1), the true product where 0
        // counts as 0x10000. For x = y = 0 the int wraps to 0, which still reduces to the correct
        // 1.
        int product = (xm & 0xFFFF) * (ym & 0xFFFF) + (xm & 0xFFFF) + (ym & 0xFFFF) + 1;
        short low = (short) (product & 0xFFFF);
        short high = (short) (product >>> 16 & 0xFFFF);
        // Since 0x10000 ≡ -1, the product reduces to low - high, plus 0x10001 when that is
        // negative. For x = 0 and y = 2, the product 0x20000 splits into low 0 and high 2, which
        // gives 0xFFFF, i.e. 131072 mod 65537.
        return (short) ((low & 0xFFFF) - (high & 0xFFFF) + ((low & 0xFFFF) <= (high & 0xFFFF) ? 1 : 0) & 0xFFFF);
    }

    // multiplicative inverse modulo 0x10001 (extended Euclid)
    private static short mulInverse(short xs) {
        int dividend = 0x10001;
        int divisor = xs & 0xFFFF;
        int previous = 0;
        int coefficient = 1;

        // 0 (standing for 0x10000) and 1 are their own inverses.
        if (divisor <= 1) {
            return xs;
        }
        // For x = 2, the first pass leaves remainder 1 and coefficient -32768. The next remainder
        // is 0, so the result is -32768 + 65537 = 32769, and 2 × 32769 = 65538 ≡ 1.
        while (true) {
            int remainder = dividend % divisor;
            int quotient = dividend / divisor;
            if (remainder == 0) {
                if (coefficient < 0) {
                    coefficient += 0x10001;
                }
                return (short) (coefficient & 0xFFFF);
            }
            dividend = divisor;
            divisor = remainder;
            int saved = coefficient;
            coefficient = previous - quotient * coefficient;
            previous = saved;
        }
    }

}
