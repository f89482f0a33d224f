/*
 * Keeps pushed ints in an array, top at size - 1; pop and peek need a non-empty stack.
 */
package MeldaRex;

import java.util.Arrays;

/**
 * A stack of ints.
 */
class IntStack {
    private int[] items = new int[16];
    private int size;

    public void push(int value) {
        // Full array doubles: 16 to 32.
        if (size == items.length) items = Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    public int pop() {
        return items[--size];
    }

    public int peek() {
        return items[size - 1];
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
