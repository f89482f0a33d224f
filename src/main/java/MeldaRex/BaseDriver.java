package MeldaRex;

/**
 * A driver opened by a connection with its settings.
 */
public abstract class BaseDriver {
    protected HeaderSource settings;
    protected DriverSession session;

    public BaseDriver(HeaderSource headerSource) {
        this.settings = headerSource;
    }

    public abstract String getDriverName();

    public void open(boolean update) throws Exception {
        onOpen(update);
    }

    protected void onOpen(boolean update) throws Exception {
    }

    protected DriverSession createSession() {
        return new DriverSession();
    }

    public boolean isInitialized() {
        return session != null && session.initialized;
    }
}
