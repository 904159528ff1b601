/*
 * Arranges picture buttons in a grid and supplies their images, which subclasses draw through
 * loadButtonContent on a background thread. init sets the count and grid shape, then reuses images
 * of the default size or creates blank ones, deferring creation to addNotify while there is no
 * parent. With fit-to-size, doLayout computes the largest proportional cell and builds images for
 * it instead. A ContentLoader fills the images, then applyImages assigns them to buttons by index.
 * Clicks reach the target as grid name and button index.
 */
package eltero.client;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import eltero.graphics.BasicButton;
import eltero.graphics.ShadowImages;
import eltero.graphics.ButtonPanel;
import eltero.util.BaseApplication;
import eltero.util.RecentItems;

/**
 *  ButtonGrid lays out image buttons in rows and columns.  The button images
 *  are created per size and filled by subclasses through loadButtonContent.
 */
abstract class ButtonGrid extends ButtonPanel implements ActionListener {
   private int style = ButtonView.STANDARD,
               columns, rows, layoutMode, buttonCount = 0;
   protected Dimension m_dimDefaultButton;
   /**
    * Set when images are due but no parent exists yet; addNotify clears it and builds them.
    */
   private boolean fitToSize, pendingBuild = false;
   private final static Insets OUTER_INSETS = new Insets(2, 2, 2, 2),
                               INNER_INSETS = new Insets(1, 1, 2, 2);
   private String name;
   private ButtonImages currentImages;
   private RecentItems imageCache;
   protected BaseApplication m_appServices;
   /**
    * Pixels the button border adds beyond the inner insets, added to each image size to get the
    * full cell size.
    */
   private int extraWidth, extraHeight;
   protected ButtonTarget m_target;


   /**
    * Returns a copy so the shared constant cannot be altered through the result.
    */
   public Insets getInsets() { return (Insets)OUTER_INSETS.clone(); }


   /*
    * @param oTarget The component to notify of button clicks.
    */
   ButtonGrid(BaseApplication oAppServices, ButtonTarget oTarget, int nLayoutMode, boolean bFitToSize,
              int nStyle, int nMaxCachedImages) {
      m_appServices = oAppServices;
      m_target = oTarget;
      layoutMode = nLayoutMode;
      fitToSize = bFitToSize;
      style = nStyle;

      ShadowImages.init(m_appServices);

      // Negative limits are clamped to zero.
      imageCache = new RecentItems(Math.max(nMaxCachedImages, 0));

      Insets oInsets = style == ButtonView.SHADOW ? eltero.graphics.ShadowButton.get3DInsets() : BasicButton.get3DInsets();

      // Example: 3D insets of 2 on every side give extraWidth 2+2-1-2 = 1 and extraHeight 2+2-1-2
      // = 1.
      extraWidth = oInsets.left + oInsets.right - INNER_INSETS.left - INNER_INSETS.right;
      extraHeight = oInsets.top + oInsets.bottom - INNER_INSETS.top - INNER_INSETS.bottom;
   }


   public void addNotify() {
      super.addNotify();
      if (pendingBuild) {
         pendingBuild = false;
         // Builds the deferred images now that the component is attached.
         createImages(m_dimDefaultButton.width, m_dimDefaultButton.height);
      }
   }


   public void freeResources() {
      removeAll();
   }


   private boolean findCachedImages(int nScaledWidth, int nScaledHeight) {
      // Names compare by reference here, so an equal string held in another object falls through
      // to the cache lookup, whose equality ignores case.
      if (currentImages != null && currentImages.name == name &&
            currentImages.m_nWidth == nScaledWidth && currentImages.m_nHeight == nScaledHeight)
         return true;

      currentImages = null;
      // The probe carries no images because ButtonImages equality rests only on name and size.
      ButtonImages oBIs = new ButtonImages(name, nScaledWidth, nScaledHeight, null);
      currentImages = (ButtonImages)imageCache.get(oBIs);
      return currentImages != null;
   }


   //Hook to the button pressing
   //
   public void actionPerformed(ActionEvent oAL) {
      Object oSource = oAL.getSource();
      if (oSource instanceof ButtonView) {
         int n;

         // A button's index is its position among the children, matching the image order
         // applyImages uses.
         for (n = getComponentCount() - 1; n >= 0; n--) {
            if (oSource == getComponent(n)) {
               m_target.buttonPressed(name, n);
               return;
            }
         }
      }
   }


   public Dimension getPreferredSize(Dimension oContainerSize) {
      int nWidth, nHeight;

      if (fitToSize) {
         // largest button size per cell that keeps the default proportions
         int nCellWidth = (oContainerSize.width - OUTER_INSETS.left - OUTER_INSETS.right) / columns - extraWidth;
         int nCellHeight = (oContainerSize.height - OUTER_INSETS.top - OUTER_INSETS.bottom) / rows - extraHeight;
         // Example: a 100x50 default in 80x60 cells gives width min(80, 60*100/50=120)=80 and
         // height min(60, 80*50/100=40)=40, keeping the 2:1 ratio.
         nWidth = Math.min(nCellWidth, nCellHeight * m_dimDefaultButton.width / m_dimDefaultButton.height);
         nHeight = Math.min(nCellHeight, nCellWidth * m_dimDefaultButton.height / m_dimDefaultButton.width);
      }
      else {
         nWidth = m_dimDefaultButton.width;
         nHeight = m_dimDefaultButton.height;
      }
      // Each button's border size is added back, and then the outer insets.
      return new Dimension((nWidth + extraWidth) * columns + OUTER_INSETS.left + OUTER_INSETS.right,
                           (nHeight + extraHeight) * rows + OUTER_INSETS.top + OUTER_INSETS.bottom);
   }


