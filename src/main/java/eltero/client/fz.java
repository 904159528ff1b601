package eltero.client;

public class fz implements fy
{
		private final fy first, second;

		private fz(fy first, fy second)
		{
				this.first = first;
				this.second = second;
		}

		public static fy add(fy listenerA, fy listenerB)
		{
				if (listenerA == null)
						return listenerB;
				if (listenerB == null)
						return listenerA;
				return new fz(listenerA, listenerB);
		}

		public void virtualKeyGenerated(fx event)
		{
				if (first != null)
						first.virtualKeyGenerated(event);
				if (second != null)
						second.virtualKeyGenerated(event);
		}

		private fy without(fy listener)
		{
				if (listener == first)
						return second;
				if (listener == second)
						return first;

				fy firstResult = remove(first, listener);
				fy secondResult = remove(second, listener);
				if (firstResult == first && secondResult == second)
						return this;
				else
						return add(firstResult, secondResult);
		}

		public static fy remove(fy listenerL, fy listener)
		{
				if (listenerL == listener || listenerL == null)
						return null;
				if (listenerL instanceof fz)
						return ((fz)listenerL).without(listener);
				return listenerL;
		}
}
