package MeldaRex;

/**
 * A function over its parameters.
 */
public interface SqlFunction {
    String evaluate(String[] params) throws ApiException;
}
