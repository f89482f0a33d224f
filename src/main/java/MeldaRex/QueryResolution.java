package MeldaRex;

/**
 * A table a statement names: catalog.schema.table, a table function call, or a nested select,
 * with its alias.
 */
public class QueryResolution {
    private final String catalog;
    private final String schema;
    private final String table;
    private final String alias;
    private final Expression functionCall;
    private final TableSource nestedSource;

    QueryResolution(String catalog, String schema, String table, String alias, Expression functionCall, TableSource nestedSource) {
        this.catalog = catalog;
        this.schema = schema;
        this.table = table;
        this.alias = alias;
        this.functionCall = functionCall;
        this.nestedSource = nestedSource;
    }

    /**
     * of and builder are the same. Both give a table with no alias, function or nested select.
     */
    public static Builder of(String catalog, String schema, String table) {
        return new Builder(catalog, schema, table);
    }

    public static Builder builder(String catalog, String schema, String table) {
        return new Builder(catalog, schema, table);
    }

    /**
     * A builder for a table named by the whole text given, unsplit.
     */
    public static Builder builderFor(String name) {
        // A dotted name stays whole: builderFor("a.b") gives table "a.b" with no catalog or
        // schema.
        return new Builder(null, null, name);
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getTable() {
        return table;
    }

    public String getName() {
        return table;
    }

    public String getTableName() {
        return table;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * The name columns use to point at this table: the alias, else the table name.
     */
    public String getQualifier() {
        // Only a null alias falls back; an empty alias is returned as is.
        return alias != null ? alias : table;
    }

    /**
     * The non-empty parts joined by dots, unquoted: cat.sch.tbl.
     */
    public String getFullName() {
        return join(false);
    }

    /**
     * The name as SQL writes it: [cat].[sch].[tbl], quoting only where needed.
     */
    public String getDisplayName() {
        return join(true);
    }

    private String join(boolean quote) {
        StringBuilder name = new StringBuilder();
        for (String part : new String[] {catalog, schema, table}) {
            // Null and empty parts are skipped without leaving dots: (null, "dbo", "t") gives
            // "dbo.t", and all empty gives "".
            if (!StringUtil.isNullOrEmpty(part)) {
                name.append(name.length() > 0 ? "." : "").append(quote ? SqlFormatter.quote(part) : part);
            }
        }
        return name.toString();
    }

    public boolean isFunction() {
        return functionCall != null;
    }

    /** The call of a table function, whose arguments are expressions. */
    public Expression getFunctionCall() {
        return functionCall;
    }

    public boolean isNested() {
        return nestedSource != null;
    }

    public TableSource getNestedSource() {
        return nestedSource;
    }

    /**
     * A copy whose function call and nested select are copies too.
     */
    QueryResolution copy() {
        // The strings are immutable and shared. The call and the nested select are cloned, so
        // edits to the copy leave this one as it is.
        return new QueryResolution(catalog, schema, table, alias, functionCall == null ? null : (Expression) functionCall.clone(),
            nestedSource == null ? null : (TableSource) ((QueryNode) nestedSource).clone());
    }

    public static class Builder {
        private final String catalog;
        private final String schema;
        private final String table;

        Builder(String catalog, String schema, String table) {
            this.catalog = catalog;
            this.schema = schema;
            this.table = table;
        }

        public QueryResolution build() {
            // The built table has no alias, function call or nested select.
            return new QueryResolution(catalog, schema, table, null, null, null);
        }
    }
}
