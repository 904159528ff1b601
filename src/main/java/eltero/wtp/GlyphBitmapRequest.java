package eltero.wtp;

import java.io.IOException;

/**
 * Asks for font metrics and a glyph bitmap. The reply fills the getters.
 */
public class GlyphBitmapRequest extends WtpRequest {
      private short fontX;
      private short fontY;
      private byte  fontID;
      private boolean flag;
      private byte   m_bCharset;
      private short  m_nFontWidth;
      private short  offset;
      private short  charCount;
      private short  m_nFontHeight;
      private short  m_nScanWidth;
      private short  m_nBaseline;
      private short  m_nBlankIndex;

      private byte[] bitmap;

      protected short getMessageID()
      {
        return WtpConstants.CTOS_GetFontInfo;
      }


      public boolean readMessageSpecificData(MessageHeaderReader recv) throws IOException {
      	// The leading length is read only to advance the stream. The fields after it must be read
      	// in this exact order.
      	int dataLength = m_inputstream.readInt();
	m_bCharset  = m_inputstream.readByte();
	m_nFontWidth     = m_inputstream.readShort();
	m_nFontHeight    = m_inputstream.readShort();
	m_nScanWidth     = m_inputstream.readShort();
	offset      = m_inputstream.readShort();
	charCount   = m_inputstream.readShort();
	m_nBlankIndex    = m_inputstream.readShort();
	m_nBaseline      = m_inputstream.readShort();

	// read bitmap
	if (m_nFontHeight < 0 || charCount < 0 || m_nScanWidth < 0) return false;
	// Computed as a long because three shorts can overflow int. For example, 16 rows x 256 chars x
	// 2 bytes gives 8192 bytes.
	long bitmapSize = (long)m_nFontHeight * charCount * m_nScanWidth;
	// A size above Integer.MAX_VALUE cannot be one array, so the reply is rejected.
	if (bitmapSize > Integer.MAX_VALUE) return false;
	bitmap = new byte[(int)bitmapSize];
	if(bitmap == null) return false;

	m_inputstream.readFully(bitmap);
	
	return true;
      }

       public GlyphBitmapRequest(WtpConnection info,byte fontID, short fontX, short fontY,boolean flag)
       {
	    super(info);
	    this.fontID = fontID;
	    this.fontX  = fontX;
	    this.fontY  = fontY;
	    this.flag   = flag;
       }

       public byte getCharset()
       {
	  return m_bCharset;
       }


       public short getBaseline()
       {
	  return m_nBaseline;
       }

       public short getBlankIndex()
       {
	 return m_nBlankIndex;
       }

       protected short getReplyID()
       {
              return WtpConstants.CTOSR_GetFontInfo;
       }


      public short getFontHeight()
      {
	  return m_nFontHeight;
      }


      public boolean sendMessageSpecificData() throws IOException
       {
	m_outputstream.writeInt(0); //nFakeDataLen
	m_outputstream.writeByte(fontID);
	m_outputstream.writeShort(fontX);
	m_outputstream.writeShort(fontY);
	m_outputstream.writeBoolean(flag);
	return true;
       }

   public byte[] getBitmap()
   {
	return bitmap;
   }


            
   public short getFontWidth()
   {
	return m_nFontWidth;
   }

   public short getScanWidth()
   {
       return m_nScanWidth;
   }

       protected int getMessageSize()
       {
	   // Placeholder int, font ID byte, two shorts and a one-byte flag: 4+1+2+2+1 = 10.
	   return 10;
       }

   public short getOffset()
   {
        return offset;
   }

   public short getCharCount()
   {
        return charCount;
   }


}
