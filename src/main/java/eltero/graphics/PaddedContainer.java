package eltero.graphics;

import java.awt.Container;
import java.awt.Insets;

/**
 * A container with fixed insets.
 */
public class PaddedContainer
    extends Container
{
    private int top;
    private int left;
    private int bottom;
    private int right;

    /**
     * getInsets
     *
     * @return Insets
     */
    public Insets getInsets()
    {
        // Returns a new Insets on each call, so callers that change the result leave the padding
        // intact.
        return new Insets(top, left, bottom, right);
    }

    /**
     * PaddedContainer
     *
     * @param padding Insets
     */
    public PaddedContainer(Insets padding)
    {
        // The values are copied, so later changes to the passed Insets do not alter the padding.
        top = padding.top;
        left = padding.left;
        bottom = padding.bottom;
        right = padding.right;
    }

    /**
     * PaddedContainer
     *
     * @param top int
     * @param left int
     * @param bottom int
     * @param right int
     */
    public PaddedContainer(int top,
                           int left,
                           int bottom,
                           int right)
    {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }
}
