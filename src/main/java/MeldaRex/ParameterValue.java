package MeldaRex;

import java.util.Vector;

/**
 * One name=value parameter of a header value such as {@code type; name=value; name="quoted value"}.
 */
public class ParameterValue {
    private final String name;
    private final String value;

    ParameterValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /** Parameter names are compared without regard to case. */
    public boolean hasName(String name) {
        return this.name.equalsIgnoreCase(name);
    }

    public String getValue() {
        return value;
    }

    /**
     * The parameters after the leading type, split at ';' outside quotes; quoted values lose their
     * quotes and backslash escapes.
     */
    public static Vector<ParameterValue> parse(String header) {
        Vector<ParameterValue> result = new Vector<>();
        // Text before the first ';' is the type and is skipped. Without a ';' there are no
        // parameters.
        int i = header.indexOf(';');
        while (i >= 0 && i < header.length()) {
            int eq = header.indexOf('=', i + 1);
            int semi = header.indexOf(';', i + 1);
            // A segment without '=' before the next ';' is skipped.
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                i = semi;
                continue;
            }
            String name = header.substring(i + 1, eq).trim();
            StringBuilder value = new StringBuilder();
            int j = eq + 1;
            while (j < header.length() && header.charAt(j) == ' ') j++;
            if (j < header.length() && header.charAt(j) == '"') {
                for (j++; j < header.length() && header.charAt(j) != '"'; j++) {
                    // A backslash keeps the character after it, e.g. \" stays inside the quotes.
                    if (header.charAt(j) == '\\' && j + 1 < header.length()) j++;
                    value.append(header.charAt(j));
                }
                // Text after the closing quote up to the next ';' is dropped.
                j = header.indexOf(';', j);
            } else {
                j = semi;
                // An unquoted value is trimmed, e.g. "; charset = utf-8 ;" gives utf-8.
                value.append((semi < 0 ? header.substring(eq + 1) : header.substring(eq + 1, semi)).trim());
            }
            result.add(new ParameterValue(name, value.toString()));
            // A j below 0 ends the loop when no ';' follows.
            i = j;
        }
        return result;
    }
}
