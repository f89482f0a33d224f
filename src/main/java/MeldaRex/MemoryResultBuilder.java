/*
 * Collects column descriptions and rows as Object arrays, then wraps them in MemoryResult, a
 * forward-only ApiResponse read by row index. Rows arrive by one of three paths: setData copies
 * each Vector row into an array, setSource reads the select source given to the constructor, and
 * createResult runs a procedure call through RemoteMetadata and copies its rows. Each path fills
 * the builder's columns and rows before build wraps them.
 */
package MeldaRex;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Builds a result held in memory: from columns and rows given, from a select source, or from the
 * rows of a procedure call.
 */
class MemoryResultBuilder {
    private final ConnectionSettings2 settings;
    private final SelectSource source;
    private ColumnInfo[] columns = new ColumnInfo[0];
    /**
     * Starts empty so createResult can append to it; setData and setSource replace the list
     * instead.
     */
    private List<Object[]> rows = new ArrayList<Object[]>();

    MemoryResultBuilder(ConnectionSettings2 settings, SelectSource source) {
        this.settings = settings;
        this.source = source;
    }

    MemoryResultBuilder(ConnectionBase connection, SelectSource source) {
        this(connection.getSettings(), source);
    }

    public MemoryResultBuilder setData(ColumnInfo[] columns, Vector<Vector> rows) {
        this.columns = columns;
        this.rows = new ArrayList<Object[]>();
        for (Vector row : rows) this.rows.add(row.toArray());
        return this;
    }

    /**
     * Takes the columns of the builder's source, and its rows unless only the columns are asked
     * for; the reference is pointed at the select the result stands for.
     */
    public MemoryResultBuilder setSource(ContextReference reference, SelectStatement select, boolean columnsOnly) throws Exception {
        reference.value = select;
        // Needs the source given to the constructor to be non-null.
        columns = source.getColumns();
        rows = columnsOnly ? new ArrayList<Object[]>() : source.getRows();
        return this;
    }

    public ApiResponse build() {
        return new MemoryResult(settings, columns, rows);
    }

    /** The rows the procedure call gives, under the columns given. */
    public ApiResponse createResult(ParsedQuery query, ColumnSet columns, ParameterList parameters, ParsedQuery procedure) throws Exception {
        RemoteMetadata metadata = new RemoteMetadata(settings);
        ApiResponse response = metadata.executeStatement(
            metadata.createStatement(new StatementRequest(procedure, query.getSql(), parameters, null)), parameters, 0);
        // Rows are sized to the given columns, not to the response.
        this.columns = columns.toArray();
        while (response.next()) {
            Object[] row = new Object[this.columns.length];
            // A response with fewer columns leaves the rest null, and extra response columns are
            // dropped: with 3 columns given and 2 returned, a row becomes [a, b, null].
            for (int i = 0; i < row.length && i < response.getColumnCount(); i++) row[i] = response.getObject(i);
            rows.add(row);
        }
        // Closed once every row is copied, since the built result holds copies rather than the
        // live response.
        response.close();
        return build();
    }

    /**
     * Rows held in memory, read forward.
     */
    static class MemoryResult implements ApiResponse {
        protected ColumnInfo[] columns;
        protected List<Object[]> rows;
        private final ValueConverter converter;
        /**
         * Starts before the first row, so next must be called before getObject.
         */
        private int index = -1;

        MemoryResult(ConnectionSettings2 settings, ColumnInfo[] columns, List<Object[]> rows) {
            this.converter = settings.getValueConverter();
            this.columns = columns;
            this.rows = rows;
        }

        @Override
        public boolean next() {
            index++;
            // With 2 rows, next moves index to 0, 1, 2 and returns true, true, false.
            return index < rows.size();
        }

        @Override
        public boolean isDone() {
            // True only after next has moved past the last row; before the first next it is false
            // even with no rows.
            return index >= rows.size();
        }

        @Override
        public boolean isNull(int column) {
            return getObject(column) == null;
        }

        @Override
        public void close() {
        }

        @Override
        public ColumnInfo[] getColumns() {
            return columns;
        }

        @Override
        public Object getObject(int column) {
            return rows.get(index)[column];
        }

        @Override
        public Object getValue(int column, int desiredType) {
            // The raw value is normalized first, then converted to the desired type using the
            // column's scale.
            return converter.convert(converter.normalize(getObject(column)), desiredType, columns[column].getScale());
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public int getUpdateCount() {
            // -1 marks a result of rows rather than an update count.
            return -1;
        }
    }
}
