package MeldaRex;

public class AtanFunction
  extends FunctionBase
  implements SqlFunction
{
  @Override
  public String evaluate(String[] params) throws ApiException {
    if (params.length != 1) {
      throw FunctionErrors.create("ATAN", "You must set one parameter.", new Object[0]);
    }
    double[] parsed = new double[1];
    // A value that cannot be parsed is passed to reportInvalid; if that call returns, atan of
    // parsed[0], still 0.0, is returned.
    if (!NumberParser.tryParse(params[0], parsed)) {
      NumberParser.reportInvalid("ATAN", params[0]);
    }
    return Math.atan(parsed[0]) + "";
  }
}
