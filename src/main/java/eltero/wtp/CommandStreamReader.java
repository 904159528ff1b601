/*
 * Runs the read loop for the command stream: for each message it marks the start, reads the header
 * with STOC_CommandStream as the expected ID, lets the subclass handle the body by ID and then
 * marks the end. An IOException stops the loop and the thread; any other throwable is printed and
 * reading continues with the next message.
 */
package eltero.wtp;

import java.io.IOException;

public abstract class CommandStreamReader implements Runnable {

  protected abstract CommandStreamTarget getTarget();

  protected CommandStreamReader(WtpConnection wtpinfo) {
    wtpInfo = wtpinfo;
    m_inputstream = wtpinfo.GetCommandStreamInputStream();
  }

  protected abstract boolean handleMessage(int messageID) throws IOException;

  public void run() {
    if(header == null)
      header = new MessageHeaderReader();
    boolean running = true;
    while (running) {
      try {
        while (true) {
          m_inputstream.startMessage();
          // STOC_CommandStream is passed as both ID arguments; the body is processed only when the
          // header read returns true.
          if(header.receive(m_inputstream, WtpConstants.STOC_CommandStream, WtpConstants.STOC_CommandStream)) {
            // Captured before handling so that, if the subclass declines the message, exactly its
            // remaining body can be skipped to reach the next message.
            int remaining = header.GetRemainingPacketSize();
            if(!handleMessage(header.getMessageID())) {
              m_inputstream.skipBytes(remaining);
              System.out.println("Persona Error: STOC_CommandStream handleMessage() failed.");
            }
          }
          m_inputstream.finishMessage();
        }
      } catch (IOException e) {
        running = false;
      } catch (Throwable e) {
        // Failures other than IOException do not end the thread; the outer loop re-enters the
        // inner one.
        e.printStackTrace();
      }
    }
  }

  private WtpConnection wtpInfo;
  private WtpInputStream m_inputstream;
  private MessageHeaderReader header;
}
