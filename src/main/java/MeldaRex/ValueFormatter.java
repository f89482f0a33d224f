package MeldaRex;

/**
 * Formats one value; locale holds the function's further parameters.
 */
public interface ValueFormatter {
    String capitalize(String data, String[] locale) throws ApiException;
}
