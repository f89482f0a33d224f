/*
 * Sets up a cipher suite with one 128-bit key size and a 64-bit block and IV size, in CBC mode
 * with PKCS7 padding. It passes these settings to AesEncryptor or AesDecryptor when a cipher is
 * requested. Key and IV generation fill them with random bytes, sized by dividing the bit counts
 * by eight.
 */
package MeldaRex;

public class AesCipherSuite extends BaseCipherSuite {

    public AesCipherSuite() {
        this.keySizes = new CipherKeySize[] {
            new CipherKeySize(128 , 128 , 0)
        };
        this.blockSizes = new CipherKeySize[] {
            new CipherKeySize(64 , 64 , 0)
        };
        this.ivSize = 64;
        this.blockSize = 64;
        this.keySize = 128;
        this.cipherMode = BlockCipher.CBC;
        this.paddingMode = BlockCipher.PKCS7;
    }

    @Override
    public BlockCipher createDecryptor(byte[] key, byte[] iv) throws CryptoException {
        return new AesDecryptor(key, iv, this.cipherMode , this.paddingMode , this.blockSize);
    }

    @Override
    public BlockCipher createEncryptor(byte[] key, byte[] iv) throws CryptoException {
        return new AesEncryptor(key, iv, this.cipherMode, this.paddingMode, this.blockSize);
    }

    @Override
    public void generateKey() throws CryptoException {
        // 128 / 8 gives 16 random bytes. They are stored through setKey, so whatever the base
        // class does with a key applies here too.
        setKey(SecureRandomUtil.randomBytes(keySize / 8));
    }

    @Override
    public void generateIv() throws CryptoException {
        // 64 / 8 gives 8 random bytes for the IV.
        setIv(SecureRandomUtil.randomBytes(ivSize / 8));
    }

    @Override
    public void setKey(byte[] key) throws CryptoException {
        super.setKey(key);
    }

}
