/*
 * Sends a CTOS_Paste message with no payload, using the base sendMessageSpecificData, and awaits
 * no reply.
 */
package eltero.wtp;

public class StatusRequest extends WtpRequest {

      protected short getMessageID()
      {
        return WtpConstants.CTOS_Paste;
      }

      public StatusRequest(WtpConnection info)
      {
	  super(info);
       }

      protected short getReplyID()
      {
              return WtpConstants.CTOSR_NoReplyExpected;
      }


      protected int getMessageSize()
      {
	return 0;
      }
}
