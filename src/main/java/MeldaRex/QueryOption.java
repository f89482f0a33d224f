package MeldaRex;

/**
 * A name = expression option of a statement's WITH clause.
 */
public class QueryOption {
    private final String name;
    private final Expression value;

    /**
     * The value is kept as an unevaluated expression; nothing is checked.
     */
    public QueryOption(String name, Expression value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Expression getValue() {
        return value;
    }
}
