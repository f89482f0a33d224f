package MeldaRex;

/**
 * The cursor of a statement. The service keeps none.
 */
public class CursorInfo {
}
