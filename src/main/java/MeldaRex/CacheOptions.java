package MeldaRex;

/**
 * How cached columns are named, from the CacheOptions setting: a list of option names separated
 * by commas. KeepCase keeps the case of the names (else they are lower-cased); NormalizeNames
 * turns each character other than a letter, digit or underscore into an underscore. A value
 * given (true or false) wins over the list.
 */
class CacheOptions {
    final boolean keepCase;
    final boolean normalizeNames;

    private CacheOptions(boolean keepCase, boolean normalizeNames) {
        this.keepCase = keepCase;
        this.normalizeNames = normalizeNames;
    }

    static CacheOptions from(String options, String keepCase, String normalizeNames) {
        // Spaces are removed, the text is lower-cased and wrapped in commas, so only whole names
        // match: " KeepCase , x" matches, "keepcaseX" does not. Null options give an empty list.
        String list = "," + (options == null ? "" : options.replace(" ", "").toLowerCase()) + ",";
        return new CacheOptions(StringUtil.toBoolean(keepCase, list.contains(",keepcase,")),
            StringUtil.toBoolean(normalizeNames, list.contains(",normalizenames,")));
    }
}
