package MeldaRex;

/**
 * Plays the library's caller: opens a connection from the connection string given on the
 * command line and prints what it resolved.
 */
public class ConnectExample {
    public static void main(String[] args) throws Exception {
        String source = args.length > 0 ? args[0] : "AuthScheme=Basic;User=admin;Password=secret";
        ExtendedConnection connection = new ExtendedConnection(source, "CDS", ConnectionProperties.INSTANCE, 0);
        ConnectionSettings2 settings = connection.getSettings();
        System.out.println("Driver: " + connection.getDriver().getDriverName() + ", initialized: " + connection.isInitialized());
        for (String name : new String[] {"AuthScheme", "User", "UseStreamMode", "StreamMaxRows", "Timeout"}) {
            System.out.println(name + " = " + settings.getProperty(name));
        }
    }
}
