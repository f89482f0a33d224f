/*
 * Extends BaseListener with callbacks that each deliver one decoded item as plain arguments: named
 * tables and column lists, code, name and value pairings, flags, key and index definitions, counts
 * and raw binary chunks. The interface fixes no call order; the order is set by whatever drives
 * the handler.
 */
package MeldaRex;

public interface EventHandler extends BaseListener
{
	public void onTableDefinition(String name, 
			String systemName, String[] names, String[] values);

	public void onColumnList(String[] fields, String[] names);

	public void onCodeValue(int code, String value);

	public void onNamedIndex(String name, int index, String value);

	public void onNamedCode(int code, String name);

	public void onFlag(int value);

	public void onLabelCode(int code, String label);

	public void onPair(String key, String value);

	public void onFlagArray(String name, boolean[] flags);

	public void onKeyDefinition(String name,
			String type, String owner,
			String target, String extra, boolean enabled);

	public void onIndexDefinition(String name, int index,
			String value);

	public void onTripleEntry(int code, String name,
			String value);

	public void onCount(int count);

	public void onBinaryChunk(int id, long position, int length, byte[] data);
}
