/*
 * Abstract plan node that ignores attachment to a parent and leaves cache support, preparation and
 * plan creation to subclasses.
 */
package MeldaRex;

public abstract class BasePlan extends QueryNode implements ExecutionPlan {
  @Override
  protected void attach(QueryNode parent) {
  }

  public abstract boolean supportsCache(boolean requireCache);

  public abstract void prepare(PlanContext context) throws Exception;

  public abstract CompiledPlan createPlan(boolean requireCache);
}
