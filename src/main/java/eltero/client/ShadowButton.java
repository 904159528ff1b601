/*
 * Shadow-styled grid button, adapting the graphics package's shadow button to ButtonView.
 */
package eltero.client;

import java.awt.Image;

class ShadowButton extends eltero.graphics.ShadowButton implements ButtonView {
   ShadowButton() { super(); }
   ShadowButton(Image oI) { super(oI); }
}
