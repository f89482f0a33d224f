package MeldaRex;

/**
 * Base of the value functions.
 */
public abstract class FunctionBase {
}
