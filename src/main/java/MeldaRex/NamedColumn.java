/*
 * Column reference that hands a name, an alias string and an alias flag to NamedItem, and keeps an
 * optional owning QueryResolution, an optional ValueSource and an alias value. All constructors
 * chain into the six-argument one. Those taking a separate alias string set the flag true; the
 * rest pass the name twice with the flag false. Only the six-argument form sets alias, so it is
 * null otherwise.
 */
package MeldaRex;

public class NamedColumn extends NamedItem implements SourcedItem
{
	private final ValueSource source;
	final protected QueryResolution owner;
	private final String alias;

	public NamedColumn(String name)
	{
		this(null,name,name,null,false);
	}

	public NamedColumn(String name, String aliasString)
	{
		this(null,name, aliasString, null,true);
	}

	public NamedColumn(String name, ValueSource dataSource)
	{
		this(null,name,name,dataSource, false);
	}

	public NamedColumn(String name, String aliasString,ValueSource dataSource)
	{
		this(null,name, aliasString, dataSource,true);
	}

	public NamedColumn(QueryResolution dbQueryResolution,String name)
	{
		this(dbQueryResolution,name,name,null, false);
	}

	public NamedColumn(QueryResolution dbQueryResolution,String name, String aliasString)
	{
		this(dbQueryResolution,name, aliasString, null,true);
	}

	public NamedColumn(QueryResolution dbQueryResolution,String name,String aliasString, ValueSource dataSource)
	{
		this(dbQueryResolution,name,aliasString,dataSource,true);
	}
	
	public NamedColumn(QueryResolution dbQueryResolution,String name, ValueSource dataSource)
	{
		this(dbQueryResolution,name,name,dataSource, false);
	}
	
	public NamedColumn(QueryResolution dbQueryResolution,String name,String aliasString, ValueSource dataSource,boolean isAliasName)
	{
		this(dbQueryResolution,name,aliasString,dataSource,isAliasName,null);
	}
	
	public NamedColumn(QueryResolution dbQueryResolution,String name, String aliasString, ValueSource dataSource,
			boolean isAliasName,String aliasValue)
	{
		super(name,aliasString, isAliasName);
		this.owner = dbQueryResolution;
		this.source = dataSource;
		this.alias=aliasValue;
	}

	@Override
	public ValueSource getSource()
	{
		return source;
	}

	@Override
	public boolean hasValidSource()
	{
		return TableNameParser.isValidSource(source);
	}

	@Override
	public boolean isNullSource()
	{
		// True only when a source exists and its current value has kind NULL. A missing source, or
		// any exception thrown by getValue, gives false.
		try
		{
			ValueSource sv = getSource();
			if (sv == null)
			{
				return false;
			}
			else if (sv.getValue().getKind() == ValueKind.NULL)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	@Override
	public Object clone()
	{
		// Builds the copy through the full constructor, sharing the same owner and source objects
		// rather than duplicating them, then calls copyFrom(this) on it.
		NamedColumn copy = new NamedColumn(owner,getName(), getFullName(), source,
				isAliasName(), alias);

		copy.copyFrom(this);
		return copy;
	}

	/*
	 * 判断名称是否相同（忽略大小写）.
	 */
	@Override
	public boolean matchesName(String name)
	{
		// Compares only against getName, never the alias. A name that StringUtil.isEmpty rejects
		// matches nothing.
		if (!StringUtil.isEmpty(name))
		{
			return (name.equalsIgnoreCase(getName()));
		}
		return false;
	}

	@Override
	public boolean isExpression()
	{
		return false;
	}

	@Override
	public ItemKind getItemKind()
	{
		return ItemKind.standard();
	}

	@Override
	public QueryResolution getOwner()
	{
		return owner;
	}
	
	public String getAlias()
	{
		return alias;
	}
}
