package MeldaRex;

/**
 * One column of a foreign key: the primary key column it refers to and the column that refers.
 */
public class ForeignKeyInfo {
    /**
     * This is the column's position within a multi-column key, as in DatabaseMetaData's KEY_SEQ.
     */
    private final short keySequence;
    private final String pkCatalog;
    private final String pkSchema;
    private final String pkTable;
    private final String pkColumn;
    private final String fkCatalog;
    private final String fkSchema;
    private final String fkTable;
    private final String fkColumn;
    /** The name of the primary key referred to, made from its column when the service sends none. */
    private final String pkName;
    /** The name of the foreign key, made from both columns when the service sends none. */
    private final String fkName;
    /** DatabaseMetaData's deferrability: 7 is importedKeyNotDeferrable. */
    private final int deferrability;
    private final Object tag;

    /**
     * The values are stored as given. The fallback key names come from the caller, for example
     * through IntValidator.buildKeyName.
     */
    public ForeignKeyInfo(short keySequence, String pkCatalog, String pkSchema, String pkTable, String pkColumn, String fkCatalog,
                          String fkSchema, String fkTable, String fkColumn, String pkName, String fkName, int deferrability, Object tag) {
        this.keySequence = keySequence;
        this.pkCatalog = pkCatalog;
        this.pkSchema = pkSchema;
        this.pkTable = pkTable;
        this.pkColumn = pkColumn;
        this.fkCatalog = fkCatalog;
        this.fkSchema = fkSchema;
        this.fkTable = fkTable;
        this.fkColumn = fkColumn;
        this.pkName = pkName;
        this.fkName = fkName;
        this.deferrability = deferrability;
        this.tag = tag;
    }

    public String getPkTable() {
        return pkTable;
    }

    public String getPkColumn() {
        return pkColumn;
    }

    public String getFkTable() {
        return fkTable;
    }

    public String getFkColumn() {
        return fkColumn;
    }

    public String getFkName() {
        return fkName;
    }

    public String getPkName() {
        return pkName;
    }
}
