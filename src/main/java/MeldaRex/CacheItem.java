package MeldaRex;

/**
 * An item kept in the settings' cache for a time.
 */
class CacheItem {
    private final long created;
    private final long lifetime;

    CacheItem(long created, long lifetime) {
        this.created = created;
        this.lifetime = lifetime;
    }

    public boolean isExpired() {
        // Both values are milliseconds; the item is expired from the instant created + lifetime is
        // reached, so a lifetime of 0 is expired at once.
        return System.currentTimeMillis() >= created + lifetime;
    }
}
