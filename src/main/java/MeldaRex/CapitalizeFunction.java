/*
 * Upper-cases the first character when it is a letter and keeps the rest, so "1abc" stays as it
 * is. Null or empty input gives "", and the locale argument is not used.
 */
package MeldaRex;

public class CapitalizeFunction extends BaseFormatter implements ValueFormatter {
    @Override
    public String capitalize(String data, String[] locale) throws ApiException {
        if (StringUtil.isNullOrEmpty(data)) {
            return "";
        }

        char firstChar = data.charAt(0);

        if (Character.isLetter(firstChar)) {
            firstChar = Character.toUpperCase(firstChar);
        }

        return firstChar + data.substring(1);
    }
}
