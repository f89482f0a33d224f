package MeldaRex;

/**
 * A signed client JWT kept in the cache until it expires.
 */
class JwtToken extends CacheItem {
    private final String token;

    JwtToken(String token, long created, long lifetime) {
        super(created, lifetime);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
