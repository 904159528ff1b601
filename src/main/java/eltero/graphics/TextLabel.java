/*
 * Wraps a TextComponent as an AWT component: text, wrapping, alignment, sizing and validity calls
 * are passed to it, and it does the painting.
 */
package eltero.graphics;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public class TextLabel extends Component
{
	private TextComponent	text = new TextComponent();

	public boolean isValid()
	{
		return text.isValid();
	}

	public TextLabel()
	{
		super();
	}

	public TextLabel(String label)
	{
		this();
		setText(label);
	}

	public void paint(Graphics g)
	{
		g.setColor(getForeground());
		text.paintBorder(g);
	}

	public void setWrap(boolean fWrap)
	{
		text.setWrap(fWrap);
	}

	public void validate()
	{
		super.validate();
		// After validation the text gets the component's current size, so its layout follows the
		// label's bounds.
		text.setSize(getSize());
	}

	public Dimension getPreferredSize(Dimension available)
	{
		return text.getPreferredSize(available, getFont());
	}

	public Dimension getPreferredSize()
	{
		return text.getPreferredSize(getFont());
	}

	public void setPreferredSize(Dimension d)
	{
		text.setPreferredSize(d);
	}

	public void setAlignment(int nAlignment)
	{
		text.setAlignment(nAlignment);
	}

	public void setText(String label)
	{
		text.setText(label);
	}
}
