package MeldaRex;

/** Decrypts IDEA blocks (IdeaCipher) in the suite's cipher mode and padding. */
class AesDecryptor extends BlockCipher {
    private final short[] subkeys;

    AesDecryptor(byte[] key, byte[] iv, int cipherMode, int paddingMode, int blockSize) throws CryptoException {
        super(key, iv, cipherMode, paddingMode, blockSize, true);
        // Takes the inverted subkeys, because IDEA decrypts by running the same block function
        // over them.
        subkeys = AesEncryptor.subkeys(key, true);
    }

    @Override
    protected void processBlock(byte[] block) {
        IdeaCipher.cipherBlock(block, subkeys);
    }
}
