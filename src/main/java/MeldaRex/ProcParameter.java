/*
 * Holds the description of one stored-procedure parameter as a set of final fields fixed at
 * construction. Both public constructors take sixteen arguments and differ only in the fourteenth:
 * a boolean picks the one that takes signedness as given, a String picks the one that takes
 * remarks and derives signedness. Each delegates to the private constructor, which stores every
 * value. Getters expose the name, direction, JDBC type, length, precision, scale and type name.
 */
package MeldaRex;

/**
 * A parameter of a stored procedure: its direction as a JDBC procedure column type (1 in, 2 in/out,
 * 4 out, 5 return), its JDBC type with length, precision and scale, and its flags.
 */
public class ProcParameter {
    private final int ordinal;
    private final String fullName;
    private final String catalog;
    private final String schema;
    private final String procedure;
    private final String name;
    /**
     * Holds the code passed in as given; nothing here checks that it is one of the listed
     * directions.
     */
    private final int direction;
    private final int dataType;
    private final int length;
    private final int precision;
    private final int scale;
    private final boolean nullable;
    private final boolean autoIncrement;
    private final boolean signed;
    private final String typeName;
    private final String remarks;
    private final Object tag;

    /**
     * Takes the signed flag from the caller and stores null remarks; a boolean in the fourteenth
     * position selects this overload.
     */
    public ProcParameter(int ordinal, String fullName, String catalog, String schema, String procedure, String name,
                         int direction, int dataType, int length, int precision, int scale, boolean nullable,
                         boolean autoIncrement, boolean signed, String typeName, Object tag) {
        this(ordinal, fullName, catalog, schema, procedure, name, direction, dataType, length, precision, scale, nullable,
                autoIncrement, signed, typeName, null, tag);
    }

    /** The parameter as the service lists it: the signedness follows the type. */
    public ProcParameter(int ordinal, String fullName, String catalog, String schema, String procedure, String name,
                         int direction, int dataType, int length, int precision, int scale, boolean nullable,
                         boolean autoIncrement, String typeName, String remarks, Object tag) {
        // The signed flag is whatever IntValidator.isSigned answers for the JDBC type code, so a
        // caller cannot set it separately here.
        this(ordinal, fullName, catalog, schema, procedure, name, direction, dataType, length, precision, scale, nullable,
                autoIncrement, IntValidator.isSigned(dataType), typeName, remarks, tag);
    }

    /**
     * The only place the fields are assigned; references such as tag and the strings are stored as
     * passed, not copied.
     */
    private ProcParameter(int ordinal, String fullName, String catalog, String schema, String procedure, String name,
                          int direction, int dataType, int length, int precision, int scale, boolean nullable,
                          boolean autoIncrement, boolean signed, String typeName, String remarks, Object tag) {
        this.ordinal = ordinal;
        this.fullName = fullName;
        this.catalog = catalog;
        this.schema = schema;
        this.procedure = procedure;
        this.name = name;
        this.direction = direction;
        this.dataType = dataType;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
        this.autoIncrement = autoIncrement;
        this.signed = signed;
        this.typeName = typeName;
        this.remarks = remarks;
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public int getDirection() {
        return direction;
    }

    public int getDataType() {
        return dataType;
    }

    public int getLength() {
        return length;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public String getTypeName() {
        return typeName;
    }
}
