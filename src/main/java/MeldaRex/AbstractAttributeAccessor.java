/*
 * Declares, with no implementation, how a scope's attributes are read, counted, listed, replaced,
 * added to and deleted by name, each attribute possibly holding several values.
 */
package MeldaRex;

import java.util.HashMap;
import java.util.Vector;

/**
 * Reads and writes the attributes of one scope by name; occurrences count from 1.
 */
public abstract class AbstractAttributeAccessor {
    /**
     * Some readers declare ApiException and others do not: getValue, countValues and getFirstValue
     * may throw, while getValues and listNames do not.
     */
    public abstract String getValue(String name, boolean nameIsJpath, int occurrence) throws ApiException;

    public abstract int countValues(String name, boolean nameIsJpath) throws ApiException;

    public abstract String getFirstValue(String name, boolean nameIsJpath) throws ApiException;

    public abstract Vector getValues(String name, boolean nameIsJpath);

    public abstract void setValues(String name, Vector values);

    public abstract void setValue(String name, String val);

    public abstract Vector listNames(String name, boolean nameIsJpath);

    public abstract void addValue(String name, String val);

    public abstract void insertValue(String name, String val);

    public abstract boolean trySetValue(String name, String value);

    public abstract void putValue(String name, String value) throws ApiException;

    public abstract void appendValue(String name, String value) throws ApiException;

    public abstract String getDefaultValue(String name);

    public abstract void deleteValue(String name) throws ApiException;

    /**
     * The map is a raw HashMap, so this contract fixes neither key nor value types.
     */
    public abstract HashMap getAttributes();
}
