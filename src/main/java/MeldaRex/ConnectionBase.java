package MeldaRex;

/**
 * A connection: the settings from its connection string, and the driver that accepts its
 * creator name, opened with them.
 */
public class ConnectionBase {
    protected ConnectionSettings2 settings;
    protected BaseDriver driver;

    public ConnectionBase() throws ApiException {}

    public ConnectionBase(String source, String creatorName, PropertyProvider props, int creatorMethod) throws ApiException {
        settings = new ConnectionSettings2(source, props);
        if (!CdsDriver.acceptsUrl(creatorName)) {
            throw new ApiException("Connection", "No driver accepts the name '" + creatorName + "'.");
        }
        driver = new CdsDriver(settings);
        try {
            driver.open(false);
        } catch (ApiException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new ApiException("Connection", StringUtil.getMessage(ex));
        }
    }

    public BaseDriver getDriver() {
        return driver;
    }

    public ConnectionSettings2 getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return driver != null && driver.isInitialized();
    }
}
