package MeldaRex;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs its input as a detached CMS SignedData with the key and certificate of the key store that
 * ProtectionSettings names. The output is DER.
 */
class MessageProtector {
    private ProtectionSettings settings;
    private byte[] input;
    private byte[] output;

    /** The owner and core are the caller's context; signing needs neither. */
    MessageProtector(Object owner, Object core) {
    }

    /** The output is DER: there is no armored form. */
    void setArmored(boolean armored) {
    }

    /** Takes a "Name=value" setting: DER output carries no headers, so none changes it. */
    void config(String setting) {
    }

    void applySettings(ProtectionSettings settings) {
        this.settings = settings;
    }

    void setInputData(byte[] data) {
        input = data;
    }

    /** The output is kept in memory, so there is no file to overwrite. */
    void setOverwrite(boolean overwrite) {
    }

    /** Signs the input with the first key entry of the key store. */
    void process() {
        try {
            char[] password = settings.password().toCharArray();
            // The key store type is found from the file. The same password opens both the store
            // and its key.
            KeyStore store = KeyStore.getInstance(new File(settings.keyStoreFile()), password);
            String alias = null;
            // Only the first key entry in the order aliases lists them is kept. Certificate-only
            // entries are passed over.
            for (String name : Collections.list(store.aliases())) {
                if (alias == null && store.isKeyEntry(name)) {
                    alias = name;
                }
            }
            PrivateKey key = (PrivateKey) store.getKey(alias, password);
            X509Certificate certificate = (X509Certificate) store.getCertificate(alias);
            String keyType = key.getAlgorithm();
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
                    .build(new JcaContentSignerBuilder("SHA256with" + ("EC".equals(keyType) ? "ECDSA" : keyType)).build(key), certificate));
            // The signer's certificate goes into the message, so the signature can be checked from
            // the message alone.
            generator.addCertificate(new JcaX509CertificateHolder(certificate));
            // false leaves the input out of the SignedData, so the signature is detached and the
            // content travels separately.
            output = generator.generate(new CMSProcessableByteArray(input), false).getEncoded("DER");
        } catch (Exception e) {
            // Any failure, from reading the store to encoding, comes out as one
            // IllegalStateException that keeps the cause.
            throw new IllegalStateException("Signing failed: " + e.getMessage(), e);
        }
    }

    /**
     * Null until process has run.
     */
    byte[] getOutputData() {
        return output;
    }
}
