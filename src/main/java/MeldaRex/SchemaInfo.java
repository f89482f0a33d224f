/*
 * Immutable record of a schema's name and its catalog, with an opaque tag kept alongside; all
 * three are set once in the constructor.
 */
package MeldaRex;

/**
 * A schema of a catalog.
 */
public class SchemaInfo {
    private final String catalog;
    private final String name;
    private final Object tag;

    public SchemaInfo(String catalog, String name, Object tag) {
        this.catalog = catalog;
        this.name = name;
        this.tag = tag;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getName() {
        return name;
    }
}
