/*
 * Holds the inputs of a client JWT; JwtSigner.sign reads the fields directly, loading the signing
 * key from cert, certType and certPassword and writing issuer, subject, audience, the claims map
 * and exp as issue time plus validityTime.
 */
package MeldaRex;

import java.util.HashMap;
import java.util.Map;

/**
 * What a client JWT is made of: the certificate that signs it and its claims.
 */
class JwtBuilder {
    String cert;
    /**
     * Matched without regard to case against PFXFILE, PFXBLOB, JKSFILE, JKSBLOB, PEMKEY_FILE and
     * PEMKEY_BLOB; any other value is refused when signing.
     */
    String certType;
    String certPassword;
    String issuer;
    String subject;
    String audience;
    String signingAlgorithm;
    int validityTime;
    /**
     * Claims with empty values are left out of the token.
     */
    final Map<String, String> claims = new HashMap<String, String>();

    static JwtBuilder create(ConnectionProperties7 properties) {
        return new JwtBuilder();
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public void setSigningAlgorithm(String signingAlgorithm) {
        this.signingAlgorithm = signingAlgorithm;
    }

    /** Seconds the token is valid for. */
    public void setValidityTime(int validityTime) {
        this.validityTime = validityTime;
    }

    public Map<String, String> getClaims() {
        return claims;
    }
}
