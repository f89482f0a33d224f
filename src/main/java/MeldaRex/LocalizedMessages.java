/*
 * Maps English message keys to the text shown to users, and offers static helpers that format,
 * code or build errors through one shared instance. localize substitutes the table's text only for
 * messages of MESSAGE_TYPE whose key is present with non-empty text; any other message comes back
 * unchanged. The helpers pass this shared instance, the key and the arguments on to MessageUtil or
 * ErrorBuilder.
 */
package MeldaRex;

import java.util.Hashtable;

public class LocalizedMessages implements MessageLocalizer {
  /**
   * The one instance handed to every static helper below.
   */
  public static LocalizedMessages instance = new LocalizedMessages();

  /**
   * Keyed by the exact English message text; lookups match whole strings with no trimming or case
   * folding.
   */
  private java.util.Hashtable<java.lang.String, java.lang.String> messages = null;

  /**
   * The constructor is protected, so outside this package only subclasses can create further
   * instances.
   */
  protected LocalizedMessages() {
    messages = new Hashtable<java.lang.String, java.lang.String>();
    // Most entries map a key to identical text, so a lookup changes nothing for them but still
    // counts as a hit.
    messages.put("Cannot read bytes from the stream.","Cannot read bytes from the stream.");
    messages.put("Cannot write bytes to the stream.","Cannot write bytes to the stream.");
    // Some entries change the wording, so the key a caller passes differs from the text the user
    // sees.
    messages.put("The request operation timed out.","The request operation is timeout.");
    messages.put("This operation is not supported.","The operation is not supported.");
    messages.put("This query is not supported: \'{0}\'","This query is not supported: \'{0}\'");
    // Placeholders such as {0} and {1} must keep the same indexes in key and value, because
    // formatting fills them after lookup.
    messages.put("The {0} protocol is not supported in this version of {1}.","The {0} protocol is not supported in this version of {1}.");
    messages.put("The remoting server can\'t write to the log file at \'{0}\'. Error: {1}.","The remoting server can\'t write to the log file at \'{0}\'. Error: {1}.");
    messages.put("The connection string cannot be empty.","The connection string cannot be empty.");
    messages.put("The database [{0}] connection string is {1}.","The database [{0}] connection string is {1}.");
    // Here the text shown reorders the words of the key.
    messages.put("Connection test successful.","Test connection successful.");
    messages.put("{0} running on port {1}.","{0} running on port {1}.");
    messages.put("{0} remoting server is starting.","{0} remoting server is starting.");
    messages.put("Local port: {0}.","Local port: {0}.");
    messages.put("Error: {0}","Error: {0}");
    messages.put("The remoting daemon cannot be started.","The remoting daemon could not be started.");
    messages.put("Display this help and exit.","Display this help and exit.");
    // Long help texts are keys too and match only when the caller passes the exact sentence,
    // spacing included.
    messages.put("The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line.","The database that clients will use to connect. If multiple databases are specified in the config file, connections are allowed to only the database specified on the command line.");
    messages.put("The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access.","The user allowed to connect. Use a configuration file to configure multiple users. If a user is specified on the command line, then only that user is given access.");
    messages.put("The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored.","The password for the user specified with the user option. If both user and password are set on the command line, the users section in the config file is ignored.");
    messages.put("The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file.","The connection string used to connect to the data source being surfaced.  If no connection string is specified on the command line, the connection string is read from the config file.");
    // The defaults stated in these help texts are plain text; nothing here reads or enforces them.
    messages.put("The port number to use to listen for TCP/IP connections. The default is 3306.","The port number to use to listen for TCP/IP connections. The default is 3306.");
    messages.put("The maximum number of allowed TCP/IP connections. The default value is 25 connections.","The maximum number of allowed TCP/IP connections. The default value is 25 connections.");
    messages.put("The session timeout time in seconds. The default is 20.","The session timeout time in seconds. The default is 20.");
    messages.put("The path of the configuration file for the daemon.","The path of configuration file for the daemon.");
    messages.put("The protocol used for remoting. The options are MYSQL or TDS. The default value is MYSQL.","The protocol used for remoting. The options are: MYSQL or TDS. The default value is MYSQL.");
    messages.put("The path of the logfile.","The path of the logfile.");
    // Only punctuation differs between this key and its value.
    messages.put("The verbosity of the log. The options are 1 (errors only) or 2 (informational). The default is 1.","The verbosity of the log. The options are 1 (errors only), 2 (informational). The default is 1.");
    messages.put("The database to test the connection with. If this property is not specified, the default database is used.","The database to test the connection with. If this property is not specified, the default database is used.");
    messages.put("Displays the NodeId of this machine.","Displays the NodeId of this machine.");
    messages.put("Displays the version of the driver.","Displays the version of the driver.");
    messages.put("Installs the license on this machine. This option will prompt you for the type of license and other details.","Installs the license on this machine. This option will prompt you for the type of license and other details.");
    messages.put("Install remoting service.","Install remoting service.");
    messages.put("Uninstall remoting service.","Uninstall remoting service.");
    // The value adds a colon before the address placeholders.
    messages.put("Incoming connection request from {0}:{1}.","Incoming connection request from: {0}:{1}.");
    messages.put("User {0} connected from {1}:{2}.","User {0} connected from {1}:{2}.");
    // The value words the failure differently and keeps {0} for the reason.
    messages.put("The query failed: \'{0}\'.","The query fails, the reason is \'{0}\'.");
    messages.put("The {0} was successful: {1} affected results ({2} ms).","The {0} was successful: {1} affected results ({2} ms).");
    messages.put("The {0} failed. Error: {1}.","The {0} failed. Error: {1}.");
    messages.put("The DSN \'{0}\' does not exist.","The DSN \'{0}\' does not exist.");
    messages.put("The database \'{0}\' doesn\'t exist.","The database \'{0}\' doesn\'t exist.");
    messages.put("Invalid operation.","Invalid operation.");
    messages.put("Selected database \'{0}\'.","Selected database \'{0}\'.");
    messages.put("Access denied for user \'{0}\'@\'{1}\'. {2}", "Access denied for user \'{0}\'@\'{1}\'. {2}");
    messages.put("The user {0} does not have the permission for {1}","The user {0} does not have the permission for {1}");
    messages.put("The \'{0}\' value for parameter {1} in function \'{2}\' is invalid.","The \'{0}\' value for parameter {1} in function \'{2}\' is invalid.");
    messages.put("The Query on multiple databases is not supported.","The Query on multiple databases is not supported.");
    // Scheduling trace formats are keyed by their full pattern, placeholder list included.
    messages.put("Enqueue {0},ts={1}(ms),total={2},used={3},len={4}.","Enqueue {0},ts={1}(ms),total={2},used={3},len={4}.");
    messages.put("Schedule incoming packet,ts={0}(ms),wait={1}(ms),cost={2}(ms),n={3}.","Schedule incoming packet,ts={0}(ms),wait={1}(ms),cost={2}(ms),n={3}.");
    messages.put("Failed attempt to schedule incoming packet,ts={0}(ms),wait={1}(ms),n={2}.","Failed attempt to schedule incoming packet,ts={0}(ms),wait={1}(ms),n={2}.");
    messages.put("Create thread to schedule incoming packet,ts={0}(ms),total={1},used={2},n={3}","Create thread to schedule incoming packet,ts={0}(ms),total={1},used={2},n={3}");
    messages.put("Thread to schedule {0} exited,ts={1}(ms),lifecycle={2}(ms),total={3},used={4},n={5}","Thread to schedule {0} exited,ts={1}(ms),lifecycle={2}(ms),total={3},used={4},n={5}");
    messages.put("Fatal exception to schedule incoming packet,ts={0}(ms),n={1},{2}","Fatal exception to schedule incoming packet,ts={0}(ms),n={1},{2}");
    // The two trailing placeholders are filled by the caller's arguments.
    messages.put("Invalid connection. The current connection could be disconnected or not be available.{0},{1}","Invalid connection. The current connection could be disconnected or not be available.{0},{1}");
    messages.put("No selected database.","No selected database.");
    // Matched as one whole sentence like the other long keys.
    messages.put("This application is unable to connect to Acme Bridge Service due to a large number of metadata requests. Please reach out to support@vendor.example for help resolving this issue.","This application is unable to connect to Acme Bridge Service due to a large number of metadata requests. Please reach out to support@vendor.example for help resolving this issue.");
    messages.put("Insufficient filtering condition in WHERE clause for system table \'{0}\'","Insufficient filtering condition in WHERE clause for system table \'{0}\'");
    // The escaped quotes are part of both key and value.
    messages.put("Require more threads to schedule SMP packet,max={0},used={1},n={2}. Please set an appropriate value for \"MaxSmpThreadNum\".","Require more threads to schedule SMP packet,max={0},used={1},n={2}. Please set an appropriate value for \"MaxSmpThreadNum\".");
    messages.put("Please specify a valid catalog in the query.", "Please specify a valid catalog in the query.");
  }

