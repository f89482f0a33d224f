package MeldaRex;

import java.sql.Types;

/**
 * Kinds of JDBC types, and the names made for keys the service sends without one.
 */
final class IntValidator {
    private IntValidator() {}

    static boolean isIntegerType(int type) {
        return type == Types.TINYINT || type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT;
    }

    /**
     * REAL, FLOAT and DOUBLE count as decimal along with DECIMAL and NUMERIC.
     */
    static boolean isDecimalType(int type) {
        return type == Types.DECIMAL || type == Types.NUMERIC || type == Types.REAL || type == Types.FLOAT || type == Types.DOUBLE;
    }

    /**
     * Every integer or decimal type counts as signed, and any other type does not.
     */
    static boolean isSigned(int type) {
        return isIntegerType(type) || isDecimalType(type);
    }

    /** The given parts that are not empty, joined by '_'. */
    static String buildKeyName(String catalog, String schema, String table, String column) {
        // For example, (null, "dbo", "Orders", "Id") gives "dbo_Orders_Id".
        StringBuilder name = new StringBuilder();
        for (String part : new String[] {catalog, schema, table, column}) {
            if (StringUtil.isNullOrEmpty(part)) continue;
            if (name.length() > 0) name.append('_');
            name.append(part);
        }
        return name.toString();
    }

    /** The key name of the referring column, '_', the key name of the column referred to. */
    static String buildRelationName(String fkCatalog, String fkSchema, String fkTable, String fkColumn, String pkCatalog,
                                    String pkSchema, String pkTable, String pkColumn) {
        // For example, dbo.Orders.CustId referring to dbo.Customers.Id gives
        // "dbo_Orders_CustId_dbo_Customers_Id".
        return buildKeyName(fkCatalog, fkSchema, fkTable, fkColumn) + "_" + buildKeyName(pkCatalog, pkSchema, pkTable, pkColumn);
    }
}
