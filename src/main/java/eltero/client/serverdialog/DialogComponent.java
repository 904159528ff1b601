/*
 * Geometry, visibility, enabling and id access that ServerDialog needs from every control; AWT
 * components already have these method signatures.
 */
package eltero.client.serverdialog;

import java.awt.Dimension;
import java.awt.Point;

interface DialogComponent
{
    public int getID();

    public void setLocation(int x, int y);
    public Point getLocation();
    public void setSize(int width, int height);
    public Dimension getSize();

    public void setVisible(boolean enabled);
    public boolean isVisible();
    public void setEnabled(boolean enabled);
    public boolean isEnabled();

    public void validate();
}
