/*
 * Paints an image button with a drop shadow from ShadowImages along its bottom and right edges.
 * The frame is black normally and yellow for mouse-over and pressed. Each paint method first tiles
 * the shadow, and draws the frame and face only if every shadow piece finished drawing. The shadow
 * strip sizes are read once into static fields that all instances share for painting and sizing.
 * Only an image loaded from a URL is owned, and it is flushed when replaced or finalized.
 */
package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.net.URL;

import eltero.util.SystemUtil;

public class ShadowButton extends MouseOverButton
{
  private Image image;
  private Dimension imageSize;
  /**
   * Guards the one-time copy of the shadow sizes. A bottomWidth of 0 marks them as not yet read.
   */
  private static final Object sizeLock;
  private static int bottomWidth = 0;
  private static int bottomHeight = 0;
  private static int rightWidth = 0;
  private static int rightHeight = 0;
  public static final int DELTA_PRESS = 3;
  private boolean ownsImage;
  private static int instanceCount = 0;

  protected void paintNormalImage(Graphics g, Dimension dimension)
  {
    if (!paintShadow(g, dimension))
    {
      return;
    }
    drawFrame(g, dimension, Color.black, 0, 0);
    g.setColor(getBackground());
    // Clips to the inside of the frame, so the fill below covers only the face.
    g.clipRect(1, 1, dimension.width - rightWidth - 2, dimension.height - bottomHeight - 2);
    g.fillRect(0, 0, dimension.width, dimension.height);
    if (image != null)
    {
      // Centres the image in the face. Width 60, shadow 8 and image 40 give (60 - 40 - 8 - 2) / 2
      // + 1 = 6.
      g.drawImage(image, ((dimension.width - imageSize.width) - rightWidth - 2) / 2 + 1, ((dimension.height - imageSize.height) - bottomHeight - 2) / 2 + 1, this);
    }
  }

  // Tiles the shadow images along the bottom and right edges; false while an image is still loading
  private boolean paintShadow(Graphics g, Dimension dimension)
  {
    if (ShadowImages.errorOccurred())
    {
      return true;
    }
    // Shadow pieces are drawn from the corner outward. Bottom tiles step left while at least two
    // tile widths remain, so the start piece always lands within the first bottomWidth pixels.
    if (!g.drawImage(ShadowImages.getCorner(), dimension.width - rightWidth, dimension.height - bottomHeight, this))
    {
      return false;
    }
    int y = dimension.height - bottomHeight;
    Image bottomImage = ShadowImages.getBottom();
    int x;
    for (x = (dimension.width - rightWidth) - bottomWidth; x >= bottomWidth * 2; x -= bottomWidth)
    {
      if (!g.drawImage(bottomImage, x, y, this))
      {
        return false;
      }
    }
    // Example with width 100, a right strip of 8 and a tile of 10. Tiles go at 82 down to 22 and x
    // ends at 12. One more tile is pinned at 20 and the start piece goes at 10. An odd x of 13
    // would pin the tile at 19 and the start piece at 9.
    if (x > bottomWidth)
    {
      int x2 = bottomWidth * 2 - (x & 1);
      if (!g.drawImage(bottomImage, x2, y, this))
      {
        return false;
      }
      x = x2 - bottomWidth;
    }
    if (!g.drawImage(ShadowImages.getBottomLeft(), x, y, this))
    {
      return false;
    }
    int x1 = dimension.width - rightWidth;
    Image rightImage = ShadowImages.getRight();
    int y1;
    // Repeats the same steps vertically for the right column, ending with the top piece.
    for (y1 = dimension.height - bottomHeight - rightHeight; y1 >= rightHeight * 2; y1 -= rightHeight)
    {
      if (!g.drawImage(rightImage, x1, y1, this))
      {
        return false;
      }
    }
    if (y1 > rightHeight)
    {
      int y2 = rightHeight * 2 - (y1 & 1);
      if (!g.drawImage(rightImage, x1, y2, this))
      {
        return false;
      }
      y1 = y2 - rightHeight;
    }
    if (!g.drawImage(ShadowImages.getRightTop(), x1, y1, this))
    {
      return false;
    }
    return true;
  }

  public ShadowButton()
  {
    initSizes();
    setName((new StringBuffer("shadowbutton")).append(instanceCount++).toString());
  }

  public ShadowButton(URL url)
  {
    this();
    setImage(url);
  }

