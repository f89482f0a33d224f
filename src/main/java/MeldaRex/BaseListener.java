package MeldaRex;

/**
 * Base of the event listener interfaces.
 */
public interface BaseListener {
}
