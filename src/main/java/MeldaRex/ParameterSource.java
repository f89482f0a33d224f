package MeldaRex;

/**
 * Gives the output parameters and the return value a procedure call sent back.
 */
interface ParameterSource {
    ProcParameter[] getOutputParameters();

    /**
     * name is the output parameter's name, and the value comes in desiredType.
     */
    Object getParameter(String name, int desiredType) throws Exception;

    Object getReturnValue(int desiredType) throws Exception;
}
