package eltero.graphics;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * This is a simple layout manager that can be used to lay out
 * components horizontally or vertically, and will "wrap" those
 * components when necessary.
 */
public class BoxWrapLayout implements LayoutManager {

	/**
	* @return minimum size
	*/
	public Dimension minimumLayoutSize( Container target ) {
		// Sums every component's minimum size along the layout direction and takes the largest
		// across it, visible or not. Wrapping is ignored, so this is the size of one unbroken
		// line. Example: horizontal, widths 30, 40 and 50, gap 5 and insets of 2 per side give 120
		// + 10 + 4 = 134.
		Dimension	m_dimension = new Dimension(0, 0);
		int			m_nNumComponent = target.getComponentCount();
		int			m_nIter;
		Component	m_component;
		Dimension	m_dimtmp;
		Insets		m_insets;

		if (m_nOrientation == VERTICAL) {
			for (m_nIter = 0; m_nIter < m_nNumComponent; m_nIter++) {
				m_component = target.getComponent(m_nIter);
				m_dimtmp = m_component.getMinimumSize();
				m_dimension.height += m_dimtmp.height;
				if (m_dimtmp.width > m_dimension.width) {
					m_dimension.width = m_dimtmp.width;
				}
			}
			// n components have n - 1 gaps between them.
			m_dimension.height += (m_nNumComponent - 1) * m_nVGap;
		}
		else {	// ---- HORIZONTAL ----
			for (m_nIter = 0; m_nIter < m_nNumComponent; m_nIter++) {
				m_component = target.getComponent(m_nIter);
				m_dimtmp = m_component.getMinimumSize();
				m_dimension.width += m_dimtmp.width;
				if (m_dimtmp.height > m_dimension.height) {
					m_dimension.height = m_dimtmp.height;
				}
			}
			m_dimension.width += (m_nNumComponent - 1) * m_nHGap;
		}
		m_insets = target.getInsets();
		m_dimension.width += m_insets.left + m_insets.right;
		m_dimension.height += m_insets.top + m_insets.bottom;
		return m_dimension;
	}  // minimumLayoutSize

	/**
	* Produces a string for debugging.
	*/
	public String toString() {
		// Names the orientation; the alignments follow as bare words.
		return getClass().getName()
					  + "[m_nOrientation="
					  + (m_nOrientation == HORIZONTAL ? "HORIZONTAL" : "VERTICAL")
					  + (m_nVAlign == TOP ? "TOP" :
						( m_nVAlign == CENTER ? "CENTER" : "BOTTOM" ) )
					  + (m_nHAlign == LEFT ? "LEFT" :
						( m_nHAlign == CENTER ? "CENTER" : "RIGHT" ) )
					  + ",m_nVGap="
					  + m_nVGap
					  + ",m_nHGap="
					  + m_nHGap
					  + ",m_fWrap="
					  + m_fWrap
					  + "]";
	}

	/**
	* Constructs a BoxWrapLayout object with specified parameters. 
	* @param nOrientation  a HORIZONTAL or VERTICAL
	* @param nVAlign		an TOP, CENTER, or BOTTOM
	* @param nHAlign		an LEFT, CENTER, or RIGHT
	* @param nVGap			vertical gap in pixels
	* @param nHGap			horizontal gap in pixels
	* @param fWrap			a boolean wrap components when container
	*							is resized or set the default size
	*/
	public BoxWrapLayout( int nOrientation, int nVAlign,
						  int nHAlign, int nVGap, int nHGap, boolean fWrap ) {
		// Values are stored unchecked. Any orientation other than VERTICAL lays out horizontally.
		m_nOrientation = nOrientation;
		m_nVAlign = nVAlign;
		m_nHAlign = nHAlign;
		m_nVGap = nVGap;
		m_nHGap = nHGap;
		m_fWrap = fWrap;
	}

	/**
	 * Components are read from the container on every call, so nothing is kept per component.
	 */
	public void addLayoutComponent( String strName, Component component ) {}

