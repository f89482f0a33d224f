package MeldaRex;

/**
 * A source as a connection uses it.
 */
public interface SourceAdapter {
}
