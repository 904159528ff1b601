package eltero.client.emulation;

import java.awt.Point;

/**  A hash table that maps character attributes to a cache.  The hash
     table is only cleared when explicitly requested.  This is very
     raw and is tailored for what the emulation screen does. */
class PointCache {

   /** Table size */
   protected int m_nSize;

   /** Mask to obtain the hash index */
   protected int m_nMask;

   /** Table */
   protected CellStyleKey m_afcTable[];

   /** Constructor */
   public PointCache(int nLogSize) {
      // The size is a power of two so masking gives a bucket index: nLogSize 8 gives 256 buckets
      // and mask 0xFF. The mask is non-negative, so negative hashes still index validly.
      m_nSize = 1 << nLogSize;
      m_nMask = m_nSize - 1;
      clearTable();
   }

   /** Get cached data for the given style key */
   public Point getPoint(CellStyleKey ki) {
      int nIndex = ki.hashCode() & m_nMask;
      CellStyleKey ciPtr;

      /* Look for an exact style key match */
      for (ciPtr = m_afcTable[nIndex]; 
           ciPtr != null && !ciPtr.equals(ki);
           ciPtr = ciPtr.m_fcNext) { }

      return ciPtr != null ? ciPtr.m_ptCache : null;
   }

   /** Add cached data for the given style key */
   public void putPoint(CellStyleKey ki, Point nValue) {
      // The key is copied so the caller can reuse its own object. Entries are pushed on the chain
      // head, so a repeated key shadows older entries without removing them.
      CellStyleKey ciPtr =
         new CellStyleKey(ki);
      ciPtr.m_ptCache = nValue;
      int nIndex = ciPtr.hashCode() & m_nMask;
      ciPtr.m_fcNext = m_afcTable[nIndex];
      m_afcTable[nIndex] = ciPtr;
   }

   /** Clear the hash table */
   public void clearTable() {
      // Clears by replacing the array; old chains are simply dropped.
      m_afcTable = new CellStyleKey[m_nSize];
   }
}
