package MeldaRex;

/**
 * Reads the numbers the value functions take.
 */
final class NumberParser {
    private NumberParser() {}

    /** Puts the number in result[0] and tells whether the text was one. */
    static boolean tryParse(String text, double[] result) {
        try {
            // result[0] keeps its old value when the text is not a number.
            result[0] = Double.parseDouble(text);
            return true;
        } catch (NumberFormatException | NullPointerException ex) {
            return false;
        }
    }

    static void reportInvalid(String function, String value) throws ApiException {
        // The value fills {0} and the function name fills {1}.
        throw FunctionErrors.create(function, "The value '{0}' is not a valid number for function '{1}'.", new Object[] {value, function});
    }
}
