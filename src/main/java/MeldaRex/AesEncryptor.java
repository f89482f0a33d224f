package MeldaRex;

/** Encrypts IDEA blocks (IdeaCipher) in the suite's cipher mode and padding. */
class AesEncryptor extends BlockCipher {
    private final short[] subkeys;

    AesEncryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int blockSize) throws CryptoException {
        super(key, iv, cipherMode, paddingMode, blockSize, false);
        subkeys = subkeys(key, false);
    }

    /** The 52 IDEA subkeys of a 128-bit key, inverted for decryption. */
    static short[] subkeys(byte[] key, boolean inverted) throws CryptoException {
        // Only 16-byte keys pass; any other length throws before a subkey is made.
        if (key.length != 16) {
            throw new CryptoException("Invalid key size: IDEA takes a 128-bit key.");
        }
        // IDEA uses 52 subkeys: six for each of its eight rounds plus four for the output step.
        short[] subkeys = new short[52];
        if (inverted) {
            IdeaCipher.invertKey(key, subkeys);
        } else {
            IdeaCipher.expandKey(key, subkeys);
        }
        return subkeys;
    }

    @Override
    protected void processBlock(byte[] block) {
        IdeaCipher.cipherBlock(block, subkeys);
    }
}
