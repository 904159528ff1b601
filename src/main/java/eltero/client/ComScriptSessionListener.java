/*
 * Passes each SessionListener callback to the method of the same name on a COM script object
 * through Dispatch.call. If the call raises ComFailException, it prints a message and carries on,
 * so a script may leave any of the four callbacks out.
 */
package eltero.client;

import com.ms.com.ComFailException;
import com.ms.com.Dispatch;
import com.ms.com.Variant;

public class ComScriptSessionListener implements SessionListener
{
	/**
	 * Converted to a dispatch interface again on every callback.
	 */
	private Variant script;

	public ComScriptSessionListener(Variant script)
	{
		this.script = script;
	}

	public void sessionDisconnected()
	{
		try {
			Dispatch.call(script.toDispatch(), "sessionDisconnected");
			return;
		}
		catch (ComFailException e) {
			// Any ComFailException from the call leads here, not only one caused by a missing
			// method.
			System.out.println("SessionListener." + "sessionDisconnected"
					+ "() not found in script.");
		}
	}

	public void clientValueArrayUpdated(String updateData)
	{
		try {
			Dispatch.call(script.toDispatch(), "clientValueArrayUpdated", updateData);
			return;
		}
		catch (ComFailException e) {
			System.out.println("SessionListener." + "clientValueArrayUpdated"
					+ "(String) not found in script.");
		}
	}

	public void newDataReceived()
	{
		try {
			Dispatch.call(script.toDispatch(), "newDataReceived");
			return;
		}
		catch (ComFailException e) {
			System.out.println("SessionListener." + "newDataReceived"
					+ "() not found in script.");
		}
	}

	public void sessionConnected()
	{
		try {
			Dispatch.call(script.toDispatch(), "sessionConnected");
			return;
		}
		catch (ComFailException e) {
			System.out.println("SessionListener." + "sessionConnected"
					+ "() not found in script.");
		}
	}
}
