package MeldaRex;

import java.sql.Types;

/**
 * A parameter of a statement: its name, direction (0 in, 1 out, 2 in/out, 3 return), JDBC type
 * and value as text. A parameter given only a name and value is an input VARCHAR.
 */
class Parameter {
    private final String name;
    private final int direction;
    private final int dataType;
    private final String value;

    Parameter(String name, Object value) {
        // A parameter with only a name and value is an input (direction 0) of type VARCHAR.
        this(name, 0, Types.VARCHAR, value);
    }

    Parameter(String name, int direction, int dataType, Object value) {
        this.name = name;
        this.direction = direction;
        this.dataType = dataType;
        // The value is kept as its toString text and null stays null, e.g. 42 is kept as "42".
        this.value = value == null ? null : value.toString();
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

    public String getValue() {
        return value;
    }
}
