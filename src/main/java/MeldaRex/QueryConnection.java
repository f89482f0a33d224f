package MeldaRex;

/**
 * The connection a statement node runs against.
 */
public interface QueryConnection {
}
