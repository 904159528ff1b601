/*
 * Callback for virtual key events; the main panel implements it for the on-screen keyboard.
 */
package eltero.client;

import java.util.EventListener;

public interface VirtualKeyListener extends EventListener
{
		public abstract void virtualKeyGenerated(VirtualKeyEvent event);
}
