package MeldaRex;

/**
 * Maps the columns of a result to the columns of a statement.
 */
public class ColumnMapping {
}
