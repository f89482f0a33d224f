package MeldaRex;

/**
 * Base of the value functions that format one value.
 */
public abstract class BaseFormatter extends FunctionBase {
}
