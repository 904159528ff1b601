/*
 * Represents an SSL alert message as two bytes: a level code followed by a description code. The
 * constants are the numeric codes for those two bytes. `output` and `input` move the two fields to
 * and from a stream in the same order, and `toString` turns both codes back into names for
 * display.
 */
package talletix.SSL;

import talletix.Encodable;
import talletix.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class Alert implements Encodable {
  /**
   * Values for the first byte of the alert; any other value is still stored but prints as
   * "unknown".
   */
  public static final int warning = 1, fatal = 2;

  public static final int close_notify          =  0,
                    unexpected_message      =  10,
                    bad_record_mac          =  20,
                    decompression_failure   =  30,
                    handshake_failure       =  40,
                    no_certificate          =  41,
                    bad_certificate         =  42,
                    unsupported_certificate =  43,
                    certificate_revoked     =  44,
                    certificate_expired     =  45,
                    certificate_unknown     =  46,
                    illegal_parameter       =  47;

  /**
   * Both values are written as single bytes, so only their low eight bits reach the stream.
   */
  public int level, description;

  public void output(OutputStream s) throws IOException {
    s.write(level);
    s.write(description);
  }

  /**
   * Reads in the same order that `output` writes, level first, so a round trip restores both
   * fields.
   */
  public void input(InputStream s) throws IOException {
    level = Utils.inputByte(s);
    description = Utils.inputByte(s);
  }

  /**
   * Fixed size: one byte of level plus one byte of description.
   */
  public int length() {
    return 2;
  }

  /**
   * For example, level 2 with description 40 yields "fatal handshake_failure", and an unlisted
   * description such as 99 yields "fatal unknown".
   */
  public String toString() {
    String levelName, descrName;
    switch (level) {
      case warning: levelName = "warning"; break;
      case fatal: levelName = "fatal"; break;
      default: levelName = "unknown";
    }
    switch (description) {
      case close_notify:          descrName = "close_notify"; break;
      case unexpected_message:    descrName = "unexpected_message"; break;
      case bad_record_mac:        descrName = "bad_record_mac"; break;
      case decompression_failure: descrName = "decompression_failure"; break;
      case handshake_failure:     descrName = "handshake_failure"; break;
      case no_certificate:        descrName = "no_certificate"; break;
      case bad_certificate:       descrName = "bad_certificate"; break;
      case unsupported_certificate: descrName = "unsupported_certificate"; break;
      case certificate_revoked:   descrName = "certificate_revoked"; break;
      case certificate_expired:   descrName = "certificate_expired"; break;
      case certificate_unknown:   descrName = "certificate_unknown"; break;
      case illegal_parameter:     descrName = "illegal_parameter"; break;
      default:                    descrName = "unknown";
    }
    return levelName + " " + descrName;
  }

  public Alert() {
  }

  public Alert(int l, int d) {
    level = l;
    description = d;
  }
}
