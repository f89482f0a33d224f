package MeldaRex;

/**
 * What a plan is prepared from.
 */
public interface PlanContext {
}
