package MeldaRex;

/**
 * Names of connection properties that planning reads.
 */
final class ConnectionProperty {
    /** A select-list column that cannot be described is taken as text. */
    static final String FlexibleSchema = "FlexibleSchema";
    /** Disable: function calls are evaluated in memory, not by the source. */
    static final String SourceResolvesFunctions = "SourceResolvesFunctions";
    /** A query without a table is only described. */
    static final String SupportSchemaOnlyQuery = "SupportSchemaOnlyQuery";

    private ConnectionProperty() {}
}
