package eltero.client;

import com.ms.com.Variant;

public class fv extends e0
{
	public fv()
	{
		super();
	}

	public fv(dx connectionController)
	{
		super(connectionController);
	}

	public void addScriptSessionListener(Variant listener)
	{
		addSessionListener(new fw(listener));
	}
}
