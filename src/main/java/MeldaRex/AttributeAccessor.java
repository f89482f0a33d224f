/*
 * Adapts an AttributeStore to the accessor interface, reading and writing attributes by name.
 * Reads fetch the store's Vector for a name and pick one element by position, with getValue and
 * getFirstValue sharing getValueAt. Writes end in store.setValue with a single string, and
 * deleteValue writes null. The nameIsJpath flag is accepted but never used, and addValue and
 * insertValue do nothing.
 */
package MeldaRex;

import java.util.HashMap;
import java.util.Vector;

public class AttributeAccessor extends AbstractAttributeAccessor {
	AttributeStore store = null;
	/**
	 * The constructor replaces this default with the store's own name, which the appendValue error
	 * message uses.
	 */
	public String storeName = "_dyntemp";

	public AttributeAccessor(AttributeStore store) {
		this.store = store;
		this.storeName = store.getName();
	}

	/**
	 * Takes a 0-based index, or a negative one when the caller named no occurrence. A missing name
	 * yields null, and so does an index past the end, e.g. index 3 on a two-value Vector.
	 */
	private Object getValueAt(String name, int occurrence) throws ApiException {
		Vector v = toVector(store.getValues(name));
		if (v == null) {
			return null;
		}
		// With no explicit index, several values are ambiguous and rejected, while a single value
		// is returned as element 0.
		if (v.size() > 1 && occurrence < 0) {
			throw new ApiException("rsb:item", "More than one value is available for the attribute '" + name
					+ "'. Please be explicit by using a name of the form attrname#1.");
		}

		if (occurrence < 0) {
			occurrence = 0; // store refers to first one
		}

		if (occurrence < v.size()) {
			return v.get(occurrence);
		}

		return null;
	}

	@Override
	public String getValue(String name, boolean nameIsJpath, int occurrence) throws ApiException {
		// Occurrences here are 1-based. They are turned into a 0-based index, so 1 gives the first
		// value; a negative one means none was given.
		if (occurrence == 0) {
			throw new ApiException("rsb:item", "Attribute value index cannot be 0. Attribute value index start from 1.");
		}
		// For example, occurrence 2 becomes index 1, the second value. Occurrence -1 becomes -2,
		// which getValueAt still treats as no index given.
		--occurrence;
		Object o = getValueAt(name, occurrence);
		if (o == null) {
			return null;
		}
		return o.toString();
	}

	@Override
	public int countValues(String name, boolean nameIsJpath) throws ApiException {
		// A name with no Vector counts as zero values.
		Vector v = store.getValues(name);
		return v == null ? 0 : v.size();
	}

	@Override
	public String getFirstValue(String name, boolean nameIsJpath) throws ApiException {
		return getValue(name, nameIsJpath, 1);
	}

	@Override
	public Vector getValues(String name, boolean nameIsJpath) {
		try {
			// A failing store read gives null, the same result as an absent name.
			return toVector(store.getValues(name));
		} catch (ApiException e) {
			return null;
		}
	}

	@Override
	public void setValues(String name, Vector values) {
		// Only the first element is stored, and it must be a String or the cast throws
		// ClassCastException. A null or empty Vector changes nothing, and store failures are
		// dropped.
		if (values != null && values.size() > 0) {
			try {
				store.setValue(name, (String) values.elementAt(0));
			} catch (ApiException e) {
			}
		}

	}

	@Override
	public void setValue(String name, String val) {
		try {
			store.setValue(name, val);
		} catch (ApiException e) {
		}
	}

	@Override
	public Vector listNames(String name, boolean nameIsJpath) {
		if (name == null) {
			name = "*";
		}
		String[] keys = store.getNames();
		Vector v = new Vector();
		for (int i = 0; keys != null && i < keys.length; i++) {
			String key = keys[i];
			// Store keys are tested against the pattern in the store's order. A null names array
			// gives an empty Vector.
			if (WildcardMatcher.matches(key, name)) {
				v.add(key);
			}
		}
		return v;
	}

	@Override
	public void addValue(String k, String val) {

	}

	@Override
	public void insertValue(String name, String val) {

	}

	@Override
	public boolean trySetValue(String name, String value) {
		// Does the same write as setValue, but reports whether the store accepted it instead of
		// dropping the failure.
		try {
			store.setValue(name, value);
			return true;
		} catch (ApiException e) {
			return false;
		}
	}

	@Override
	public void putValue(String name, String value) throws ApiException {
		// Unlike setValue, this lets the store's ApiException reach the caller.
		store.setValue(name, value);
	}

	@Override
	public void appendValue(String name, String value) throws ApiException {
		throw new ApiException("rsb:item", "appendAttr operation is not supported by " + storeName);
	}

	@Override
	public String getDefaultValue(String name) {
		return null;
	}

	@Override
	public void deleteValue(String name) throws ApiException {
		store.setValue(name, null);
	}
	
	/**
	 * Returns the map of attribute key, value of this accessor. It always returns an empty map.
	 */
	@Override
	public HashMap getAttributes() {
		return new HashMap();
	}

	@SuppressWarnings("unchecked")
	private static Vector toVector(Vector v) {
		return v;
	}
}
