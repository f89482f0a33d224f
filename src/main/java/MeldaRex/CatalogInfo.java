/*
 * Holds a catalog name with a tag, and only the name has a getter.
 */
package MeldaRex;

/**
 * A catalog of the service.
 */
public class CatalogInfo {
    private final String name;
    private final Object tag;

    public CatalogInfo(String name, Object tag) {
        this.name = name;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }
}
