package MeldaRex;

/**
 * A driver opened by a connection with its settings.
 */
public abstract class BaseDriver {
    protected HeaderSource settings;
    protected DriverSession session;
    protected RemoteMetadata metadata;

    public BaseDriver(HeaderSource headerSource) {
        this.settings = headerSource;
    }

    public abstract String getDriverName();

    public void open(boolean update) throws Exception {
        onOpen(update);
    }

    /** Connects the back end over the connection's settings. */
    protected void onOpen(boolean update) throws Exception {
        // The settings given to the constructor must be a ConnectionConfig, or opening throws
        // ClassCastException.
        metadata = new RemoteMetadata((ConnectionConfig) settings);
        metadata.connect();
    }

    /** The back end, once the driver is open. */
    public RemoteMetadata getMetadata() {
        return metadata;
    }

    protected DriverSession createSession() {
        return new DriverSession();
    }

    public boolean isInitialized() {
        // False while no session is held, and until the session held marks itself initialized.
        return session != null && session.initialized;
    }
}
