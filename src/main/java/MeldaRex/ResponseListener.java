package MeldaRex;

import java.util.Hashtable;
import java.util.List;

/**
 * Receives what JsonResponseParser reads from an answer. RowReceiver and the receiving side of
 * ExecutionListener are this one interface. The parser calls the on* names; MetadataResultSet
 * spells them setUpdateCountFromString, addColumn, addRow, addMetadata, setError and
 * StreamingResultSet setUpdateCount, addColumnMetadata, addRow, addParameter, setError: an
 * implementation writes one spelling of each. The index is that of the result in the answer.
 */
interface ResponseListener {
    /**
     * Only this and setError must be implemented; every other method has a default.
     */
    void addRow(int resultIndex, List<String> row);

    void setError(Exception error);

    default void onRow(int resultIndex, List<String> row) {
        addRow(resultIndex, row);
    }

    default void onError(Exception error) {
        setError(error);
    }

    /**
     * A chain onAffectedRows, then setUpdateCount, then setUpdateCountFromString. Overriding any
     * link stops it there.
     */
    default void onAffectedRows(int resultIndex, String affectedRows) {
        setUpdateCount(resultIndex, affectedRows);
    }

    /**
     * A chain onSchemaColumn, then addColumnMetadata, then addColumn. Overriding any link stops it
     * there.
     */
    default void onSchemaColumn(int resultIndex, Hashtable<String, String> column) {
        addColumnMetadata(resultIndex, column);
    }

    /**
     * A chain onParameter, then addParameter, then addMetadata. Overriding any link stops it
     * there.
     */
    default void onParameter(String name, Hashtable<String, String> parameter) {
        addParameter(name, parameter);
    }

    default void setUpdateCount(int resultIndex, String affectedRows) {
        setUpdateCountFromString(resultIndex, affectedRows);
    }

    default void addColumnMetadata(int resultIndex, Hashtable<String, String> column) {
        addColumn(resultIndex, column);
    }

    default void addParameter(String name, Hashtable<String, String> parameter) {
        addMetadata(name, parameter);
    }

    /** A listener that keeps no update count leaves it. */
    default void setUpdateCountFromString(int resultIndex, String affectedRows) {
    }

    /** A listener that keeps no columns leaves them. */
    default void addColumn(int resultIndex, Hashtable<String, String> column) {
    }

    /** A listener that keeps no output parameters leaves them. */
    default void addMetadata(String name, Hashtable<String, String> parameter) {
    }
}
