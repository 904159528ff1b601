/*
 * Single callback that receives each decoded command stream message.
 */
package eltero.wtp;

public abstract interface CommandStreamTarget {

  public abstract void handleCommandStream(CommandStreamReply p5);
}
