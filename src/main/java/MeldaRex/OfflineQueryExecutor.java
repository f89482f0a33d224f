/*
 * Runs a parsed SELECT against the local cache database through JDBC. compile throws a stored
 * parse error early. plan replaces each parameter with a ? bound to its value, clears column
 * aliases, formats the SQL, runs it, and copies the column metadata and every row into a
 * MemoryResult. The connection, statement and result set are closed before the in-memory result is
 * returned.
 */
package MeldaRex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Runs a query on the cache database, its parameters bound by name, and gives its rows in
 * memory.
 */
class OfflineQueryExecutor extends QueryExecutor {
    @Override
    public void compile() throws Exception {
        // A query that did not parse has no statement node, so its parse error is thrown before
        // the base compile.
        if (parsedQuery.getParseError() != null) throw parsedQuery.getParseError();
        super.compile();
    }

    @Override
    public ApiResponse plan() throws Exception {
        List<Object> values = new ArrayList<Object>();
        // Fills values with one entry per parameter, in the order replace visits them, for binding
        // to the ? markers.
        ParsedQuery query = ParameterStripper.strip(parsedQuery, this, values);
        // In MSSQLServer mode H2 names an aliased column by its alias: the columns keep their own names.
        ColumnList<Column> items = query.getSelect().getColumns();
        for (int i = 0; i < items.size(); i++) items.set(i, new Column(items.get(i).getExpression(), null));
        String sql = SqlFormatter.getInstance().format(query.getStatement());
        try (DbConnection db = DbConnection.open(settings);
             PreparedStatement statement = db.prepare(sql, values.toArray());
             ResultSet result = statement.executeQuery()) {
            ResultSetMetaData meta = result.getMetaData();
            ColumnInfo[] columns = new ColumnInfo[meta.getColumnCount()];
            for (int i = 0; i < columns.length; i++) {
                // JDBC metadata is 1-based and ColumnInfo positions are 0-based. A column is
                // marked non-null only when the driver reports columnNoNulls.
                columns[i] = new ColumnInfo(i, meta.getCatalogName(i + 1), meta.getSchemaName(i + 1), meta.getTableName(i + 1),
                    meta.getColumnName(i + 1), meta.getColumnType(i + 1), 0, meta.getColumnDisplaySize(i + 1), meta.getPrecision(i + 1),
                    meta.getScale(i + 1), false, false, true, meta.isAutoIncrement(i + 1), false,
                    meta.isNullable(i + 1) == ResultSetMetaData.columnNoNulls, meta.isCaseSensitive(i + 1), "", null, null);
            }
            Vector<Vector> rows = new Vector<Vector>();
            while (result.next()) {
                Vector<Object> row = new Vector<Object>();
                for (int i = 0; i < columns.length; i++) row.add(result.getObject(i + 1));
                rows.add(row);
            }
            return new MemoryResultBuilder(settings, null).setData(columns, rows).build();
        }
    }
}
