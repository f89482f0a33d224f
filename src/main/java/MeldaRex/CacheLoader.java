package MeldaRex;

import java.sql.Types;
import java.util.Hashtable;

/**
 * Copies a remote table, read by its SELECT * query, into the cache database, under its schema and
 * name (the service's catalog is not the cache database's). The cached table is
 * created when it is missing or its creation is forced; otherwise its rows are replaced, unless
 * it was loaded less than tolerance seconds ago (which always reloading skips). Columns take
 * their cache names (CacheNaming after the CacheOptions setting); rows are bound as parameters.
 */
class CacheLoader extends QueryExecutor {
    /** Where the copy goes. */
    Target target;
    /**
     * Seconds: 600 is ten minutes, and it is stored as 600000 ms in the CacheItem.
     */
    int tolerance = 600;
    private final boolean alwaysReload;

    CacheLoader(boolean alwaysReload) {
        this.alwaysReload = alwaysReload;
    }

    @Override
    public void compile() throws Exception {
        // A parse error is thrown before compiling, so a bad query fails before anything is
        // resolved.
        if (parsedQuery.getParseError() != null) throw parsedQuery.getParseError();
        super.compile();
        QueryResolution table = parsedQuery.getTableReference();
        // The catalog is left null because the cached copy lives under schema and name only.
        target = new Target(null, table.getSchema(), table.getName());
    }

    /** Loads the table; there is no result to read. */
    @Override
    public ApiResponse plan() throws Exception {
        QueryResolution table = QueryResolution.of(target.catalog, target.schema, target.table).build();
        // The key comes from the normalized display name, so the check here and the put at the end
        // use the same entry.
        String name = table.getDisplayName(), key = "cache:" + StringUtil.normalize(name);
        CacheItem loaded = settings.getCache().get(key);
        try (DbConnection db = DbConnection.open(settings)) {
            boolean exists = db.hasTable(target.schema, target.table);
            // Skipped only when all hold: the table exists, creation is not forced, reloading is
            // not forced, and a load is recorded and unexpired. A missing table always loads,
            // however recent the record.
            if (exists && !target.forceCreate && !alwaysReload && loaded != null && !loaded.isExpired()) return null;
            // The remote read comes after the skip test, so a fresh copy costs no call to the
            // service.
            ApiResponse rows = executeRemote();
            try {
                ColumnInfo[] columns = rows.getColumns();
                CacheOptions options = CacheOptions.from(settings.getCacheSettings(), null, null);
                Hashtable<String, String> names = new Hashtable<String, String>();
                StringBuilder definition = new StringBuilder(), marks = new StringBuilder();
                for (ColumnInfo column : columns) {
                    String cacheName = CacheNaming.uniqueName(names, table, column.getColumnName(), options.normalizeNames, !options.keepCase);
                    // Each name is recorded before the next column, so a later column with the
                    // same cache name gets a suffix.
                    names.put(StringUtil.normalize(table.getFullName() + "[" + column.getColumnName() + "]"), cacheName);
                    definition.append(definition.length() > 0 ? ", " : "").append(SqlFormatter.quote(cacheName)).append(' ').append(sqlType(column));
                    marks.append(marks.length() > 0 ? ", ?" : "?");
                }
                // Auto-commit is saved here and restored in the finally, so the connection keeps
                // its mode even when loading fails.
                boolean autoCommit = db.getAutoCommit();
                TransactionHelper.begin(db, true, true, null);
                try {
                    if (!exists || target.forceCreate) {
                        if (!StringUtil.isNullOrEmpty(target.schema)) db.execute("CREATE SCHEMA IF NOT EXISTS " + SqlFormatter.quote(target.schema));
                        // Dropping first lets a forced creation replace an existing table whose
                        // columns differ.
                        db.execute("DROP TABLE IF EXISTS " + name);
                        db.execute("CREATE TABLE " + name + " (" + definition + ")");
                    } else {
                        // The existing table keeps its definition, so its columns must match the
                        // remote ones in order, since the INSERT names no columns.
                        db.execute("DELETE FROM " + name);
                    }
                    while (rows.next()) {
                        Object[] values = new Object[columns.length];
                        for (int i = 0; i < values.length; i++) values[i] = rows.getObject(i);
                        // One INSERT per row, with the values bound to the ? marks.
                        db.execute("INSERT INTO " + name + " VALUES (" + marks + ")", values);
                    }
                    TransactionHelper.commit(db, true, true, null);
                } catch (Exception ex) {
                    // Rolled back and rethrown, so a failed load records no load time below.
                    TransactionHelper.rollback(db, true, true, null, ex);
                    throw ex;
                } finally {
                    TransactionHelper.restoreAutoCommit(db, autoCommit);
                }
            } finally {
                rows.close();
            }
        }
        // Recorded only after a load that committed, even when it was forced; the tolerance starts
        // from when the load finished.
        settings.getCache().put(key, new CacheItem(System.currentTimeMillis(), tolerance * 1000L));
        return null;
    }

    /** The SQL type of a column: VARCHAR and DECIMAL with their sizes, other types by name. */
    private static String sqlType(ColumnInfo column) {
        switch (column.getDataType()) {
            case Types.CHAR:
            case Types.VARCHAR:
                // A length of 0 or less still gives VARCHAR(1).
                return "VARCHAR(" + Math.max(column.getLength(), 1) + ")";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "DECIMAL(" + column.getPrecision() + ", " + column.getScale() + ")";
            default:
                String type = JdbcTypes.describe(column.getDataType());
                // A type described as OTHER is stored as VARCHAR with no size.
                return type.equals("OTHER") ? "VARCHAR" : type;
        }
    }

    /** A cached table: where it goes, and whether it is made anew. */
    static class Target {
        String catalog;
        String schema;
        String table;
        boolean forceCreate;

        Target(String catalog, String schema, String table) {
            this.catalog = catalog;
            this.schema = schema;
            this.table = table;
        }
    }
}
