package MeldaRex;

/**
 * A function over a list of values and its arguments.
 */
public interface ListFunction {
    /**
     * The result is text, and a failure is reported as an ApiException.
     */
    String evaluate(String[] list, String[] args) throws ApiException;
}
