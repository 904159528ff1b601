package eltero.client;

import com.ms.com.Variant;

public class fv extends ScriptingApi
{
	public fv()
	{
		super();
	}

	public fv(AbstractClient connectionController)
	{
		super(connectionController);
	}

	public void addScriptSessionListener(Variant listener)
	{
		addSessionListener(new fw(listener));
	}
}
