package eltero.client.emulation;

import java.awt.Point;

/**  An object that uniquely identifies a style so that there's only
     one style object per style */
class CellStyleKey {
   
   /** Global character set */
   protected byte m_bCharset;

   /** Character offset */
   protected short m_nOffset;

   /** Foreground color */
   protected int m_nFGColorRGB;

   /** Background color */
   protected int m_nBGColorRGB;

   /** Attributes */
   protected byte m_bAttr;

   /** CrystalEast specific attributes */
   protected byte m_bCrystalAttr;

   /** Row attribute */
   protected short m_nRowAttr;

   /** Cached point */
   protected Point m_ptCache;

   /** For hash table */
   protected CellStyleKey m_fcNext;

   /** Empty constructor */
   public CellStyleKey() { }
     
   /** Constructor */
   public CellStyleKey(byte bCharset, short nOffset,
                       int nFGColorRGB, int nBGColorRGB,
                       byte bAttr, byte bCrystalAttr,
                       short nRowAttr) {
      m_bCharset = bCharset;
      m_nOffset = nOffset;
      m_nFGColorRGB = nFGColorRGB;
      m_nBGColorRGB = nBGColorRGB;
      m_bAttr = bAttr;
      m_bCrystalAttr = bCrystalAttr;
      m_nRowAttr = nRowAttr;
   }
   
   /** Copy constructor */
   public CellStyleKey(CellStyleKey ci) {
      m_bCharset = ci.m_bCharset;
      m_nOffset = ci.m_nOffset;
      m_nFGColorRGB = ci.m_nFGColorRGB;
      m_nBGColorRGB = ci.m_nBGColorRGB;
      m_bAttr = ci.m_bAttr;
      m_bCrystalAttr = ci.m_bCrystalAttr;
      m_nRowAttr = ci.m_nRowAttr;
   }

   /** Generate a hash code for this object */
   public int hashCode() {
      // Each field is added to a running total nTmp, and every partial total is summed into nVal,
      // so field order matters. Example: charset 1, offset 2, all else 0 gives nTmp 3 and nVal 31,
      // returned as 31 ^ 3 = 28. Byte fields are sign-extended, so an attribute of (byte)0x80 adds
      // -128.
      int nTmp, nVal = 0;
      nVal += nTmp = m_bCharset;
      nVal += nTmp += m_nOffset;
      nVal += nTmp += (m_nFGColorRGB >> 16) & 0x00FF;
      nVal += nTmp += (m_nFGColorRGB >> 8) & 0x00FF;
      nVal += nTmp += m_nFGColorRGB & 0x00FF;
      nVal += nTmp += (m_nBGColorRGB >> 16) & 0x00FF;
      nVal += nTmp += (m_nBGColorRGB >> 8) & 0x00FF;
      nVal += nTmp += m_nBGColorRGB & 0x00FF;
      nVal += nTmp += m_bAttr;
      nVal += nTmp += m_bCrystalAttr;
      nVal += nTmp += m_nRowAttr; 
      return nVal ^ nTmp;
   }

   /** Compare equality of two style keys */
   public boolean equals(CellStyleKey ci) {
      return m_bCharset == ci.m_bCharset &&
         m_nOffset == ci.m_nOffset &&
         m_nFGColorRGB == ci.m_nFGColorRGB &&
         m_nBGColorRGB == ci.m_nBGColorRGB &&
         m_bAttr == ci.m_bAttr &&
         m_bCrystalAttr == ci.m_bCrystalAttr &&
         m_nRowAttr == ci.m_nRowAttr;
   }
}
