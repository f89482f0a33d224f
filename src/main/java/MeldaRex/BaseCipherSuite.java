package MeldaRex;

/**
 * A cipher suite: its key, block and IV sizes (bits), cipher mode and padding (the BlockCipher
 * constants), the key and IV it holds, and the encryptors and decryptors it makes.
 */
public abstract class BaseCipherSuite {
    protected CipherKeySize[] keySizes;
    protected CipherKeySize[] blockSizes;
    protected int ivSize;
    protected int blockSize;
    protected int keySize;
    protected int cipherMode;
    protected int paddingMode;
    private byte[] key;
    private byte[] iv;

    public abstract BlockCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract BlockCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException;

    public abstract void generateKey() throws CryptoException;

    public abstract void generateIv() throws CryptoException;

    /** Takes a key whose size one of keySizes allows. */
    public void setKey(byte[] key) throws CryptoException {
        for (CipherKeySize size : keySizes) {
            // key.length * 8 turns bytes into bits, so a 16-byte key is checked as 128. keySizes
            // must be set by the subclass first, or the loop throws NullPointerException.
            if (size.allows(key.length * 8)) {
                // The array is kept as given, not copied, so later changes by the caller show
                // through.
                this.key = key;
                return;
            }
        }
        throw new CryptoException("Invalid key size: " + key.length * 8 + " bits.");
    }

    public void setIv(byte[] iv) {
        // No size check here, unlike setKey.
        this.iv = iv;
    }

    public byte[] getKey() {
        return key;
    }

    public byte[] getIv() {
        return iv;
    }
}
