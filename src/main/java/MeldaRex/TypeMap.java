/*
 * Gives each JDBC type a default length, precision and scale, and builds a ColumnSize from the
 * values the service sends, using the defaults wherever a value is null. getDefaultLength and
 * getDefaultPrecision call each other, but only for types the other method answers directly. For
 * numeric types the length equals the precision, and for the other types the precision equals the
 * length. The String overloads and the TypeFormatRules methods all go through the same resolve.
 */
package MeldaRex;

import java.sql.Types;

/**
 * The sizes of the JDBC types: their defaults, and the length, precision and scale of a column
 * from what the service sends (describe = resolveSize = resolve).
 */
class TypeMap implements TypeFormatRules {

    /**
     * For example, INTEGER gives 10 through the precision and TIMESTAMP gives 23. VARCHAR and any
     * type not listed give 2000.
     */
    public int getDefaultLength(int type) {
        switch (type) {
            case Types.CHAR:
            case Types.BIT:
            case Types.BOOLEAN:
                return 1;
            case Types.DATE:
                return 10;
            case Types.TIME:
                return 8;
            case Types.TIMESTAMP:
                return 23;
            case Types.LONGVARCHAR:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return Integer.MAX_VALUE;
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return getDefaultPrecision(type);
            default:
                // VARCHAR, the binary types and any other type, which is read as text
                return 2000;
        }
    }

    /**
     * Types that are not numeric fall back to their length; for example, DATE gives 10.
     */
    public int getDefaultPrecision(int type) {
        switch (type) {
            case Types.TINYINT:
                return 3;
            case Types.SMALLINT:
                return 5;
            case Types.INTEGER:
                return 10;
            case Types.BIGINT:
                return 19;
            case Types.REAL:
                return 7;
            case Types.FLOAT:
            case Types.DOUBLE:
                return 15;
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 38;
            default:
                return getDefaultLength(type);
        }
    }

    /**
     * DECIMAL and NUMERIC default to 16 digits after the point and TIMESTAMP to 3. Every other
     * type defaults to 0.
     */
    public int getDefaultScale(int type) {
        switch (type) {
            case Types.DECIMAL:
            case Types.NUMERIC:
                return 16;
            case Types.TIMESTAMP:
                return 3;
            default:
                return 0;
        }
    }

    @Override
    public int defaultPrecision(int type) {
        return getDefaultPrecision(type);
    }

    @Override
    public int defaultScale(int type) {
        return getDefaultScale(type);
    }

    @Override
    public ColumnSize resolve(int type, Object length, Object precision, Object scale) {
        return new ColumnSize(toInt(length, getDefaultLength(type)), toInt(precision, getDefaultPrecision(type)),
                toInt(scale, getDefaultScale(type)));
    }

    public ColumnSize describe(int type, String length, String precision, String scale) {
        return resolve(type, length, precision, scale);
    }

    public ColumnSize resolveSize(int type, String length, String precision, String scale) {
        return resolve(type, length, precision, scale);
    }

    /**
     * The default is computed even when the value is present, because it is passed as the fallback
     * to StringUtil.toInt.
     */
    private static int toInt(Object value, int defaultValue) {
        return value == null ? defaultValue : StringUtil.toInt(value.toString(), defaultValue);
    }
}
