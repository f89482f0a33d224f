package MeldaRex;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs its input as a detached CMS SignedData with the key and certificate of the key store that
 * ProtectionSettings names. Unarmored output is DER; armored output is base64 text.
 */
class MessageProtector {
    private static final String HEADERS = "Content-Type: application/pkcs7-signature; name=\"smime.p7s\"\r\n"
            + "Content-Transfer-Encoding: base64\r\n\r\n";
    private boolean armored = true;
    private boolean includeHeaders = true;
    private ProtectionSettings settings;
    private byte[] input;
    private byte[] output;

    /** The owner and core are the caller's context; signing needs neither. */
    MessageProtector(Object owner, Object core) {
    }

    void setArmored(boolean armored) {
        this.armored = armored;
    }

    /**
     * Takes a "Name=value" setting. IncludeHeaders decides whether armored output starts with its MIME
     * headers; a detached signature carries no content, so there are no internal headers to include.
     */
    void config(String setting) {
        String[] pair = setting.split("=", 2);
        if (pair[0].trim().equalsIgnoreCase("IncludeHeaders")) {
            includeHeaders = Boolean.parseBoolean(pair[1].trim());
        }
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
            KeyStore store = KeyStore.getInstance(new File(settings.keyStoreFile()), password);
            String alias = null;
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
            generator.addCertificate(new JcaX509CertificateHolder(certificate));
            byte[] der = generator.generate(new CMSProcessableByteArray(input), false).getEncoded("DER");
            output = !armored ? der : ByteUtil.encode((includeHeaders ? HEADERS : "") + Base64.getMimeEncoder().encodeToString(der));
        } catch (Exception e) {
            throw new IllegalStateException("Signing failed: " + e.getMessage(), e);
        }
    }

    byte[] getOutputData() {
        return output;
    }
}
