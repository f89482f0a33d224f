package MeldaRex;

/**
 * Works out the length, precision and scale of a JDBC type: TypeMap under the names RecordLoader
 * uses.
 */
interface TypeFormatRules {
    /** The given values where they are numbers, the type's defaults where they are not. */
    ColumnSize resolve(int type, Object length, Object precision, Object scale);

    /**
     * The default precision; a type with none falls back to its default length.
     */
    int defaultPrecision(int type);

    /** The default scale. */
    int defaultScale(int type);
}
