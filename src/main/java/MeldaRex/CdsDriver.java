package MeldaRex;

/**
 * CDS driver.
 */
public class CdsDriver extends BaseDriver {

    public CdsDriver(HeaderSource headerSource) {
        super(headerSource);
    }
    @Override
    public String getDriverName() {
        return "CDS";
    }

    @Override
    protected void onOpen(boolean update) throws Exception {
        // The session is created after the base open completes and is then marked initialised.
        super.onOpen(update);

        configureSession();
    }

    /**
     * Returns whether or not the given url is accepted by this driver.
     */
    public static boolean acceptsUrl(String url) {
        // Matches only the exact names "CDS" or the driver class name, ignoring case. Null or
        // empty is rejected.
        return !StringUtil.isNullOrEmpty(url) && (StringUtil.isEqualIgnoreCase(url, "CDS") || StringUtil.isEqualIgnoreCase(url, "cdata.jdbc.cds.CDSDriver"));
    }

    /**
     * Configures the session after connecting.
     */
    private void configureSession() {
        session = createSession();
        session.initialized = true;
    }

}
