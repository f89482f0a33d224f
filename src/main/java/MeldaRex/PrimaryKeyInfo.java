/*
 * Holds one primary key column, fixed at construction: its position in the key, the key name, the
 * catalog, schema and table it belongs to, and an opaque tag. Only the sequence, the key name and
 * the column are read back.
 */
package MeldaRex;

/**
 * One column of a table's primary key.
 */
public class PrimaryKeyInfo {
    private final short keySequence;
    private final String keyName;
    private final String catalog;
    private final String schema;
    private final String table;
    private final String column;
    private final Object tag;

    public PrimaryKeyInfo(short keySequence, String keyName, String catalog, String schema, String table, String column, Object tag) {
        this.keySequence = keySequence;
        this.keyName = keyName;
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.column = column;
        this.tag = tag;
    }

    public short getKeySequence() {
        return keySequence;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getColumn() {
        return column;
    }
}
