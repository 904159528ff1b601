package eltero.wtp;

import java.io.IOException;

public class PingRequest extends WtpRequest {

       PingRequest(WtpConnection info)
       {
	    super(info);
       }

      protected short getMessageID()
      {
	return 2006;
      }


      protected short getReplyID()
      {
              return 3041;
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
