/*
 * Holds the description of one table or view in final fields that the constructor sets once. Only
 * the schema, name and type are read back through getters; the tests use the name and type to
 * check listed tables in order.
 */
package MeldaRex;

/**
 * A table or view of a schema.
 */
public class TableInfo {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String type;
    private final String alias;
    private final String remarks;
    private final boolean system;
    private final Object tag;

    public TableInfo(String catalog, String schema, String name, String type, String alias, String remarks, boolean system, Object tag) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.alias = alias;
        this.remarks = remarks;
        this.system = system;
        this.tag = tag;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
