// Stand-in for Symantec Visual Cafe's tree view (symantec.itools.awt.TreeView),
// which eltero.client.serverdialog.DialogTree extends. Only what
// DialogTree uses: the tree built from indented strings, selection by mouse and keys,
// expand/collapse, and an ItemEvent (SELECTED, item = the node's text) for each selection.
package symantec.itools.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class TreeView extends Canvas implements ItemSelectable
{
    static final int INDENT = 12;

    // one node per structure line, in order; m_depth from the leading spaces
    private Vector m_text = new Vector();
    private Vector m_depth = new Vector();
    private Vector m_expanded = new Vector();
    private int m_selected = -1;
    private int m_topRow = 0;
    private ItemListener itemListener;

    public TreeView()
    {
        setBackground(Color.white);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK);
    }

    // each line is one node; its leading spaces give its depth below the line above
    public void setTreeStructure(String[] lines)
    {
        m_text.removeAllElements();
        m_depth.removeAllElements();
        m_expanded.removeAllElements();
        for (int i = 0; i < lines.length; i++)
        {
            int depth = 0;
            while (depth < lines[i].length() && lines[i].charAt(depth) == ' ')
                depth++;
            m_text.addElement(lines[i].substring(depth));
            m_depth.addElement(new Integer(depth));
            m_expanded.addElement(Boolean.TRUE);
        }
        m_selected = -1;
        m_topRow = 0;
        repaint();
    }

    public String getSelectedText()
    {
        return m_selected < 0 ? null : (String)m_text.elementAt(m_selected);
    }

    public Object[] getSelectedObjects()
    {
        return m_selected < 0 ? null : new Object[] { getSelectedText() };
    }

    public synchronized void addItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.add(itemListener, l);
    }

    public synchronized void removeItemListener(ItemListener l)
    {
        itemListener = AWTEventMulticaster.remove(itemListener, l);
    }

    private int depth(int node)
    {
        return ((Integer)m_depth.elementAt(node)).intValue();
    }

    private boolean hasChildren(int node)
    {
        return node + 1 < m_text.size() && depth(node + 1) > depth(node);
    }

    // the nodes shown, top to bottom: those whose ancestors are all expanded
    private Vector visibleNodes()
    {
        Vector rows = new Vector();
        int hideBelow = Integer.MAX_VALUE;
        for (int i = 0; i < m_text.size(); i++)
        {
            if (depth(i) > hideBelow)
                continue;
            hideBelow = Integer.MAX_VALUE;
            rows.addElement(new Integer(i));
            if (!((Boolean)m_expanded.elementAt(i)).booleanValue())
                hideBelow = depth(i);
        }
        return rows;
    }

    private int rowHeight()
    {
        return getFontMetrics(getFont()).getHeight() + 2;
    }

    private void select(int node)
    {
        m_selected = node;
        Vector rows = visibleNodes();
        int row = rows.indexOf(new Integer(node));
        int shown = Math.max(1, getSize().height / rowHeight());
        if (row < m_topRow)
            m_topRow = row;
        else if (row >= m_topRow + shown)
            m_topRow = row - shown + 1;
        repaint();
        processEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, getSelectedText(), ItemEvent.SELECTED));
    }

    private void toggle(int node, boolean expand)
    {
        if (!hasChildren(node))
            return;
        m_expanded.setElementAt(new Boolean(expand), node);
        // a selection hidden under a collapsed node moves up to it
        if (!expand && m_selected > node && !visibleNodes().contains(new Integer(m_selected)))
            m_selected = node;
        repaint();
    }

    protected void processEvent(AWTEvent e)
    {
        if (e instanceof ItemEvent)
            processItemEvent((ItemEvent)e);
        else
            super.processEvent(e);
    }

    protected void processItemEvent(ItemEvent e)
    {
        if (itemListener != null)
            itemListener.itemStateChanged(e);
    }

    protected void processMouseEvent(MouseEvent e)
    {
        if (e.getID() == MouseEvent.MOUSE_PRESSED && isEnabled())
        {
            requestFocus();
            Vector rows = visibleNodes();
            int row = m_topRow + e.getY() / rowHeight();
            if (row < rows.size())
            {
                int node = ((Integer)rows.elementAt(row)).intValue();
                int boxX = depth(node) * INDENT;
                if (e.getX() >= boxX && e.getX() < boxX + INDENT)
                    toggle(node, !((Boolean)m_expanded.elementAt(node)).booleanValue());
                else
                    select(node);
            }
        }
        super.processMouseEvent(e);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        if (e.getID() == KeyEvent.KEY_PRESSED && m_text.size() > 0)
        {
            Vector rows = visibleNodes();
            int row = rows.indexOf(new Integer(m_selected));
            switch (e.getKeyCode())
            {
                case KeyEvent.VK_UP:
                    if (row > 0)
                        select(((Integer)rows.elementAt(row - 1)).intValue());
                    break;
                case KeyEvent.VK_DOWN:
                    if (row + 1 < rows.size())
                        select(((Integer)rows.elementAt(row + 1)).intValue());
                    break;
                case KeyEvent.VK_LEFT:
                    if (m_selected >= 0)
                        toggle(m_selected, false);
                    break;
                case KeyEvent.VK_RIGHT:
                    if (m_selected >= 0)
                        toggle(m_selected, true);
                    break;
            }
        }
        super.processKeyEvent(e);
    }

    public boolean isFocusable()
    {
        return true;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(100, rowHeight() * Math.max(1, m_text.size()));
    }

    public void paint(Graphics g)
    {
        FontMetrics fm = g.getFontMetrics();
        int h = rowHeight();
        Vector rows = visibleNodes();
        for (int row = m_topRow; row < rows.size(); row++)
        {
            int node = ((Integer)rows.elementAt(row)).intValue();
            int x = depth(node) * INDENT;
            int y = (row - m_topRow) * h;
            if (hasChildren(node))
            {
                g.setColor(Color.gray);
                g.drawRect(x + 2, y + h / 2 - 4, 8, 8);
                g.setColor(Color.black);
                g.drawLine(x + 4, y + h / 2, x + 8, y + h / 2);
                if (!((Boolean)m_expanded.elementAt(node)).booleanValue())
                    g.drawLine(x + 6, y + h / 2 - 2, x + 6, y + h / 2 + 2);
            }
            String text = (String)m_text.elementAt(node);
            if (node == m_selected)
            {
                g.setColor(isEnabled() ? SystemColor.textHighlight : Color.lightGray);
                g.fillRect(x + INDENT, y, fm.stringWidth(text) + 4, h);
                g.setColor(isEnabled() ? Color.white : Color.gray);
            }
            else
                g.setColor(isEnabled() ? Color.black : Color.gray);
            g.drawString(text, x + INDENT + 2, y + 1 + fm.getAscent());
        }
    }
}
