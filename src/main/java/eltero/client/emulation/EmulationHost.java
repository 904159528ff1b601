/*
 * Defines the callbacks the emulation uses on its host: getters for connection and display
 * settings, plus notifications for a cancelled or completed connect, a required version change and
 * the hold button state.
 */
package eltero.client.emulation;

import java.awt.Color;

public interface EmulationHost
{

	public String getServerName();
	public int getProductType();
	public short getClientBuildNumber();
	public String getClientTypeID();
	public String getUserDefinedHost();
	public int getPort();
	public boolean getUseSSL();
	public int getSessionKey();
	public void emulWinConnectCancelled();
	public void emulWinConnected(short[] rgszArgs);
	public void handleDifferentVersionRequired();
	public boolean getHideScreenOnDisconnect();
	public int getHistoryPages();
	public Color getBackground();
	public boolean getUseNativeFonts();
	public boolean getQuiet();
	public boolean getHideBorder();
	public String getSessionFileName();
	public void updateHoldButton(boolean clearEnabled);
}
