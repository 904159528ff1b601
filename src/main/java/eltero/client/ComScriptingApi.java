/*
 * Lets a COM script register a session listener: the Variant it passes is wrapped in a
 * ComScriptSessionListener and added through ScriptingApi.
 */
package eltero.client;

import com.ms.com.Variant;

public class ComScriptingApi extends ScriptingApi
{
	public ComScriptingApi()
	{
		super();
	}

	public ComScriptingApi(AbstractClient connectionController)
	{
		super(connectionController);
	}

	public void addScriptSessionListener(Variant listener)
	{
		addSessionListener(new ComScriptSessionListener(listener));
	}
}
