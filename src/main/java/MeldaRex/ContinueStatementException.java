/*
 * Carries the rsb:continue keyword, a misuse message and the triggering script node to
 * ScriptException.
 */
package MeldaRex;

/**
 * Signals an rsb:continue.
 */
public class ContinueStatementException
	extends ScriptException
{
	public ContinueStatementException(ScriptNode source)
	{
		super("rsb:continue", 
                    "rsb:continue can only be used within a enum or call", 
                    source);
	}
}
