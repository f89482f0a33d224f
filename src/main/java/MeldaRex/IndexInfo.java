package MeldaRex;

/**
 * An index of a table. The service lists none.
 */
public class IndexInfo {
}
