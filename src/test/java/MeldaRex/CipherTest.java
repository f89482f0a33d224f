package MeldaRex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class CipherTest {
    private static final HexFormat HEX = HexFormat.of();
    private static final byte[] KEY = HEX.parseHex("00010002000300040005000600070008");

    /** Bytes 0, 1, 2 ... of the given length. */
    private static byte[] data(int length) {
        byte[] data = new byte[length];
        for (int i = 0; i < length; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /** Feeds data through the cipher in chunks of the given size. */
    private static byte[] run(BlockCipher cipher, byte[] data, int chunk) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += chunk) {
            out.writeBytes(cipher.transform(Arrays.copyOfRange(data, i, Math.min(i + chunk, data.length)), false));
        }
        out.writeBytes(cipher.transform(new byte[0], true));
        return out.toByteArray();
    }

    @Test
    void ideaMatchesThePublishedVectorAndSuiteRoundTrips() throws Exception {
        AesCipherSuite suite = new AesCipherSuite();
        suite.cipherMode = BlockCipher.ECB;
        suite.paddingMode = BlockCipher.NO_PADDING;
        byte[] cipherText = suite.createEncryptor(KEY, null).transform(HEX.parseHex("0000000100020003"), true);
        assertEquals("11fbed2b01986de5", HEX.formatHex(cipherText));
        assertEquals("0000000100020003", HEX.formatHex(suite.createDecryptor(KEY, null).transform(cipherText, true)));

        suite = new AesCipherSuite();
        suite.generateKey();
        suite.generateIv();
        assertEquals(16, suite.getKey().length);
        assertEquals(8, suite.getIv().length);
        for (int length : new int[] {0, 1, 8, 13, 100}) {
            byte[] plain = data(length);
            byte[] encrypted = suite.createEncryptor(suite.getKey(), suite.getIv()).transform(plain, true);
            assertEquals(length / 8 * 8 + 8, encrypted.length);
            // chunks of 5 cut across blocks, so the decryptor holds the last one back
            assertArrayEquals(plain, run(suite.createDecryptor(suite.getKey(), suite.getIv()), encrypted, 5));
            assertArrayEquals(encrypted, run(suite.createEncryptor(suite.getKey(), suite.getIv()), plain, 3));
        }
    }

    @Test
    void cbcStreamGivesTheIvThenCiphertextTheJdkDecrypts() throws Exception {
        byte[] key = data(16);
        for (int length : new int[] {0, 5, 20000}) {
            byte[] plain = data(length);
            for (int chunk : new int[] {1, 7, 1001}) {
                InputStream in = new CbcCipherInputStream(new ByteArrayInputStream(plain), key);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[chunk];
                for (int n; (n = chunk == 1 ? in.read() : in.read(buffer)) != -1; ) {
                    if (chunk == 1) {
                        out.write(n);
                    } else {
                        out.write(buffer, 0, n);
                    }
                }
                byte[] encrypted = out.toByteArray();
                Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
                jdk.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(encrypted, 0, 16));
                assertArrayEquals(plain, jdk.doFinal(encrypted, 16, encrypted.length - 16), length + "/" + chunk);
            }
        }
    }

    @Test
    void refusesWrongKeySizes() {
        AesCipherSuite suite = new AesCipherSuite();
        assertThrows(CryptoException.class, () -> suite.setKey(new byte[8]));
        assertThrows(CryptoException.class, () -> suite.createEncryptor(new byte[24], new byte[8]));
        InputStream in = new CbcCipherInputStream(new ByteArrayInputStream(new byte[3]), new byte[10]);
        assertThrows(IllegalArgumentException.class, in::read);
    }

    @Test
    void decryptionRefusesBadPaddingAndPartBlocks() throws Exception {
        AesCipherSuite suite = new AesCipherSuite();
        suite.paddingMode = BlockCipher.NO_PADDING;
        byte[] iv = new byte[8];
        // last bytes 0, 9 (more than a block) and 2 after a 1: none is PKCS7 padding
        for (String block : new String[] {"0000000000000000", "0101010101010109", "0101010101010102"}) {
            byte[] encrypted = suite.createEncryptor(KEY, iv).transform(HEX.parseHex(block), true);
            IllegalArgumentException ex = assertThrows(IllegalArgumentException.class,
                () -> new AesCipherSuite().createDecryptor(KEY, iv).transform(encrypted, true));
            assertEquals("Bad padding.", ex.getMessage());
        }
        assertThrows(IllegalArgumentException.class, () -> new AesCipherSuite().createDecryptor(KEY, iv).transform(new byte[0], true));
        assertThrows(IllegalArgumentException.class, () -> new AesCipherSuite().createDecryptor(KEY, iv).transform(new byte[12], true));
    }
}
