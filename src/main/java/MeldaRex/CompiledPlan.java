package MeldaRex;

/**
 * A plan ready to run.
 */
public interface CompiledPlan {
}