  @Override
  public java.lang.String localize(java.lang.String type, java.lang.String message) {
    // The default is the message itself, so any key missing from the table passes through
    // untranslated.
    String result = message;
    // Only MESSAGE_TYPE messages are looked up; a null type throws NullPointerException from
    // equals.
    if( type.equals(MessageUtil.MESSAGE_TYPE) ) {
      // Hashtable.get throws NullPointerException for a null message.
      String localized = messages.get(message);
      // An empty mapped value is treated like a missing one and the original message is kept.
      if (!StringUtil.isNullOrEmpty(localized))
        result = localized;
    }
    return result;
  }

  public static java.lang.String format(java.lang.String message, java.lang.Object... args ) {
    // Formats through the shared instance, so the key is looked up before its placeholders are
    // filled.
    return MessageUtil.format(instance, message, args);
  }

  public static CodedMessage formatWithCode(java.lang.String code, java.lang.String message, java.lang.Object... args ) {
    // Same as format but attaches the given code to the resulting message.
    return MessageUtil.formatCoded(instance, code, message, args);
  }

  public static ErrorBuilder.Builder exceptionBuilder(java.lang.String message, java.lang.Object... args ) {
    // Starts a new error builder whose message is localized and formatted with the given
    // arguments.
    return new ErrorBuilder.Builder().localizedMessage(instance, message, args);
  }

}
