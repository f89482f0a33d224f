package MeldaRex;

/**
 * The executor a connection hands its queries to: what the cache-aware plan does not answer
 * itself runs on the service.
 */
class RemoteQueryExecutor extends CacheAwareQueryExecutor {
    @Override
    public int getFlags() {
        // Asks for a live connection, unlike the base, which gives 0.
        return 2;
    }

    /** The cached plan maps each select item to one cached column, so '*' is spelled out first. */
    @Override
    public void determineMode() throws Exception {
        super.determineMode();
        SelectStatement select = parsedQuery.getSelect();
        QueryResolution table = select == null ? null : select.getTable();
        // Only mode 2 over a plain named table is rewritten. Nested selects and table functions
        // pass as they are.
        if (mode != 2 || table == null || table.isNested() || table.isFunction()) return;
        // Unquoted names match the service's names in any case: the table takes the names the service lists.
        for (TableInfo found : connection.getDriver().getMetadata().getTables(table.getCatalog(), null, null, null))
            if (StringUtil.equalsIgnoreCase(found.getName(), table.getName())
                    && (table.getSchema() == null || StringUtil.equalsIgnoreCase(found.getSchema(), table.getSchema())))
                select.setTable(new QueryResolution(table.getCatalog(), table.getSchema() == null ? null : found.getSchema(),
                    found.getName(), table.getQualifier(), null, null));
        table = select.getTable();
        ColumnList<Column> columns = select.getColumns();
        // Walked backwards so inserting columns does not shift the wildcards still to be seen.
        for (int i = columns.size() - 1; i >= 0; i--) {
            if (columns.get(i).getItemKind() != ItemKind.WILDCARD) continue;
            columns.remove(i);
            ColumnInfo[] all = connection.findColumns(table.getCatalog(), table.getSchema(), table.getName());
            // Inserted in reverse at i, so the columns end up in the table's order.
            for (int k = all.length - 1; k >= 0; k--) columns.add(i, new Column(Expression.column(null, all[k].getColumnName()), null));
        }
        // Runs after the table name and columns are settled, so resolution sees the service's
        // names.
        new TableResolver().resolve(parsedQuery);
    }

    @Override
    protected ApiResponse buildPlan() throws Exception {
        return executeRemote();
    }
}