	/**
	* This implements positioning for vertically aligned components. <br>
	*/
	private void layoutColumn( Container target, int nStart, int nEnd,
							   int nComponentX, int nComponentWidth,
							   int nComponentHeight ) {
		// Places components nStart through nEnd inclusive in one column at x = nComponentX.
		// nComponentWidth is the column width used to align each component across it.
		// nComponentHeight is the column's total height, used to align the whole column in the
		// container. An end below the start places nothing.
		Dimension	m_dimension = target.getSize();
		Insets		m_insets = target.getInsets();
		int			m_nComponentLocX;
		int			m_nComponentLocY;
		int			m_nIter;
		Component	m_component;
		Dimension	m_dimtmp;

		// Example for CENTER: a container 200 high with insets of 10 and a column 100 high gives y
		// = 10 + (200 - 20 - 100) / 2 = 50.
		if (m_nVAlign == CENTER)
			m_nComponentLocY = m_insets.top + (m_dimension.height -
											   m_insets.top - m_insets.bottom -
											   nComponentHeight) / 2;
		else {
			// Any vertical alignment other than CENTER or BOTTOM is treated as top here.
			if (m_nVAlign == BOTTOM)
				m_nComponentLocY = m_dimension.height - m_insets.bottom -
								   nComponentHeight;
			else
				m_nComponentLocY = m_insets.top;
		}
		for (m_nIter = nStart; m_nIter <= nEnd; m_nIter++) {
			m_component = target.getComponent(m_nIter);
			// Invisible components in the range take no space and get no gap.
			if (m_component.isVisible()) {
				m_dimtmp = m_component.getPreferredSize();
				if (m_nHAlign == LEFT)
					m_nComponentLocX = nComponentX;
				else {
					if (m_nHAlign == RIGHT)
						m_nComponentLocX = nComponentX + nComponentWidth -
										   m_dimtmp.width;
					else
						m_nComponentLocX = nComponentX +
										   (nComponentWidth - m_dimtmp.width) /
										   2;
				}
				m_component.setBounds(m_nComponentLocX, m_nComponentLocY,
									  m_dimtmp.width, m_dimtmp.height);
				m_nComponentLocY += m_dimtmp.height + m_nVGap;
			}
		}
	}  // layoutColumn

	/**
	* This implements positioning for horizontally aligned components. <br>
	*/
	private void layoutRow( Container target, int nStart, int nEnd,
							int nComponentY, int nComponentWidth,
							int nComponentHeight ) {
		// Counterpart of layoutColumn for one row at y = nComponentY. nComponentWidth is the whole
		// row's width and nComponentHeight is the row's height.
		Dimension	m_dimension = target.getSize();
		Insets		m_insets = target.getInsets();
		int			m_nComponentLocX;
		int			m_nComponentLocY;
		int			m_nIter;
		Component	m_component;
		Dimension	m_dimtmp;

		if (m_nHAlign == CENTER)
			m_nComponentLocX = m_insets.left + (m_dimension.width -
												m_insets.left - m_insets.right -
												nComponentWidth) / 2;
		else {
			if (m_nHAlign == RIGHT)
				m_nComponentLocX = m_dimension.width - m_insets.right -
								   nComponentWidth;
			else
				m_nComponentLocX = m_insets.left;
		}
		for (m_nIter = nStart; m_nIter <= nEnd; m_nIter++) {
			m_component = target.getComponent(m_nIter);
			if (m_component.isVisible()) {
				m_dimtmp = m_component.getPreferredSize();
				// Any vertical alignment other than TOP or BOTTOM is treated as centered here.
				if (m_nVAlign == TOP)
					m_nComponentLocY = nComponentY;
				else {
					if (m_nVAlign == BOTTOM)
						m_nComponentLocY = nComponentY + nComponentHeight -
										   m_dimtmp.height;
					else
						m_nComponentLocY = nComponentY +
										   (nComponentHeight - m_dimtmp.height) /
										   2;
				}
				m_component.setBounds(m_nComponentLocX, m_nComponentLocY,
									  m_dimtmp.width, m_dimtmp.height);
				m_nComponentLocX += m_nHGap + m_dimtmp.width;
			}
		}
	}  // layoutRow

	public void removeLayoutComponent( Component component ) {}

	/**
	* Sets the vertical gap between components.
	*/
	public void setVGap( int value ) {
		// Takes effect at the next layout and triggers none itself.
		m_nVGap = value;
	}

	/**
	* Sets the horizontal gap between components.
	*/
	public void setHGap( int value ) {
		m_nHGap = value;
	}

