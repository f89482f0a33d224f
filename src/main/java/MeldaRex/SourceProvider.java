package MeldaRex;

/**
 * Supplies the data a connection reads.
 */
public interface SourceProvider {
}
