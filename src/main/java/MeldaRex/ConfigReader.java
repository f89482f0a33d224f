package MeldaRex;

/**
 * Reads a setting of the running program: the Java system property of that name.
 */
final class ConfigReader {
    private ConfigReader() {}

    static String getValue(String name) {
        // Returns null when the property is not set.
        return System.getProperty(name);
    }
}
