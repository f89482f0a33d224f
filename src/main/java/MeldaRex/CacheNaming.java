package MeldaRex;

import java.util.Map;

/**
 * Names the columns of cached tables.
 */
final class CacheNaming {
    private CacheNaming() {}

    /**
     * The cache name of a column: normalized and lower-cased as asked, then made unique among the
     * names already given to the table's columns (the map's keys are table[column], its values
     * the names) by a suffix _1, _2, ...
     */
    static String uniqueName(Map<String, String> names, QueryResolution table, String column, boolean normalize, boolean lowerCase) {
        // Each character other than a letter, digit or underscore becomes '_': "Order Date" gives
        // "Order_Date".
        String name = normalize ? column.replaceAll("[^A-Za-z0-9_]", "_") : column;
        if (lowerCase) name = name.toLowerCase();
        // The prefix limits the check to columns of this table.
        String prefix = StringUtil.normalize(table.getFullName() + "[");
        String unique = name;
        // The suffix is added to the base name each time, not stacked: name, name_1, name_2.
        for (int i = 1; taken(names, prefix, unique); i++) unique = name + "_" + i;
        return unique;
    }

    private static boolean taken(Map<String, String> names, String prefix, String name) {
        for (Map.Entry<String, String> entry : names.entrySet()) {
            // The comparison ignores case, so "Id" and "ID" collide even when case is kept.
            if (entry.getKey().startsWith(prefix) && entry.getValue().equalsIgnoreCase(name)) return true;
        }
        return false;
    }
}
