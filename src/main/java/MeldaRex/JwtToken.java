package MeldaRex;

/**
 * A token kept in the settings' cache until it expires: a signed client JWT, or an OAuth access
 * token got with a refresh token.
 */
class JwtToken extends CacheItem {
    private final String token;

    /**
     * OAuthHelper passes created as epoch milliseconds and lifetime in milliseconds.
     */
    JwtToken(String token, long created, long lifetime) {
        super(created, lifetime);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
