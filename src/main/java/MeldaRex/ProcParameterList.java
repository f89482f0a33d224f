package MeldaRex;

/**
 * Procedure parameters read from an answer. ParameterListBuilder is this list under another name.
 */
class ProcParameterList extends ItemList<ProcParameter> {
    /**
     * The list starts empty, from a zero-length ProcParameter array.
     */
    ProcParameterList() {
        super(new ProcParameter[0]);
    }
}
