package eltero.graphics;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * Special container painting a 3d border on all four sides
 * of the container.
 */
public class ThreeDBorder extends Container {
	private static int instanceCount = 0;
	/**
	 * Returns a constant bounding box for the operation of the
	 * 3D border.
	 */
	public Insets getInsets() {
		// Five pixels on every side match the five one-pixel rings, so children sit inside the
		// border.
		return new Insets(5,5,5,5);
	}
	public ThreeDBorder() {
		setName(new StringBuffer("threedborder").append(instanceCount++).toString());
	}
	public void paint(Graphics g) {
		Dimension size = getSize();
		/*
		five nested rings: the bottom/right edges run from black (outside)
		to light gray (inside), the top/left edges run the other way round
		*/
		//black
		g.setColor(Color.black);
		g.drawLine(0,size.height-1,size.width-1,size.height-1);		//hr bottom
		g.drawLine(size.width-1,size.height-1,size.width-1,0); 		//vr right
		// For a 100 by 60 border, this line runs at x = 4 from y = 54 up to y = 4.
		g.drawLine(4,size.height-1-5,4,4);
		g.drawLine(4,4,size.width-1-5,4);
		//dark gray
		g.setColor(new Color(100,100,100));
		g.drawLine(1,size.height-2,size.width-2,size.height-2);
		g.drawLine(size.width-2,size.height-2,size.width-2,1);
		g.drawLine(3,size.height-1-5+1,3,3);
		g.drawLine(3,3,size.width-1-5+1,3);
		//gray
		g.setColor(Color.gray);
		g.drawLine(2,size.height-3,size.width-3,size.height-3);
		g.drawLine(size.width-3,size.height-3,size.width-3,2);
		g.drawLine(2,size.height-1-5+3,2,2);
		g.drawLine(2,2,size.width-1-5+2,2);
		//white
		g.setColor(Color.white);
		g.drawLine(3,size.height-4,size.width-4,size.height-4);
		g.drawLine(size.width-4,size.height-4,size.width-4,3);
		g.drawLine(1,size.height-1-5+3,1,1);
		g.drawLine(1,1,size.width-1-5+3,1);
		//light gray
		g.setColor(Color.lightGray);
		g.drawLine(4,size.height-5,size.width-5,size.height-5);
		g.drawLine(size.width-5,size.height-5,size.width-5,4);
		g.drawLine(0,size.height-1-5+4,0,0);
		g.drawLine(0,0,size.width-1-5+4,0);
		//forward to children
		super.paint(g);
	}
}
