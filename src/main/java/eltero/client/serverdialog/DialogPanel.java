package eltero.client.serverdialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;

import eltero.graphics.BaseComponent;
import eltero.graphics.ComponentGroup;

/**
 * The panel on which are placed the child components that form the
 * server-defined dialog box, with an optional overlay painted above them.
 */
class DialogPanel extends Panel {

	// Painted on top of the panel's components.
	private ComponentGroup overlay;

	/**
	 * Specifies the dimensions of the server-defined window.
	 */
	private Dimension preferredSize;

	/**
	 * Adds an item to the overlay painted above the dialog's components.
	 *
	 * @param overlayItem The item to add to the overlay.
	 */
	void addOverlayItem(BaseComponent overlayItem) {
		// The overlay is created on first use; paint skips it while it is null.
		if (overlay == null) {
			overlay = new ComponentGroup(this);
		}
		overlay.add(overlayItem);
	}

	/**
	 * Creates a new dialog panel, using the specified size as the preferred
	 * size.
	 *
	 * @param nPreferredWidth The preferred width of the dialog.
	 * @param nPreferredHeight The preferred height of the dialog.
	 */
	DialogPanel(int nPreferredWidth, int nPreferredHeight) {
		super();
		// With no layout manager, children keep the absolute bounds the server gave them.
		setLayout(null);
		preferredSize = new Dimension(nPreferredWidth, nPreferredHeight);
	}

	/**
	 * Paints the components, then the overlay.
	 */
	public void paint(
		Graphics g
	) {
		// The overlay is painted after the children so it appears above them.
		super.paint(g);
		if (overlay != null) {
			overlay.paintAll(g);
		}
	}

	/**
	 * Specifies the dimensions of the server-defined window.
	 *
	 * @return The dimensions of the server-defined window.
	 */
	public Dimension getPreferredSize() {
		return preferredSize;
	}

	/**
	 * Specifies the lowest allowable size for the dialog, matching the
	 * server-defined window.
	 *
	 * @return The suggested minimum size of the panel.
	 */
	public Dimension getMinimumSize() {
		// Using the preferred size as the minimum keeps the window from shrinking below the
		// server-defined area.
		return getPreferredSize();
	}

	public void finalize() throws Throwable {
		removeAll();
		super.finalize();
	}

	/**
	 * Disables components lying outside the preferred area and validates
	 * each component.
	 */
	public void doLayout() {
		super.doLayout();
		Component[] components = getComponents();
		for (int i = 0; i < components.length; ++i) {
			Rectangle bounds = components[i].getBounds();
			// Components lying wholly outside the area are disabled, not hidden, and nothing here
			// re-enables them. With a width of 200, a control at x=200 is disabled but one at
			// x=199 is not. At x=-50, a width of 49 is disabled and a width of 50 is not.
			if (bounds.x >= preferredSize.width ||
				bounds.y >= preferredSize.height ||
				bounds.x + bounds.width < 0 ||
				bounds.y + bounds.height < 0) {
				components[i].setEnabled(false);
			}
			components[i].validate();
		}
	}
}
