package MeldaRex;

/**
 * A merge statement, tagged with the operation it performs.
 */
public abstract class BaseMergeStatement extends QueryNode {
    private final OperationType operation;

    protected BaseMergeStatement(OperationType operation) {
        // Fixed at construction; nothing here changes it.
        this.operation = operation;
    }

    public OperationType getOperationType() {
        return operation;
    }
}
