package MeldaRex;

/**
 * A node of a script, named as the source of script errors.
 */
public interface ScriptNode {
}
