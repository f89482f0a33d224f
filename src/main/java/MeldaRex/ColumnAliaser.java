package MeldaRex;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Points a query at cached tables: each column resolved to a table is renamed to the name its
 * cached copy has. A registered column of the table that has no cached name (one the cached copy
 * cannot have) loses its resolution; a column the table does not have keeps it. The FROM table
 * is named without the service's catalog, as its cached copy is.
 */
class ColumnAliaser {
    private final Set<String> columns = new HashSet<String>();
    private final Map<String, String> aliases = new HashMap<String, String>();

    public void registerColumn(String catalog, String schema, String table, String column) {
        columns.add(key(catalog, schema, table, column));
    }

    public void addAlias(String catalog, String schema, String table, String column, String alias) {
        aliases.put(key(catalog, schema, table, column), alias);
    }

    public void apply(ParsedQuery query) {
        // A query with no SELECT is left unchanged.
        if (query.getSelect() == null) return;
        QueryResolution from = query.getSelect().getTable();
        // Only the catalog is dropped; the schema, name and alias are kept.
        if (from != null && from.getCatalog() != null)
            query.getSelect().setTable(new QueryResolution(null, from.getSchema(), from.getName(), from.getAlias(), null, null));
        QueryUtil.replace(query.getSelect(), e -> {
            QueryResolution table = e.getResolution();
            // Only columns resolved to a table are touched.
            if (e.getKind() != ValueKind.COLUMN || table == null) return e;
            String key = key(table.getCatalog(), table.getSchema(), table.getName(), e.getName());
            // A cached name wins over registration; the renamed column keeps its resolution, so it
            // still points at the table.
            if (aliases.containsKey(key)) {
                Expression renamed = Expression.column(e.getOwner(), aliases.get(key));
                renamed.target = table;
                return renamed;
            }
            // Registered but with no cached name, the column loses its resolution.
            if (columns.contains(key)) e.target = null;
            return e;
        }, true);
    }

    private static String key(String catalog, String schema, String table, String column) {
        // The key has the same normalized table[column] shape as the names CacheLoader records.
        return StringUtil.normalize(QueryResolution.of(catalog, schema, table).build().getFullName() + "[" + column + "]");
    }
}
