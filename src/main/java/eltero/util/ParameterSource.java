package eltero.util;

import java.awt.Color;

public interface ParameterSource
{

    public abstract String getParameter(String s);

    public abstract String getParameter(String s, String s1);

    public abstract int getParameter(String s, int i);

    public abstract boolean getParameter(String s, boolean flag);

    public abstract Color getParameter(String s, Color color);
}
