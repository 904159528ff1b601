package eltero.wtp;

public abstract interface CommandStreamTarget {

  public abstract void handleCommandStream(p5 p5);
}
