/*
 * Chains VirtualKeyListener objects as an immutable binary tree of two-branch nodes. add returns
 * the other argument when one is null and a new node otherwise; virtualKeyGenerated calls the
 * first branch, then the second. remove rebuilds only the nodes on the path to the listener and
 * returns the same chain when nothing matched.
 */
package eltero.client;

public class VirtualKeyEventMulticaster implements VirtualKeyListener
{
		private final VirtualKeyListener first, second;

		private VirtualKeyEventMulticaster(VirtualKeyListener first, VirtualKeyListener second)
		{
				this.first = first;
				this.second = second;
		}

		public static VirtualKeyListener add(VirtualKeyListener listenerA, VirtualKeyListener listenerB)
		{
				if (listenerA == null)
						return listenerB;
				if (listenerB == null)
						return listenerA;
				return new VirtualKeyEventMulticaster(listenerA, listenerB);
		}

		public void virtualKeyGenerated(VirtualKeyEvent event)
		{
				if (first != null)
						first.virtualKeyGenerated(event);
				if (second != null)
						second.virtualKeyGenerated(event);
		}

		private VirtualKeyListener without(VirtualKeyListener listener)
		{
				if (listener == first)
						return second;
				if (listener == second)
						return first;

				VirtualKeyListener firstResult = remove(first, listener);
				VirtualKeyListener secondResult = remove(second, listener);
				if (firstResult == first && secondResult == second)
						return this;
				else
						return add(firstResult, secondResult);
		}

		public static VirtualKeyListener remove(VirtualKeyListener chain, VirtualKeyListener listener)
		{
				// A chain that is the listener itself, or null, leaves nothing.
				if (chain == listener || chain == null)
						return null;
				if (chain instanceof VirtualKeyEventMulticaster)
						return ((VirtualKeyEventMulticaster)chain).without(listener);
				return chain;
		}
}
