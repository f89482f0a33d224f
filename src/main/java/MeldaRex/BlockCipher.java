package MeldaRex;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A block cipher in ECB or CBC mode with PKCS7 or no padding. transform may be called chunk by
 * chunk: bytes short of a block wait for the next call, and the last call pads (or, decrypting,
 * checks and strips the padding). A plain BlockCipher encrypts with AES from the JDK; a subclass
 * supplies its own block through processBlock. Without an IV, a random one is made.
 */
public class BlockCipher {
    static final int ECB = 0;
    static final int CBC = 1;
    static final int NO_PADDING = 0;
    static final int PKCS7 = 1;

    private int cipherMode;
    private int paddingMode;
    private byte[] key;
    private byte[] iv;
    /**
     * 16 bytes is the AES block for the no-argument constructor; the other constructor sets it
     * from blockSize.
     */
    private int blockBytes = 16;
    private boolean decrypting;
    private boolean includeIv;
    private byte[] pending = new byte[0];
    private byte[] chain;
    private Cipher aes;

    public BlockCipher() {
    }

    /** blockSize in bits. */
    protected BlockCipher(byte[] key, byte[] iv, int cipherMode, int paddingMode, int blockSize, boolean decrypting) {
        this.key = key;
        this.iv = iv;
        this.cipherMode = cipherMode;
        this.paddingMode = paddingMode;
        // Bits to bytes: a 128-bit block gives 16.
        this.blockBytes = blockSize / 8;
        this.decrypting = decrypting;
    }

    public void setCipherMode(String mode) {
        // Anything but "CBC" in any case, null included, falls back to ECB.
        cipherMode = "CBC".equalsIgnoreCase(mode) ? CBC : ECB;
    }

    public void setPaddingMode(String mode) {
        // Anything but "PKCS7" in any case, null included, means no padding.
        paddingMode = "PKCS7".equalsIgnoreCase(mode) ? PKCS7 : NO_PADDING;
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /** Takes "Name=value"; IncludeIV=true puts the IV in front of the output. */
    public void config(String setting) {
        // The setting must contain '='; without one, eq is -1 and substring throws.
        int eq = setting.indexOf('=');
        if (StringUtil.equalsIgnoreCase(setting.substring(0, eq).trim(), "IncludeIV")) {
            includeIv = StringUtil.parseBoolean(setting.substring(eq + 1), false);
        }
    }

    public byte[] transform(byte[] data, boolean last) {
        byte[] head = new byte[0];
        // Only on the first call: the IV is made once, and with IncludeIV it goes in front of that
        // call's output alone. Nothing resets after the last call, so a further call continues the
        // same chain and adds no IV.
        if (chain == null) {
            if (iv == null) {
                iv = SecureRandomUtil.randomBytes(blockBytes);
            }
            chain = iv;
            head = includeIv ? iv : head;
        }
        byte[] in = Arrays.copyOf(pending, pending.length + data.length);
        System.arraycopy(data, 0, in, pending.length, data.length);
        if (last && !decrypting && paddingMode == PKCS7) {
            // pad is always 1 to blockBytes: with 16-byte blocks, 20 bytes get 12 to make 32, and
            // 32 bytes get a whole block of 16 to make 48.
            int pad = blockBytes - in.length % blockBytes;
            in = Arrays.copyOf(in, in.length + pad);
            Arrays.fill(in, in.length - pad, in.length, (byte) pad);
        }
        // Rounded down to whole blocks; the rest is kept in pending for the next call.
        int length = in.length - in.length % blockBytes;
        // Decrypting, the last whole block waits: it may hold the padding.
        if (decrypting && paddingMode == PKCS7 && !last && length == in.length && length > 0) {
            length -= blockBytes;
        }
        // On the last call nothing may wait, so without padding, or when decrypting, the total
        // must be whole blocks.
        if (last && length != in.length) {
            throw new IllegalArgumentException("Data is not a whole number of blocks.");
        }
        pending = Arrays.copyOfRange(in, length, in.length);
        byte[] out = Arrays.copyOf(head, head.length + length);
        for (int i = 0; i < length; i += blockBytes) {
            byte[] block = Arrays.copyOfRange(in, i, i + blockBytes);
            // The input block is kept because CBC decryption chains on the ciphertext, not on the
            // output.
            byte[] before = block.clone();
            // Encrypting in CBC, each plain block is XORed with the previous cipher block (the IV
            // first) before the block function.
            if (cipherMode == CBC && !decrypting) {
                xor(block, chain);
            }
            processBlock(block);
            if (cipherMode == CBC) {
                if (decrypting) {
                    // Decrypting in CBC, the XOR comes after the block function, then the chain
                    // moves to this input block.
                    xor(block, chain);
                    chain = before;
                } else {
                    chain = block;
                }
            }
            System.arraycopy(block, 0, out, head.length + i, blockBytes);
        }
        if (last && decrypting && paddingMode == PKCS7) {
            // The last byte gives the pad length; 0, more than a block, or any differing byte
            // among the last pad bytes throws. Empty output gives 0 and throws.
            int pad = out.length == 0 ? 0 : out[out.length - 1] & 0xff;
            boolean bad = pad == 0 || pad > blockBytes;
            for (int i = out.length - pad; !bad && i < out.length; i++) {
                bad = out[i] != pad;
            }
            if (bad) {
                throw new IllegalArgumentException("Bad padding.");
            }
            out = Arrays.copyOf(out, out.length - pad);
        }
        return out;
    }

    /** Runs one block in place; here AES in the JDK, keyed on first use. */
    protected void processBlock(byte[] block) {
        try {
            if (aes == null) {
                // Made on the first block and reused; ECB with no padding because this class does
                // the chaining and padding itself.
                aes = Cipher.getInstance("AES/ECB/NoPadding");
                aes.init(decrypting ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            }
            // The output overwrites the block in place.
            aes.doFinal(block, 0, block.length, block);
        } catch (GeneralSecurityException ex) {
            // Checked JCE errors, such as a key of a length AES does not take, become unchecked.
            throw new IllegalArgumentException(ex.getMessage(), ex);
        }
    }

    private static void xor(byte[] block, byte[] with) {
        for (int i = 0; i < block.length; i++) {
            // with must be at least as long as block.
            block[i] ^= with[i];
        }
    }
}
