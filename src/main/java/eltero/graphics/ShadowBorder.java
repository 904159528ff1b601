/*
 * Wraps child components in a container whose bottom and right edges carry a drop shadow built
 * from tiled ShadowImages pictures. getInsets reserves exactly the shadow strip sizes so that
 * laid-out children stay clear of the shadow. Insets and painting both fall back to no shadow when
 * any shadow image failed to load.
 */
package eltero.graphics;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;

public class ShadowBorder extends Container
{

    public Insets getInsets()
    {
        if(ShadowImages.errorOccurred())
            return new Insets(0, 0, 0, 0);
        else
            return new Insets(0, 0, ShadowImages.getBottomSize().height, ShadowImages.getRightSize().width);
    }

    public ShadowBorder()
    {
        setName((new StringBuffer("shadowborder")).append(instanceCount++).toString());
    }

    public void paint(Graphics g)
    {
        if(ShadowImages.errorOccurred())
        {
            super.paint(g);
            return;
        }
        Dimension size = getSize();
        Dimension sizeBottom = ShadowImages.getBottomSize();
        Dimension sizeRight = ShadowImages.getRightSize();
        // The start offset makes whole tiles end exactly where the right strip begins. With width
        // 100, a right strip of 8 and a bottom tile of 10, x = 92 % 10 = 2. Tiles then go at 12
        // through 82, and the last one ends at 92.
        int x = (size.width - sizeRight.width) % sizeBottom.width;
        int y = size.height - sizeBottom.height;
        // drawImage returns false while an image is incomplete. Painting then stops early,
        // children included.
        if(!g.drawImage(ShadowImages.getBottomLeft(), x, y, this))
            return;
        Image bottomImage = ShadowImages.getBottom();
        int x2;
        for(x2 = x + sizeBottom.width; x2 < (size.width - sizeRight.width) + 0; x2 += sizeBottom.width)
            if(!g.drawImage(bottomImage, x2, y, this))
                return;

        // The right column uses the same remainder rule vertically, ending where the bottom strip
        // begins.
        int y3 = (size.height - sizeBottom.height) % sizeRight.height;
        int x4 = size.width - sizeRight.width;
        if(!g.drawImage(ShadowImages.getRightTop(), x4, y3, this))
            return;
        Image rightImage = ShadowImages.getRight();
        int y2;
        for(y2 = y3 + sizeRight.height; y2 < (size.height - sizeBottom.height) + 0; y2 += sizeRight.height)
            if(!g.drawImage(rightImage, x4, y2, this))
                return;

        g.drawImage(ShadowImages.getCorner(), size.width - sizeRight.width + 0, (size.height - sizeBottom.height) + 0, this);
        super.paint(g);
    }

    private static int instanceCount = 0;

}
