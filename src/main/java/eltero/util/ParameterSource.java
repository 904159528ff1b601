/*
 * Reads named configuration parameters as text, integers, booleans or colours, with overloads that
 * fall back to a default given by the caller.
 */
package eltero.util;

import java.awt.Color;

public interface ParameterSource
{

    public abstract String getParameter(String key);

    public abstract String getParameter(String key, String defaultValue);

    public abstract int getParameter(String key, int defaultValue);

    public abstract boolean getParameter(String key, boolean defaultValue);

    public abstract Color getParameter(String key, Color defaultValue);
}
