package MeldaRex;

import java.sql.JDBCType;

/**
 * Names of the JDBC types.
 */
final class JdbcTypes {
    private JdbcTypes() {}

    /** The JDBC name of a type, "OTHER" for a code JDBC does not define. */
    static String describe(int type) {
        try {
            // JDBCType.valueOf throws for a code it does not define, such as a vendor code.
            return JDBCType.valueOf(type).getName();
        } catch (IllegalArgumentException ex) {
            return JDBCType.OTHER.getName();
        }
    }
}
