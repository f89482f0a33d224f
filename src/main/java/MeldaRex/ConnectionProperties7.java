package MeldaRex;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one HTTP request, by name in any case. A name ending in '#' holds a list: each
 * set adds an item under the name and its number from 1 ("header:name#1", "header:name#2"), and
 * the name itself reads the number of items.
 */
class ConnectionProperties7 {
    private final Map<String, String> values = new HashMap<String, String>();

    public String get(String name) {
        return values.get(name.toLowerCase());
    }

    public void set(String name, String value) {
        String key = name.toLowerCase();
        if (key.endsWith("#")) {
            // The count is stored as text and a missing count reads as 0. For example, two sets of
            // "Header:X#" store "header:x#1" and "header:x#2", and get("header:x#") returns "2".
            int count = StringUtil.toInt(values.get(key), 0) + 1;
            values.put(key, String.valueOf(count));
            key = key + count;
        }
        values.put(key, value);
    }
}
