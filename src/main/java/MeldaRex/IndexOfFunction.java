package MeldaRex;

/**
 * Returns the 1-based position of the first argument in the list, or -1.
 */
public class IndexOfFunction implements ListFunction
{
	/**
	 * Only args[0] is used, and any further arguments are ignored.
	 */
	@Override
	public String evaluate(String[] list, String[] args) throws ApiException
	{
		// We have nothing todo without the parameter!
		if (args.length < 1)
			throw new ApiException(StringUtil.className(this), 
					"You must set one parameter.");

		// Iterate over the list and compare each item with the data item
		for (int i = 0; i < list.length; i++)
		{
			// Null entries are skipped, matching uses equals so it is case-sensitive, and the
			// first match wins.
			if (list[i] != null && list[i].equals(args[0]))
			{
				// We count from 0, but the result must start with 1
                return StringUtil.valueOf(i + 1);
			}
		}

		// Nothing found, return a special value -1
		return StringUtil.valueOf(-1);
	}
}
