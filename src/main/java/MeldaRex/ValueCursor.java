package MeldaRex;

/**
 * Read-only view over one value that may or may not be present.
 */
interface ValueCursor {
  /**
   * Signals if a value is present.
   */
  boolean hasValue();

  /**
   * Gets the current value of this ValueCursor.
   */
  Object getValue();
}
