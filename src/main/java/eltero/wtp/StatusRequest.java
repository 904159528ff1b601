package eltero.wtp;

public class StatusRequest extends WtpRequest {

      protected short getMessageID()
      {
        return 2038;
      }

      public StatusRequest(WtpConnection info)
      {
	  super(info);
       }

      protected short getReplyID()
      {
              return 3041;
      }


      protected int getMessageSize()
      {
	return 0;
      }
}
