package MeldaRex;

/**
 * Makes the settings of a new HTTP request.
 */
final class ConnectionPropertiesFactory {
    private ConnectionPropertiesFactory() {}

    static ConnectionProperties7 create() {
        // Each call returns a new, empty set of settings.
        return new ConnectionProperties7();
    }
}
