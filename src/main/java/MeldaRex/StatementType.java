package MeldaRex;

/**
 * The kind of statement a parsed query holds.
 */
public enum StatementType {
    SELECT,
    SELECTINTO,
    EXECUTE,
    LOADFOLDER
}
