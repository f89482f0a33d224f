package MeldaRex;

/**
 * Reads an answer row by row. ApiResponse and RowSource are this one interface under the names
 * other callers use. Each pair of spellings (next/nextRow, isDone/isExhausted, isNull/wasNull,
 * setContext/setProgressListener) is one member: an implementation writes one of them.
 */
interface ResultCursor {
    /**
     * Each default here calls its partner. If an implementation overrides neither member of a
     * pair, a call recurses until the stack overflows.
     */
    default boolean next() throws Exception {
        return nextRow();
    }

    default boolean nextRow() throws Exception {
        return next();
    }

    default boolean isDone() throws Exception {
        return isExhausted();
    }

    default boolean isExhausted() throws Exception {
        return isDone();
    }

    default boolean isNull(int index) throws Exception {
        return wasNull(index);
    }

    default boolean wasNull(int index) throws Exception {
        return isNull(index);
    }

    /**
     * A context is handed on as the progress listener, so overriding setProgressListener is enough
     * to receive it.
     */
    default void setContext(ResponseContext context) {
        setProgressListener(context);
    }

    /** Nothing reports progress unless an implementation listens for it. */
    default void setProgressListener(ProgressListener listener) {
    }

    void close() throws Exception;

    ColumnInfo[] getColumns() throws Exception;

    Object getObject(int index) throws Exception;

    /** The value of a column of the current row, converted to the JDBC type asked for. */
    Object getValue(int index, int desiredType) throws Exception;

    int getColumnCount();

    /** Rows the statement changed, or -1 when it reported none. */
    int getUpdateCount() throws Exception;

    /**
     * Unless overridden, the row count is the update count, -1 when none was reported.
     */
    default int getRowCount() throws Exception {
        return getUpdateCount();
    }
}
