/*
 * Standard grid button, a PictureButton adapted to the ButtonView interface.
 */
package eltero.client;

import java.awt.Image;

import eltero.graphics.PictureButton;

class StandardButton extends PictureButton implements ButtonView {
   StandardButton() { super(); }
   StandardButton(Image oImage) { super(oImage); }
}
