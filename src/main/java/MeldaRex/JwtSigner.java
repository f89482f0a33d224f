package MeldaRex;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Map;

/**
 * Signs a client JWT with RSA-SHA256 (RS256): header and claims as base64url JSON, then the
 * signature. The claims are iss, sub and aud when given, iat and exp (iat plus the validity time,
 * in seconds) and the builder's own claims.
 */
final class JwtSigner {
    private JwtSigner() {}

    static String sign(JwtBuilder builder) throws ApiException {
        PrivateKey key = loadKey(builder.certType, builder.cert, builder.certPassword);
        // Seconds since the epoch, as iat and exp require.
        long now = System.currentTimeMillis() / 1000;
        // For example, now 1000 and a validity of 3600 give exp 4600.
        StringBuilder claims = new StringBuilder("{\"iat\":" + now + ",\"exp\":" + (now + builder.validityTime));
        addClaim(claims, "iss", builder.issuer);
        addClaim(claims, "sub", builder.subject);
        addClaim(claims, "aud", builder.audience);
        for (Map.Entry<String, String> claim : builder.claims.entrySet()) addClaim(claims, claim.getKey(), claim.getValue());
        // The signing input is base64url(header) "." base64url(claims).
        String content = encode("{\"alg\":\"RS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encode(claims.append('}').toString().getBytes(StandardCharsets.UTF_8));
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return content + "." + encode(signature.sign());
        } catch (Exception ex) {
            throw new ApiException("ClientJWT", "The client JWT could not be signed: " + StringUtil.getMessage(ex));
        }
    }

    /**
     * The private key of the certificate: a PKCS#12 or JKS key store (its first key, opened with
     * the password) or a PKCS#8 PEM key, read from the file the value names (..FILE) or from the
     * value itself (..BLOB; a key store as base64).
     */
    private static PrivateKey loadKey(String type, String cert, String password) throws ApiException {
        String kind = type == null ? "" : type.toUpperCase();
        // The type is matched in any case. A null type is refused, with "null" in the message.
        if (!kind.matches("PFXFILE|PFXBLOB|JKSFILE|JKSBLOB|PEMKEY_FILE|PEMKEY_BLOB")) {
            throw new ApiException("ClientJWT", "The ClientJWTCertType '" + type + "' is not supported! The possible values are"
                    + " PFXFILE, PFXBLOB, JKSFILE, JKSBLOB, PEMKEY_FILE and PEMKEY_BLOB.");
        }
        try {
            // FILE kinds read the file that cert names; BLOB kinds use the text of cert itself.
            byte[] data = kind.endsWith("FILE") ? Files.readAllBytes(Paths.get(cert)) : null;
            if (kind.startsWith("PEMKEY")) {
                String pem = data != null ? new String(data, StandardCharsets.UTF_8) : cert;
                // The armor lines are removed, and MIME decoding skips line breaks. The key must
                // be an unencrypted PKCS#8 RSA key, since the password is not used.
                byte[] der = Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", ""));
                return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            }
            // A missing password opens the store with an empty one.
            char[] secret = password == null ? new char[0] : password.toCharArray();
            KeyStore store = KeyStore.getInstance(kind.startsWith("PFX") ? "PKCS12" : "JKS");
            try (InputStream in = new ByteArrayInputStream(data != null ? data : Base64.getMimeDecoder().decode(cert))) {
                store.load(in, secret);
            }
            // Aliases are walked up to the first private key; entries that hold only a certificate
            // are skipped.
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                Key key = store.getKey(aliases.nextElement(), secret);
                if (key instanceof PrivateKey) return (PrivateKey) key;
            }
            throw new ApiException("ClientJWT", "The ClientJWTCert holds no private key.");
        } catch (ApiException ex) {
            // Rethrown as it is, so the no-key message is not wrapped as "could not be read".
            throw ex;
        } catch (Exception ex) {
            throw new ApiException("ClientJWT", "The ClientJWTCert could not be read: " + StringUtil.getMessage(ex));
        }
    }

    private static void addClaim(StringBuilder claims, String name, String value) {
        // An empty or null value leaves the claim out altogether.
        if (!StringUtil.isNullOrEmpty(value)) {
            claims.append(",\"").append(StringUtil.escapeJson(name, false)).append("\":\"").append(StringUtil.escapeJson(value, false)).append('"');
        }
    }

    private static String encode(byte[] data) {
        // base64url without "=" padding, as JWT requires.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }
}
