package MeldaRex;

import java.util.Vector;

/**
 * Named attributes with one or more values each, kept by the caller of an AttributeAccessor.
 */
public interface AttributeStore {
    /**
     * getName names the store itself; getNames lists its attributes.
     */
    String getName();

    String[] getNames();

    /** The values of the attribute, or null when it has none. */
    Vector getValues(String name) throws ApiException;

    /** Stores the value; null deletes the attribute. */
    void setValue(String name, String value) throws ApiException;
}
