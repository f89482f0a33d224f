package MeldaRex;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one connection, from a connection string "Name=value;Name=value". Names are
 * case-insensitive; a property not given takes the default of its record in the property table.
 */
public class ConnectionSettings2 implements ConnectionConfig {
    private final Map<String, String> values = new HashMap<String, String>();
    private final PropertyProvider propertyTable;
    private final TypeMap typeMap = new TypeMap();
    private final ValueConverter converter = new ValueConverter();
    private final Map<String, CacheItem> cache = new HashMap<String, CacheItem>();
    private LogWriter logger;

    public ConnectionSettings2(String connectionString, PropertyProvider propertyTable) {
        this.propertyTable = propertyTable;
        // With no string, every property falls back to the property table.
        if (connectionString == null) return;
        // A value cannot contain ';'. It may contain '=', because only the first '=' splits the
        // pair. A later pair with the same name replaces an earlier one.
        for (String pair : connectionString.split(";")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            // Name and value are trimmed, so " Timeout = 30" stores "timeout" as "30".
            values.put(pair.substring(0, eq).trim().toLowerCase(), pair.substring(eq + 1).trim());
        }
    }

    @Override
    public String getProperty(String name) {
        String key = name.toLowerCase();
        // A value that is given wins, even when it is empty.
        if (values.containsKey(key)) return values.get(key);
        String[] props = propertyTable.getProperties();
        // The table is read as records of 19 strings, with the name at offset 0 and the default at
        // offset 3. The bound skips a trailing record that is too short.
        for (int i = 0; i + 3 < props.length; i += 19) {
            if (props[i].equalsIgnoreCase(name)) return props[i + 3];
        }
        return null;
    }

    public boolean getBoolean(String name, boolean defaultValue) {
        return StringUtil.toBoolean(getProperty(name), defaultValue);
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return StringUtil.toInt(getProperty(name), defaultValue);
    }

    public boolean getFlag(String name, boolean defaultValue) {
        return getBoolean(name, defaultValue);
    }

    /** An id of this connection's session, as the log names it. */
    public String getSessionId() {
        // Identity hash codes can repeat, so this names a session for the log rather than keying
        // it.
        return Integer.toHexString(System.identityHashCode(this));
    }

    /** The CacheOptions setting. */
    public String getCacheSettings() {
        return getProperty("CacheOptions");
    }

    /** Where cached tables go when a query names no schema: the CacheSchema setting. */
    public QueryResolution getCacheLocation() {
        return QueryResolution.of(null, getProperty("CacheSchema"), null).build();
    }

    /** The execution mode bits for a query: schema-only when only its columns are asked for. */
    public int createOptions(boolean schemaOnly) {
        return schemaOnly ? TypeUtil.SCHEMA_ONLY : 0;
    }

    public String getCatalogName() {
        return getProperty("DefaultCatalog");
    }

    public String getSchemaName() {
        return getProperty("DefaultSchema");
    }

    @Override
    public synchronized LogWriter getLogger() {
        // Synchronized so only one logger is built per connection. Verbosity defaults to 1.
        if (logger == null) logger = new LogWriter(getProperty("Logfile"), getInt("Verbosity", 1));
        return logger;
    }

    public TypeMap getTypeMap() {
        return typeMap;
    }

    /** Converts values to their text (normalize = toNative). */
    public ValueConverter getObjectConverter() {
        // All four converter getters return the same instance.
        return converter;
    }

    public ValueConverter getNativeConverter() {
        return converter;
    }

    /** Converts text to the value of a JDBC type. */
    public ValueConverter getValueConverter() {
        return converter;
    }

    public ValueConverter getStringConverter() {
        return converter;
    }

    /** Items kept for the life of the connection, such as a signed token. */
    public Map<String, CacheItem> getCache() {
        // This is the live map, not a copy, so changes persist for the connection.
        return cache;
    }

    public ProcParameter[] getProcedureParameters(String catalog, String schema, String procedure) throws Exception {
        return new RemoteMetadata(this).getProcedureColumns(catalog, schema, procedure);
    }
}
