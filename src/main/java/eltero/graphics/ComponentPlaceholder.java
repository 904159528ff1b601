package eltero.graphics;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import eltero.util.SystemUtil;

/**
 * Container holding a single component in its center, which can be
 * replaced with setComponent.
 */
public class ComponentPlaceholder
    extends Container
{
    private static int instanceCount = 0;

    /**
     * validateTree
     */
    protected void validateTree()
    {
        // Children that are not containers are validated explicitly after the tree, so a leaf
        // component in the center is laid out too.
        super.validateTree();

        // Also validate non-container children
        Component[] children = getComponents();
        for (int iChild = 0;iChild < children.length;iChild++)
        {
            if (!(children[iChild] instanceof Container))
                children[iChild].validate();
        }
    }

    /**
     * ComponentPlaceholder
     */
    public ComponentPlaceholder()
    {
        setName("componentplaceholder" + instanceCount++);
        setLayout(new BorderLayout());
    }

    /**
     * ComponentPlaceholder
     *
     * @param c Component
     */
    public ComponentPlaceholder(Component c)
    {
        this();
        setComponent(c);
    }

    /**
     * setComponent
     *
     * @param c Component
     */
    public void setComponent(Component c)
    {
        Component oldComponent = null;

        // Does the place holder already have a component?
        if (getComponentCount() > 0)
            oldComponent = getComponent(0);

        // Add the place holder's new component
        add(BorderLayout.CENTER, c);

        // Remove the old component
        if (oldComponent != null && oldComponent != c)
        {
            remove(oldComponent);
        }

        // Validate the parent containers
        SystemUtil.validateParents(this);
    }
}
