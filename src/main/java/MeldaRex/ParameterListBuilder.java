package MeldaRex;

/**
 * The ProcParameterList StreamingResultSet builds its output parameters in.
 */
class ParameterListBuilder extends ProcParameterList {
}
