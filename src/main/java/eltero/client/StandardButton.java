package eltero.client;

import java.awt.Image;

import eltero.graphics.iy;

class StandardButton extends iy implements ButtonView {
   StandardButton() { super(); }
   StandardButton(Image oImage) { super(oImage); }
}
