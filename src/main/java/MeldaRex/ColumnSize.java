package MeldaRex;

/**
 * The length, precision and scale of a type.
 */
class ColumnSize {
    /**
     * These are set once at construction and never change.
     */
    final int length;
    final int precision;
    final int scale;

    ColumnSize(int length, int precision, int scale) {
        this.length = length;
        this.precision = precision;
        this.scale = scale;
    }
}
