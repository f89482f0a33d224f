/*
 * Connection type that passes its constructor arguments straight to ConnectionBase and adds a
 * static helper wrapping a SourceProvider in a DefaultSourceAdapter.
 */
package MeldaRex;

public class ExtendedConnection extends ConnectionBase {
  public ExtendedConnection() throws ApiException {}
  
  public static SourceAdapter wrapSource(SourceProvider source) {
    return new DefaultSourceAdapter(source);
  }

  
  public ExtendedConnection(String source, String creatorName, ConnectionProperties props, int creatorMethod) throws ApiException {
    super(source, creatorName, props, creatorMethod);
  }

  
  public static String quoteName(String tableName) {
    return null;
  }
}
