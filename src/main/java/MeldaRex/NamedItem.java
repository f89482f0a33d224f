package MeldaRex;

/**
 * A column item made from a name, with an alias when isAliasName is set.
 */
public abstract class NamedItem extends Column {
    private final String name;
    private final String fullName;
    private final boolean aliasName;

    /**
     * fullName is the alias when isAliasName is set; otherwise it is the name again.
     */
    public NamedItem(String name, String fullName, boolean isAliasName) {
        // The expression refers to the name alone, with no table. Column gets the alias only when
        // isAliasName is set.
        super(Expression.column(null, name), isAliasName ? fullName : null);
        this.name = name;
        this.fullName = fullName;
        this.aliasName = isAliasName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getFullName() {
        // Without an alias, this is the name again.
        return fullName;
    }

    public boolean isAliasName() {
        return aliasName;
    }
}
