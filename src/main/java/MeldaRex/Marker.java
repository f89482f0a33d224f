package MeldaRex;

/**
 * Marker interface.
 */
public interface Marker
{
}
