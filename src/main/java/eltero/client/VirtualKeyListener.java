package eltero.client;

import java.util.EventListener;

public interface VirtualKeyListener extends java.util.EventListener
{
		public abstract void virtualKeyGenerated(VirtualKeyEvent event);
}
