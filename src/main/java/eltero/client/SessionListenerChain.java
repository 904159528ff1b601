/*
 * Fans session events out to two listeners, so a single field can hold any number of them as a
 * binary tree of chains; add and remove build and prune that tree. Every event goes to first and
 * then second, skipping a null half.
 */
package eltero.client;

public class SessionListenerChain implements SessionListener
{
   private final SessionListener first, second;
   
   private SessionListenerChain(SessionListener first, SessionListener second)
   {
      this.first = first;
      this.second = second;
   }

   public void sessionDisconnected()
   {
      if(first != null)
         first.sessionDisconnected();
      if(second != null)
         second.sessionDisconnected();   
   }

   public void clientValueArrayUpdated(String newValue)
   {
      if(first != null)
         first.clientValueArrayUpdated(newValue);
      if(second != null)
         second.clientValueArrayUpdated(newValue);
   }

   /**
    * Returning the other argument when one is null means adding to an empty slot stores the
    * listener itself, with no wrapper.
    */
   public static SessionListener add(SessionListener first,
                                     SessionListener second)
   {
      if (first == null)
         return second;
      if (second == null)
         return first;
      return new SessionListenerChain(first, second);
   }   

   public void newDataReceived()
   {
      if(first != null)
         first.newDataReceived();
      if(second != null)
         second.newDataReceived();
   }

   public void sessionConnected()
   {
      if(first != null)
         first.sessionConnected();
      if(second != null)
         second.sessionConnected();
   }
   
   private SessionListener removeListener(SessionListener old)
   {
      if (old == first)
         return second;
      if (old == second)
         return first;
      // Removal matches by identity, not equals. Removing X from chain(chain(A,X),B) recurses,
      // gets A back for the inner chain, and rebuilds chain(A,B).
      SessionListener a2 = remove(first, old);
      SessionListener b2 = remove(second, old);
      // If neither half changed, the same chain is returned instead of being rebuilt.
      if (a2 == first && b2 == second)
         return this;
      return add(a2, b2);
   }

   public static SessionListener remove(SessionListener l, SessionListener oldl)
   {
      if (l == oldl || l == null)
         return null;
      if (l instanceof SessionListenerChain)
         return((SessionListenerChain)l).removeListener(oldl);
      else
         return l;
   }
}
