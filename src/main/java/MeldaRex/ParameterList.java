package MeldaRex;

/**
 * The parameters of a statement.
 */
class ParameterList extends ItemList<Parameter> {
    ParameterList() {
        // The list starts empty, and the empty array gives the element type.
        super(new Parameter[0]);
    }
}
