package eltero.graphics;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Use this class to draw multiple objects onto the canvas. The visible
 * objects are painted by paintAll in the order of calling "add" method to
 * add the objects.
 *
 */
public class ComponentGroup {

	private Vector components; // Store all the handles to the objects.

	private Container parent; // The container used for group.

	/**
	* Paint the visible components that are contained in the group, each
	* clipped to its own bounds.
	*
	*/
	public void paintAll(Graphics g) {
		Enumeration e = components.elements();

		while (e.hasMoreElements()) {
			// Set new clipping rect for current component

			BaseComponent component = (BaseComponent) e.nextElement();

			// Don't paint hidden components
			if (!component.isVisible())
				continue;

			Dimension d = component.getSize();
			Point pt = component.getLocation();
			// The derived context has its origin at the component's location and is clipped to its
			// size, so each component paints in its own coordinates and cannot draw outside its
			// bounds.
			Graphics gClip = g.create(pt.x, pt.y, d.width, d.height);

			// Paint the component

			((BaseComponent) component).paint(gClip);
			// Release the derived context; g keeps its own clip and origin for the next component.
			gClip.dispose();
		}
	}

	/**
	* Constructor to create a component group that associates with specified
	* container.
	*
	* @param contParent The parent container.
	*/
	public ComponentGroup(Container contParent) {

		parent = contParent;
		components = new Vector(1);
	}

	/**
	* Add a if_ to the components group and set its parent container to the
	* container specified when construct.
	*
	* @param comp The component to add.
	*/
	public void add(BaseComponent comp) {
		// A component added twice is stored twice and so painted twice.
		comp.m_contParent = parent;

		components.addElement(comp);
	}

	/**
	* Return a count of components in the group.
	*/
	public int getComponentCount() {
		return components.size();
	}

	/**
	* Return the component indicated by argument `index` in group. If `index` is
	* invalid, throw ArrayIndexOutOfBoundsException.
	*
	* @param index The index in group.
	*/
	public BaseComponent getComponent(int index) {
		return (BaseComponent) components.elementAt(index);
	}

	/**
	* The method remove a component from the ComponentGroup and clears its
	* parent container.
	*
	* @param comp Component to remove from the group.
	*/
	public void remove(BaseComponent comp) {
		// Only the first occurrence is removed, and the parent is cleared even when comp was not
		// in the group.
		components.removeElement(comp);
		comp.m_contParent = null;
	}

}