  public ShadowButton(Image image)
  {
    this();
    setImage(image);
  }

  private void drawFrame(Graphics g, Dimension dimension, Color color, int x, int y)
  {
    g.setColor(color);
    g.drawRect(x, y, dimension.width - rightWidth - 1, dimension.height - bottomHeight - 1);
  }

  private void freeResources()
  {
    if (ownsImage && image != null)
    {
      image.flush();
    }
  }

  protected void paintMouseOverImage(Graphics g, Dimension dimension)
  {
    if (!paintShadow(g, dimension))
    {
      return;
    }
    drawFrame(g, dimension, Color.yellow, 0, 0);
    g.setColor(getBackground());
    g.clipRect(1, 1, dimension.width - rightWidth - 2, dimension.height - bottomHeight - 2);
    g.fillRect(0, 0, dimension.width, dimension.height);
    if (image != null)
    {
      g.drawImage(image, ((dimension.width - imageSize.width) - rightWidth - 2) / 2 + 1, ((dimension.height - imageSize.height) - bottomHeight - 2) / 2 + 1, this);
    }
  }

  protected void paintPressedImage(Graphics g, Dimension dimension)
  {
    if (!paintShadow(g, dimension))
    {
      return;
    }
    // Moves the pressed face DELTA_PRESS (3) pixels right and down, so it covers part of the
    // shadow.
    drawFrame(g, dimension, Color.yellow, 3, 3);
    g.setColor(getBackground());
    g.clipRect(4, 4, dimension.width - rightWidth - 2, dimension.height - bottomHeight - 2);
    g.fillRect(0, 0, dimension.width, dimension.height);
    if (image != null)
    {
      g.drawImage(image, ((dimension.width - imageSize.width) - rightWidth - 2) / 2 + 1 + 3, ((dimension.height - imageSize.height) - bottomHeight - 2) / 2 + 1 + 3, this);
    }
  }

  public static Insets get3DInsets()
  {
    // One pixel of frame on each side, plus the shadow strip on the bottom and right.
    return new Insets(1, 1, 1 + ShadowImages.getBottomSize().height, 1 + ShadowImages.getRightSize().width);
  }

  public Dimension getMinimumSize()
  {
    // Leaves a one-pixel face inside the frame.
    return new Dimension(rightWidth + 3, bottomHeight + 3);
  }

  public void setImage(URL url)
  {
    try
    {
      // Any Throwable, including a class missing on the running platform, is ignored, and loading
      // carries on.
      com.ms.security.SecurityManager.setScopePermission();
    }
    catch (Throwable e)
    {
    }
    setImage(getToolkit().getImage(url));
    // Must come after the call above, because setImage(Image) clears ownsImage as its last step.
    ownsImage = true;
  }

  public void setImage(Image image)
  {
    invalidate();
    if (ownsImage && this.image != null)
    {
      this.image.flush();
    }
    this.image = null;
    if (image != null)
    {
      ImageLoader info = new ImageLoader(image);
      imageSize = info.getSize();
      // A failed image is not kept, and a 40 by 30 placeholder size keeps the layout sensible. A
      // null image gets the same size.
      if (info.isError())
      {
        imageSize = new Dimension(40, 30);
      }
      else
      {
        this.image = image;
      }
    }
    else
    {
      imageSize = new Dimension(40, 30);
    }
    SystemUtil.validateParents(this);
    ownsImage = false;
    repaint();
  }

  public Dimension getPreferredSize()
  {
    // Image size plus 2 for the frame plus the shadow strips. A 40 by 30 image with 8-pixel strips
    // gives 50 by 40.
    Dimension dimension = new Dimension(imageSize);
    dimension.width += 2;
    dimension.height += 2;
    dimension.width += rightWidth;
    dimension.height += bottomHeight;
    return dimension;
  }

  private void initSizes()
  {
    // ShadowImages.init must have run first, because its loaders are null until then.
    synchronized (sizeLock)
    {
      if (bottomWidth == 0)
      {
        bottomWidth = ShadowImages.getBottomSize().width;
        bottomHeight = ShadowImages.getBottomSize().height;
        rightWidth = ShadowImages.getRightSize().width;
        rightHeight = ShadowImages.getRightSize().height;
      }
    }
  }

  @Override
  public void finalize() throws Throwable
  {
    freeResources();
    super.finalize();
  }

  static
  {
    sizeLock = new Object();
  }

}
