/*
 * Holds one stored procedure's catalog, schema, name, type, system flag, remarks and tag in final
 * fields set once by the constructor; only the name has a getter.
 */
package MeldaRex;

/**
 * A stored procedure of a schema.
 */
public class ProcedureInfo {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String type;
    private final boolean system;
    private final String remarks;
    private final Object tag;

    public ProcedureInfo(String catalog, String schema, String name, String type, boolean system, String remarks, Object tag) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.type = type;
        this.system = system;
        this.remarks = remarks;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }
}
