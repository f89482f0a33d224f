package MeldaRex;

/**
 * A node of a parsed statement: a statement, a select-list column or an expression.
 */
public abstract class QueryNode implements Cloneable {
    protected QueryContext context;
    /** The table (or procedure) the node acts on. */
    protected QueryResolution target;
    protected String targetName;

    public QueryNode() {
    }

    public QueryNode(QueryContext context) {
        this.context = context;
    }

    public QueryContext getQueryContext() {
        return context;
    }

    public QueryResolution getResolution() {
        return target;
    }

    /**
     * The node's child items; none unless the node says otherwise.
     */
    public ColumnList<? extends QueryNode> getItems() {
        return new ColumnList<>();
    }

    /**
     * Joins the parent's query context.
     */
    protected void attach(QueryNode parent) {
        // The parent's context object is shared, not copied: parameters this node gathers land in
        // the parent's list.
        this.context = parent.context;
    }

    /**
     * Nodes run nothing by themselves; statements that act override this.
     */
    public void execute(QueryConnection connection) throws Exception {
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies only the references; copyFrom then gives the copy its own target.
            QueryNode copy = (QueryNode) super.clone();
            copy.copyFrom(this);
            return copy;
        } catch (CloneNotSupportedException ex) {
            // QueryNode is Cloneable, so this is not reached.
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Copies the other node's state; lists of child nodes are copied, not shared.
     */
    protected void copyFrom(QueryNode other) {
        // The copy shares the query context with the original.
        this.context = other.context;
        this.target = other.target == null ? null : other.target.copy();
        this.targetName = other.targetName;
    }
}
