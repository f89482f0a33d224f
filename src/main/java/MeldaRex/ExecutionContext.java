package MeldaRex;

import java.util.HashMap;
import java.util.Map;

/**
 * What an evaluation runs in: properties set on it, else its parent's, else the connection's
 * settings; and the columns of the rows it evaluates over.
 */
class ExecutionContext {
    private final ConnectionSettings2 settings;
    private final ExecutionContext parent;
    private final ColumnInfo[] columns;
    /**
     * Names are lower-cased on set and on get, so they match whatever their case.
     */
    private final Map<String, String> properties = new HashMap<String, String>();

    ExecutionContext(ConnectionSettings2 settings, ExecutionContext parent, ColumnInfo[] columns) {
        this.settings = settings;
        this.parent = parent;
        this.columns = columns;
    }

    public void setProperty(String name, String value) {
        properties.put(name.toLowerCase(), value);
    }

    public String getProperty(String name) {
        String value = properties.get(name.toLowerCase());
        if (value != null) return value;
        // An unset name is looked up in the parent chain, and only the context with no parent asks
        // the settings.
        return parent != null ? parent.getProperty(name) : settings.getProperty(name);
    }
}
