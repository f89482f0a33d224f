package MeldaRex;

import java.util.List;

/**
 * A select as the source of a result: its columns as the service describes them, without
 * running it, and the rows given.
 */
class SelectSource {
    private final ConnectionSettings2 settings;
    private final SelectStatement select;
    private final List<Object[]> rows;
    private int options;

    SelectSource(ConnectionSettings2 settings, SelectStatement select, List<Object[]> rows) {
        this.settings = settings;
        this.select = select;
        this.rows = rows;
    }

    /** Mode bits added to the describe request. */
    public void setOptions(int options) {
        this.options = options;
    }

    public ColumnInfo[] getColumns() throws Exception {
        // The select is written to SQL and parsed again, because the describe request takes a
        // ParsedQuery.
        ParsedQuery query = ParsedQuery.parse(SqlFormatter.getInstance().format(select));
        RemoteMetadata metadata = new RemoteMetadata(settings);
        // SCHEMA_ONLY asks for the columns without running the select. Statement type 1 marks it
        // as a query.
        ApiResponse response = metadata.executeStatement(metadata.createStatement(new StatementRequest(query, 1)), null,
            TypeUtil.SCHEMA_ONLY | options);
        // The response is closed even when reading its columns throws.
        try {
            return response.getColumns();
        } finally {
            response.close();
        }
    }

    /**
     * The rows given at construction; the service never produces them.
     */
    public List<Object[]> getRows() {
        return rows;
    }
}