	/**
	* This implementation returns the preferred dimensions for this layout
	* given the components in the specified target container. <br>
	* @see	java.awt.Container
	* @return	the preferred dimension required to lay out the components
	*				in the container using the appropriate orientation
	*/
	public Dimension preferredLayoutSize( Container target ) {
		// Same as minimumLayoutSize but with preferred sizes; it is likewise the size of a single
		// unwrapped line.
		Dimension	m_dimension = new Dimension(0, 0);
		int			m_nNumComponent = target.getComponentCount();
		int			m_nIter;
		Component	m_component;
		Dimension	m_dimtmp;
		Insets		m_insets;

		if (m_nOrientation == VERTICAL) {
			for (m_nIter = 0; m_nIter < m_nNumComponent; m_nIter++) {
				m_component = target.getComponent(m_nIter);
				m_dimtmp = m_component.getPreferredSize();
				m_dimension.height += m_dimtmp.height;
				if (m_dimtmp.width > m_dimension.width) {
					m_dimension.width = m_dimtmp.width;
				}
			}
			m_dimension.height += (m_nNumComponent - 1) * m_nVGap;
		}
		else {
			for (m_nIter = 0; m_nIter < m_nNumComponent; m_nIter++) {
				m_component = target.getComponent(m_nIter);
				m_dimtmp = m_component.getPreferredSize();
				m_dimension.width += m_dimtmp.width;
				if (m_dimtmp.height > m_dimension.height) {
					m_dimension.height = m_dimtmp.height;
				}
			}
			m_dimension.width += (m_nNumComponent - 1) * m_nHGap;
		}
		m_insets = target.getInsets();
		m_dimension.width += m_insets.left + m_insets.right;
		m_dimension.height += m_insets.top + m_insets.bottom;
		return m_dimension;
	}  // preferredLayoutSize

	/**
	* An orientation constant. <br>
	*/
	public static final int VERTICAL = 1;

	/**
	* An orientation constant. <br>
	*/
	public static final int HORIZONTAL = 2;

	/**
	* An orientation constant.  Components are laid out horizontally
	* or vertically, based on this value. <br>
	*/
	private int m_nOrientation = HORIZONTAL;

	/**
	* A vertical alignment constant. <br>
	*/
	public static final int TOP = 1;

	/**
	* A horizontal alignment constant. <br>
	*/
	public static final int LEFT = 1;

	/**
	* A vertical or horizontal alignment constant. <br>
	*/
	public static final int CENTER = 2;

	/**
	* A vertical alignment constant. <br>
	*/
	public static final int BOTTOM = 3;

	/**
	* A horizontal alignment constant. <br>
	*/
	public static final int RIGHT = 3;

	/**
	* A vertical alignment constant.
	*	Components are aligned vertically to the specified alignment. <br>
	*/
	private int m_nVAlign = CENTER;

	/**
	* A horizontal alignment constant.
	*	Components are aligned horizontally to the specified alignment. <br>
	*/
	private int m_nHAlign = LEFT;

	/**
	* This value indicates the vertical space between components.
	*/
	private int m_nVGap = 0;

	/**
	* This value indicates the horizontal space between components.
	*/
	private int m_nHGap = 0;

	/**
	* This value indicates whether or not component set should be
	* wrap when the container is resized or set the default size.
	*/
	private boolean m_fWrap = false;

