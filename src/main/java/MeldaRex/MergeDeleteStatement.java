/*
 * Marks a base merge statement with the MERGE_DELETE operation type.
 */
package MeldaRex;

public class MergeDeleteStatement extends BaseMergeStatement {

    public MergeDeleteStatement() {
        super(OperationType.MERGE_DELETE);
    }
    
}
