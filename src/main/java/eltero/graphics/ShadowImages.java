/*
 * Holds five shadow images in static fields shared by the whole program: bottom start, bottom
 * tile, right start, right tile and the bottom-right corner. init loads them once through the
 * application's code-base image lookup and blocks until each loader has its data. Later calls to
 * init return at once. All getters are static and synchronized on the class, and they need init to
 * have run first, because the loaders are null until then. errorOccurred reports whether any of
 * the five failed, and the shadow painters then draw no shadow.
 */
package eltero.graphics;

import java.awt.Dimension;
import java.awt.Image;

import eltero.util.BaseApplication;

public class ShadowImages
{
  private static boolean initialized = false;
  private BaseApplication m_appServices;
  private static ImageLoader bottomLeft;
  private static ImageLoader bottom;
  private static ImageLoader rightTop;
  private static ImageLoader right;
  private static ImageLoader corner;

  static synchronized public Image getBottom()
  {
    return bottom.getImage();
  }

  static synchronized public Dimension getBottomLeftSize()
  {
    return bottomLeft.getSize();
  }

  static synchronized public Dimension getBottomSize()
  {
    return bottom.getSize();
  }

  static synchronized public Dimension getCornerSize()
  {
    return corner.getSize();
  }

  static synchronized public boolean errorOccurred()
  {
    if (bottomLeft.isError() || bottom.isError() || rightTop.isError() || right.isError() || corner.isError())
    {
      return true;
    }
    return false;
  }

  public ShadowImages(BaseApplication appServices)
  {
    init(appServices);
  }

  static synchronized public Image getCorner()
  {
    return corner.getImage();
  }

  static synchronized public Image getRightTop()
  {
    return rightTop.getImage();
  }

  static synchronized public Image getRight()
  {
    return right.getImage();
  }

  static synchronized public Dimension getRightTopSize()
  {
    return rightTop.getSize();
  }

  static synchronized public Image getBottomLeft()
  {
    return bottomLeft.getImage();
  }

  static synchronized public Dimension getRightSize()
  {
    return right.getSize();
  }

  @Override
  public void finalize() throws Throwable
  {
    // Leaves the images alone if init never ran, because the loaders would be null.
    if (!initialized)
    {
      super.finalize();
      return;
    }
    if (bottomLeft.getImage() != null)
    {
      bottomLeft.getImage().flush();
    }
    if (bottom.getImage() != null)
    {
      bottom.getImage().flush();
    }
    if (rightTop.getImage() != null)
    {
      rightTop.getImage().flush();
    }
    if (right.getImage() != null)
    {
      right.getImage().flush();
    }
    if (corner.getImage() != null)
    {
      corner.getImage().flush();
    }
  }

  static synchronized public void init(BaseApplication appServices)
  {
    if (initialized)
    {
      return;
    }
    // Set before loading starts, so a later call never retries, even if this call throws part way
    // through.
    initialized = true;
    Image inbottomLeft = appServices.getCodeBaseImage(2056, 2044);
    Image inBottom = appServices.getCodeBaseImage(2056, 2045);
    Image inRightTop = appServices.getCodeBaseImage(2056, 2046);
    Image inRight = appServices.getCodeBaseImage(2056, 2047);
    Image inCorner = appServices.getCodeBaseImage(2056, 2048);
    bottomLeft = new ImageLoader(inbottomLeft, true);
    bottom = new ImageLoader(inBottom, true);
    rightTop = new ImageLoader(inRightTop, true);
    right = new ImageLoader(inRight, true);
    corner = new ImageLoader(inCorner, true);
    // Waits for each image in turn, so init returns only when all five have their data or have
    // failed.
    bottomLeft.waitForData();
    bottom.waitForData();
    rightTop.waitForData();
    right.waitForData();
    corner.waitForData();
  }

}
