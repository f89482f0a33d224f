package MeldaRex;

/**
 * A statement node that is planned before it runs.
 */
public interface ExecutionPlan {
}
