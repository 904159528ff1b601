/*
 * Sends an empty CTOS_CommCheck message, only the 8-byte header, and awaits no reply. The
 * constructor is package-private, so only classes in this package can create one.
 */
package eltero.wtp;

import java.io.IOException;

public class PingRequest extends WtpRequest {

       PingRequest(WtpConnection info)
       {
	    super(info);
       }

      protected short getMessageID()
      {
	return WtpConstants.CTOS_CommCheck;
      }


      protected short getReplyID()
      {
              return WtpConstants.CTOSR_NoReplyExpected;
      }


       public boolean sendMessageSpecificData() throws IOException
       {
       return true;
       }


       protected int getMessageSize()
       {
	return 0;
       }
}
