package eltero.client;

import java.util.EventListener;

public interface fy extends java.util.EventListener
{
		public abstract void virtualKeyGenerated(fx event);
}
