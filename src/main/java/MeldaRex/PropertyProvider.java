package MeldaRex;

/**
 * A connection-property table: a flat array of 19 strings per property, slot 0 the name and
 * slot 3 the default value.
 */
interface PropertyProvider {
    /**
     * Property n takes slots n*19 to n*19+18: e.g. the second property has its name at 19 and its
     * default at 22.
     */
    String[] getProperties();
}
