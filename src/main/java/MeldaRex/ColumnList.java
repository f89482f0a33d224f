package MeldaRex;

import java.util.ArrayList;

/**
 * An ordered list of statement items (columns, arguments, options).
 */
public class ColumnList<T> extends ArrayList<T> {
    /**
     * A new list; items that are statement nodes are cloned, others are shared.
     */
    @Override
    @SuppressWarnings("unchecked")
    public ColumnList<T> clone() {
        // This builds a fresh list rather than calling ArrayList.clone, which would share every
        // item with the original.
        ColumnList<T> copy = new ColumnList<>();
        for (T item : this) {
            copy.add(item instanceof QueryNode ? (T) ((QueryNode) item).clone() : item);
        }
        return copy;
    }
}
