/*
 * Holds the column list of a merge-insert operation, typed MERGE_INSERT through the base
 * constructor and stored as given.
 */
package MeldaRex;

public class MergeInsertOperation extends BaseMergeStatement {
	private ColumnList<Column> items;
	
	public MergeInsertOperation(ColumnList<Column> items) {
		super(OperationType.MERGE_INSERT);
		
		this.items = items;
	}

	public ColumnList<Column> getItems() {
		return this.items;
	}
}
