/*
 * Copies every row of another result into memory when constructed, then closes that result.
 */
package MeldaRex;

import java.util.ArrayList;

/**
 * The rows of another result under other columns.
 */
class AliasedResult extends MemoryResultBuilder.MemoryResult {
    AliasedResult(ConnectionSettings2 settings, ApiResponse result, ColumnInfo[] columns) throws Exception {
        super(settings, columns, new ArrayList<Object[]>());
        while (result.next()) {
            Object[] row = new Object[columns.length];
            // Values are copied by position: new column i takes source column i, and source
            // columns past columns.length are dropped.
            for (int i = 0; i < row.length; i++) row[i] = result.getObject(i);
            rows.add(row);
        }
        result.close();
    }
}
