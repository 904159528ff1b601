package eltero.client;

import java.awt.Image;

import eltero.graphics.je;

class ShadowButton extends je implements ButtonView {
   ShadowButton() { super(); }
   ShadowButton(Image oI) { super(oI); }
}
