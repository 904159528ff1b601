/*
 * Decodes a button-layout reply from the connection's input stream. receive reads the count,
 * width, height, column count and a name in that fixed order, and the getters return these values
 * afterward.
 */
package eltero.wtp;

public class ButtonLayoutReply extends WtpMessage {

 private short    buttonCount;
 private short	 buttonWidth;
 private short	 buttonHeight;
 private short	 columns;

 private String name=null;

 public short getButtonHeight(){ 
	return buttonHeight;
 }
 public short getButtonCount(){
	return buttonCount;
 }
 
 public short getButtonWidth(){ 
	return buttonWidth;
 }
      
 public ButtonLayoutReply(WtpConnection info){ super(info);}

 public String getName(){ return name; }
 public short getColumns() {return columns;}

 public boolean receive()
 {
   buttonCount = m_inputstream.readShort();
   buttonWidth  = m_inputstream.readShort();
   buttonHeight   = m_inputstream.readShort();
   // Columns are capped at the button count, so a layout of 5 buttons that reports 8 columns
   // stores 5.
   columns = (short)Math.min(m_inputstream.readShort(), buttonCount);
   name  = m_inputstream.readWTPString();

   return true;
 }
 
}
