package MeldaRex;

/**
 * Gives the expression an item takes its value from.
 */
public interface ValueSource {
    Expression getValue() throws Exception;
}
