package MeldaRex;

import java.util.ArrayList;

/**
 * A growing list of items that ends as an array of its item type.
 */
class ItemList<T> {
    private final ArrayList<T> items = new ArrayList<T>();
    private final T[] empty;

    /**
     * With a zero-length array, toArray returns that same array when the list is empty and a new
     * one otherwise.
     */
    ItemList(T[] empty) {
        this.empty = empty;
    }

    public void add(T item) {
        items.add(item);
    }

    public T get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public T[] toArray() {
        return items.toArray(empty);
    }
}
