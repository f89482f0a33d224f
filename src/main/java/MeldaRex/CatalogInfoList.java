package MeldaRex;

/**
 * The CatalogInfo records read from an answer.
 */
class CatalogInfoList extends ItemList<CatalogInfo> {
    CatalogInfoList() {
        // Starts with no catalogs, from a zero-length CatalogInfo array.
        super(new CatalogInfo[0]);
    }
}
