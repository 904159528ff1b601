/*
 * Produces a new Image of a requested width and height.
 */
package eltero.graphics;

import java.awt.Image;

public interface ImageCreator {
    public Image createImage(int width, int height);
}
