package MeldaRex;

/**
 * Reads the execution mode of a statement.
 */
final class TypeUtil {
    /** The mode flag that asks for the result's columns only. */
    static final int SCHEMA_ONLY = 2;

    private TypeUtil() {}

    static boolean isSchemaOnly(int mode) {
        // A bit test: mode 3 counts as schema-only too, mode 1 does not.
        return (mode & SCHEMA_ONLY) != 0;
    }
}
