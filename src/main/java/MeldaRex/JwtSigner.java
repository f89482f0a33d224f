package MeldaRex;

/**
 * Signs a client JWT. Signing comes with the sign-in schemes; until then ClientJWT is refused.
 */
final class JwtSigner {
    private JwtSigner() {}

    static String sign(JwtBuilder builder) throws ApiException {
        throw new ApiException("ClientJWT", "Signing a client JWT is not available yet.");
    }
}
