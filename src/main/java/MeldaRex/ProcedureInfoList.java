package MeldaRex;

/**
 * The ProcedureInfo records read from an answer.
 */
class ProcedureInfoList extends ItemList<ProcedureInfo> {
    /**
     * The list starts empty, from a zero-length ProcedureInfo array.
     */
    ProcedureInfoList() {
        super(new ProcedureInfo[0]);
    }
}