   private void updateButtons() {
      int n, nSize = getComponentCount();

      // Surplus buttons go from the end, so surviving buttons keep their indexes.
      for (n = nSize - 1; n >= buttonCount; n--) {
         remove(getComponent(n));
      }

      ButtonView oB;

      // Only buttons beyond the previous count are added; when shrinking, this loop does nothing.
      for (n = nSize; n < buttonCount; n++) {
         if (style == ButtonView.SHADOW)
            oB = new ShadowButton();
         else
            oB = new StandardButton();
         oB.addActionListener(this);
         add((Component)oB);
      }
   }


   /**
   * Makes sure the right number of buttons exists, arranges them,
   * and requests their image content.
   */
   public void init(String strName, int nButtonCount, int nWidth, int nHeight, int nColumns) {
      name = strName;
      buttonCount = nButtonCount;
      columns = nColumns;
      m_dimDefaultButton = new Dimension(nWidth, nHeight);
      // Ceiling division: 7 buttons in 3 columns need 3 rows.
      rows = (buttonCount + columns - 1) / columns;

      // modes 1 and 2 need at least as many columns as rows, modes 3 and 4 the opposite
      if ((layoutMode == 1 || layoutMode == 2) && columns < rows ||
       (layoutMode == 3 || layoutMode == 4) && columns > rows) {
         // Swaps the two counts, e.g. mode 1 with 2 columns and 4 rows becomes 4 columns and 2
         // rows.
         columns = rows;
         rows = nColumns;
      }

      updateButtons();

      invalidate();
      // Fit-to-size grids build their images in doLayout, once the real size is known.
      if (!fitToSize && !findCachedImages(m_dimDefaultButton.width, m_dimDefaultButton.height)) {
         if (getParent() != null)
            createImages(m_dimDefaultButton.width, m_dimDefaultButton.height);
         else
            //applied to image array when this container is added to a parent
            pendingBuild = true;
      }
   }


   /**
    * Creates blank images of the specified size and has loadButtonContent fill them
    * on a separate thread.
    */
   private void createImages(int nWidth, int nHeight) {
      ButtonImages oBIs = new ButtonImages(name, nWidth, nHeight, new Image[buttonCount]);
      // The new set becomes current at once, so findCachedImages matches it by name and size
      // before loading finishes.
      currentImages = oBIs;
      for (int n = 0; n < oBIs.images.length; n++) {
         // AWT createImage returns null while the component is not displayable, which is why init
         // defers creation without a parent.
         oBIs.images[n] = createImage(oBIs.m_nWidth, oBIs.m_nHeight);
      }

      // The loader fills this set on its own thread and then queues applyImages for the event
      // queue.
      ContentLoader oWT = new ContentLoader(this, oBIs, name, "BPP content loader");
      oWT.start();
   }


   protected abstract void loadButtonContent(String strName, ButtonImages oBIs);


   /**
    * Positions the buttons; when fitting to size, images for a new size are created.
    */
   public void doLayout() {
      Dimension oSize = getSize();
      int nScaledWidth, nScaledHeight;

      if (fitToSize) {
         int nCellWidth = (oSize.width - OUTER_INSETS.left - OUTER_INSETS.right) / columns - extraWidth;
         int nCellHeight = (oSize.height - OUTER_INSETS.top - OUTER_INSETS.bottom) / rows - extraHeight;
         // Same proportion rule as getPreferredSize; a size with no matching images gets a new
         // set.
         nScaledWidth = Math.min(nCellWidth,
            m_dimDefaultButton.width * nCellHeight / m_dimDefaultButton.height);
         nScaledHeight = Math.min(nCellHeight,
            m_dimDefaultButton.height * nCellWidth / m_dimDefaultButton.width);

         if (!findCachedImages(nScaledWidth, nScaledHeight)) {
            createImages(nScaledWidth, nScaledHeight);
         }
      }
      else {
         nScaledWidth = m_dimDefaultButton.width;
         nScaledHeight = m_dimDefaultButton.height;
      }
      Component[] aoC = getComponents();

      for (int n = 0; n < aoC.length; n++) {
         // Row-major placement: with 3 columns, button 4 lands in column 4%3=1, row 4/3=1.
         aoC[n].setBounds(OUTER_INSETS.left + (n % columns) * (nScaledWidth + extraWidth),
            OUTER_INSETS.top + (n / columns) * (nScaledHeight + extraHeight),
            nScaledWidth + extraWidth, nScaledHeight + extraHeight);
      }
   }


   /**
    * Assigns the current images to the buttons.
    */
   void applyImages() {
      // Uses whichever set is current when this runs, by index, so the set's length must not
      // exceed the number of buttons.
      for (int n = 0; n < currentImages.images.length; n++) {
         ((ButtonView)getComponent(n)).setImage(currentImages.images[n]);
      }
   }
}