	/**
	 * Walks the visible components in order and gathers them into a set (a column or a row). When
	 * wrapping is on and the next component would cross the far inset, the finished set is placed
	 * and a new set starts with that component. With wrapping off, everything forms one set, which
	 * may run past the container.
	 */
	public void layoutContainer( Container target ) {
		int			m_nNumComponent = target.getComponentCount();
		int			m_nMinorExtent;
		int			m_nMajorSet;
		int			m_nMinorSet;
		int			m_nIter, nSetStart;
		Component	m_component;
		Dimension	m_dimtmp;
		Dimension	m_dimension;
		Insets		m_insets;

		// m_nMinorExtent = thickness of the component set
		// m_nMajorSet = current x position
		// m_nMinorSet = current y position
		// nSetStart = beginning component # in the set
		// m_dimtmp = preferred size of current component
		// m_dimension = size of the container
		// m_insets = container's margin

		// Nothing to layout so return
		if (m_nNumComponent == 0)
			return;

		m_insets = target.getInsets();
		m_nMajorSet = m_insets.left;
		m_nMinorSet = m_insets.top;
		nSetStart = 0;
		m_dimension = target.getSize();

		if (m_nOrientation == VERTICAL) {
			m_nMinorExtent = 0;
			for (m_nIter = 0; m_nIter < m_nNumComponent; m_nIter++) {
				m_component = target.getComponent(m_nIter);
				if (m_component.isVisible()) {
					m_dimtmp = m_component.getPreferredSize();

					if (m_fWrap &&
							(m_nMinorSet + m_dimtmp.height) >
							(m_dimension.height - m_insets.bottom)) {
						// m_nMinorSet carries a trailing gap after the last component, so it is
						// taken off. Example: heights 20 and 30, gap 5 and top inset 10 give
						// m_nMinorSet = 70, so 70 - 10 - 5 = 50 = 20 + 5 + 30.
						layoutColumn(target, nSetStart, (m_nIter - 1),
									 m_nMajorSet, m_nMinorExtent,
									 m_nMinorSet - m_insets.top - m_nVGap);
						// Make room for the next component set
						nSetStart = m_nIter;
						m_nMajorSet += m_nMinorExtent + m_nHGap;
						// The new column already holds the component that wrapped, so the next
						// position is past it and its gap.
						m_nMinorSet = m_insets.top + m_dimtmp.height + m_nVGap;
						// The new column's width starts from the wrapping component alone.
						m_nMinorExtent = m_dimtmp.width;
					}
					else {
						// Find out how large this component set will be
						if (m_dimtmp.width > m_nMinorExtent)
							m_nMinorExtent = m_dimtmp.width;
						// Don't forget everyone likes breathing room, gap space between components
						m_nMinorSet += m_dimtmp.height + m_nVGap;
					}
				}
			}
			// The last set is always placed, up to the final component; invisible ones in its
			// range are skipped.
			layoutColumn(target, nSetStart, (m_nNumComponent - 1), m_nMajorSet,
						 m_nMinorExtent,
						 m_nMinorSet - m_insets.top - m_nVGap);
		}  // VERTICAL orientation
		else {
			m_nMinorExtent = 0;
			for (m_nIter = 0; m_nIter < m_nNumComponent; m_nIter++) {
				m_component = target.getComponent(m_nIter);
				if (m_component.isVisible()) {
					m_dimtmp = m_component.getPreferredSize();
					if (m_fWrap &&
							(m_nMajorSet + m_dimtmp.width) >
							(m_dimension.width - m_insets.right)) {
						// Width excludes the trailing horizontal gap, as for columns.
						layoutRow(target, nSetStart, (m_nIter - 1),
								  m_nMinorSet, m_nMajorSet - m_insets.left - m_nHGap,
								  m_nMinorExtent);
						// Make room for the next component set
						nSetStart = m_nIter;
						// The next row starts below the tallest component of this row plus the
						// vertical gap.
						m_nMinorSet += m_nMinorExtent + m_nVGap;  // row height + gap
						m_nMajorSet = m_insets.left + m_dimtmp.width + m_nHGap;
						m_nMinorExtent = m_dimtmp.height;
					}
					else {
						// Don't forget everyone likes breathing room
						m_nMajorSet += m_dimtmp.width + m_nHGap;
						if (m_dimtmp.height > m_nMinorExtent)
							m_nMinorExtent = m_dimtmp.height;
					}

				}
			}
			// The last row is placed here whether or not any wrap happened.
			layoutRow(target, nSetStart, (m_nNumComponent - 1), m_nMinorSet,
					  m_nMajorSet - m_insets.left - m_nHGap, m_nMinorExtent);
		}  // HORIZONTAL orientation
	}  // layoutContainer

	/**
	* Sets the vertical alignment for this layout.
	* Possible values are <code>BoxWrapLayout.TOP</code>,
	* <code>BoxWrapLayout.CENTER</code>, and
	* <code>BoxWrapLayout.BOTTOM</code>.
	* @param nAlign	the alignment value
	*/
	public void setVAlign( int nAlign ) {
		m_nVAlign = nAlign;
	}  // setVAlign

	/**
	* Sets the horizontal alignment for this layout.
	* Possible values are <code>BoxWrapLayout.LEFT</code>,
	* <code>BoxWrapLayout.CENTER</code>, and
	* <code>BoxWrapLayout.RIGHT</code>.
	* @param nAlign	the alignment value
	*/
	public void setHAlign( int nAlign ) {
		m_nHAlign = nAlign;
	}  // setHAlign

	/**
	* The wrap will not be turned on if this property is not set.  If this
	* is turned on, when the container is resized to be smaller than the
	* space required to have all components on one line, the last component
	* set(s) which were cut off will be moved to another row(s).
	*/
	public void setWrap( boolean value ) {
		m_fWrap = value;
	}
}
