/*
 * Handles the command stream message type: each command stream message is read into a single
 * reused reply object and passed to a CommandStreamTarget, while any other ID is reported as
 * unhandled.
 */
package eltero.wtp;

import java.io.IOException;

public class CommandStreamHandler extends CommandStreamReader {

  protected CommandStreamTarget getTarget() {
    return m_target;
  }

  CommandStreamHandler(CommandStreamTarget target, WtpConnection wtpInfo) {
    super(wtpInfo);
    m_target = target;
    this.wtpInfo = wtpInfo;
  }

  protected boolean handleMessage(int messageID) throws IOException {
    switch(messageID) {
      case WtpConstants.STOC_CommandStream: {
        // One reply object serves every message, so a target that keeps it sees its contents
        // replaced by the next message.
        if(commandStream == null)
          commandStream = new CommandStreamReply(wtpInfo);
        // A failed read becomes an IOException, which ends the loop in CommandStreamReader.run.
        if(!commandStream.receive())
          throw new IOException();
        m_target.handleCommandStream(commandStream);
        return true;
      }
    }
    return false;
  }

  private CommandStreamTarget m_target;
  private CommandStreamReply commandStream;
  private WtpConnection wtpInfo;
}
