package eltero.graphics;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;

/**
 *  For adding an image to canvas, a <i>ImageComponent</i> object is created
 *  with an image or the URL of an image file. The component is repainted once
 *  the image has been completely loaded.
 *
 */
public class ImageHolder extends BaseComponent
		implements ImageObserver {

	private Image image; // The image.

	private URL imageURL; // The URL of the image file.

	private ImageLoader tracker; // For tracking load status

	private Dimension size; // The image's size.

	private boolean stretch = false;

	/**
	* Indicate that the canvas don't put 3D border on the component.
	*/
	public final static int THREED_NONE = 0;

	/**
	* Indicate that the canvas put 3D raised border on the component.
	*/
	public final static int THREED_RAISED = 1;

	/**
	* Indicate that the canvas put 3D lowered border on the component.
	*/
	public final static int THREED_LOWERED = 2;

	/**
	 * Values other than the three constants draw no bevel. They still add 4 to the preferred size
	 * and a 2-pixel inset when stretched.
	 */
	private int threeD = THREED_NONE; // threeD is used to set whether draw 3D border on the component.

	/**
	* Return the URL of the image if the image was retrieved by setImage(URL).
	*/
	public URL getImageURL() {
		return imageURL;
	}

	/**
	* Paint the image. Called by if_.
	*
	*/
	void paintBorder(Graphics g) {
		if (image == null)
			return;

		// The image may wait for size to be available after set.
		if (size == null)
			loadSize();

		// Draws a two-pixel bevel, then clips the image to the inside and centres it. A width of
		// 40 with a 20-wide image gives x = (40-4-20)/2+2 = 10.
		if (threeD == THREED_RAISED) {
			g.setColor(Color.white);
			g.drawLine(0, 0, m_nWidth - 1, 0);
			g.drawLine(0, 0, 0, m_nHeight - 1);
			g.setColor(Color.lightGray);
			g.drawLine(1, 1, m_nWidth - 2, 1);
			g.drawLine(1, 1, 1, m_nHeight - 2);
			g.setColor(Color.black);
			g.drawLine(0, m_nHeight - 1, m_nWidth - 1, m_nHeight - 1);
			g.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight - 1);
			g.setColor(Color.gray);
			g.drawLine(1, m_nHeight - 2, m_nWidth - 2, m_nHeight - 2);
			g.drawLine(m_nWidth - 2, 1, m_nWidth - 2, m_nHeight - 2);

			g.clipRect(2, 2, m_nWidth - 4, m_nHeight - 4);
			g.drawImage(image, (m_nWidth - 4 - size.width) / 2 + 2,
					(m_nHeight - 4 - size.height) / 2 + 2, this);
		} else if (threeD == THREED_LOWERED) {
			g.setColor(Color.gray);
			g.drawLine(0, 0, m_nWidth - 1, 0);
			g.drawLine(0, 0, 0, m_nHeight - 1);
			g.setColor(Color.black);
			g.drawLine(1, 1, m_nWidth - 3, 1);
			g.drawLine(1, 1, 1, m_nHeight - 3);
			g.setColor(Color.white);
			g.drawLine(0, m_nHeight - 1, m_nWidth - 1, m_nHeight - 1);
			g.drawLine(m_nWidth - 1, 0, m_nWidth - 1, m_nHeight - 1);

			g.setColor(Color.lightGray);
			g.drawLine(1, m_nHeight - 2, m_nWidth - 2, m_nHeight - 2);
			g.drawLine(m_nWidth - 2, 1, m_nWidth - 2, m_nHeight - 2);

			g.clipRect(2, 2, m_nWidth - 4, m_nHeight - 4);
			g.drawImage(image, (m_nWidth - 4 - size.width) / 2 + 2,
					(m_nHeight - 4 - size.height) / 2 + 2, this);
		} else {
			// Without stretch the image is centred and cut at the component edges when it is
			// larger.
			if (stretch)
				g.drawImage(image, threeD == THREED_NONE ? 0 : 2,
						threeD == THREED_NONE ? 0 : 2,
						m_nWidth - (threeD == THREED_NONE ? 0 : 4),
						m_nHeight - (threeD == THREED_NONE ? 0 : 4), this);
			else
				g.drawImage(image, (m_nWidth - size.width) / 2,
						(m_nHeight - size.height) / 2, this);
		}
	}

	/**
	* Create an image component and retrieve an image from the URL.
	*/
	public ImageHolder(URL imageURL) {
		setImage(imageURL);
	}

	/**
	* Create an image component with specified image.
	*/
	public ImageHolder(Image image) {
		setImage(image);
	}

	/**
	* Set the value whether to draw 3D border of the component. Use THREED_RAISED,
	* THREED_LOWERED, THREED_NONE to set the value.
	*
	*/
	public void setThreeD(int nNew3D) {
		threeD = nNew3D;

		// m_fValid is cleared because the border changes the preferred size by 4 each way.
		m_fValid = false;
	}

	/**
	* Set whether stretch the image or not. If true, the image will be stretched
	* to fit the canvas else centered in canvas.
	*
	*/
	public void setStretch(boolean fStretch) {
		stretch = fStretch;
	}

	/**
	* After tracker is set, and until tracker is reset, this method will
	* not return until the image data is ready, then find the image size.
	* Note: where tracker is `null`, this method immediately
	* returns.
	*/
	private synchronized void loadSize() {
		// Runs once per image. The tracker is cleared afterward, so later calls return at once and
		// keep the stored size.
		if (tracker == null)
			return;

		tracker.waitForData();

		// A failed load yields a 0x0 size rather than leaving size null.
		if (tracker.isError())
			size = new Dimension(0, 0);
		else
			size = tracker.getSize();

		tracker = null;
	}

	/**
	* Implements ImageObserver interface. This method is called when the imge
	* changed, for example time frame. It is required for image loading.
	*
	*/
	public synchronized boolean imageUpdate(Image img, int infoflags, int x,
			int y, int width, int height) {
		// Returning false stops further updates. After an error image is null, so nothing is
		// painted.
		if ((infoflags & ERROR) != 0) {
			image = null; // because the image failed to load

			return false; // no more updates

		} else if ((infoflags & ALLBITS) != 0) {
			repaint(); // draw the completed image

			return false; // no more updates

		}
		return true; // more paint calls needed
	}

	/**
	* Used for layout manager, return the size image need.
	*/
	public Dimension getPreferredSize() {
		if (size == null)
			loadSize();

		Dimension dim = new Dimension(size.width, size.height);

		// The border adds 2 pixels on each side, so a 32x16 image with a border wants 36x20.
		dim.width += threeD == THREED_NONE ? 0 : 4;
		dim.height += threeD == THREED_NONE ? 0 : 4;

		return dim;
	}

	/**
	* Retrieve an image from a URL, this method won't block until image is loaded.
	* Try to get an image of the URL. Call method in SecurityManager to gain the
	* permission first. The image may wait for size to be available after this
	* method called.
	*
	* @param imageURL url of the image file.
	*/
	public synchronized void setImage(URL imageURL) {
		this.imageURL = imageURL;

		// Try to gain permission of accessing the image.
		try {
			// Where this class is absent the call throws, and the error is ignored.
			com.ms.security.SecurityManager.setScopePermission();
		} catch (Throwable th) {
		}

		setImage(Toolkit.getDefaultToolkit().getImage(this.imageURL));
	}

	/**
	* Set an image to the ImageCompnent directly. This method is used even if
	* imageURL is used to indicate which image to display.
	*
	* @param image The image to display.
	*/
	public synchronized void setImage(Image image) {
		this.image = image;

		if (this.image != null) {
			// A new tracker and a null size make the next paint or size query wait for this
			// image's data.
			tracker = new ImageLoader(this.image);
			size = null; // measured again from the new image
		}

		m_fValid = false;
	}

	/**
	* Override to flush resources when destroyed.
	*/
	public void finalize()
			throws Throwable {
		// Releases the image's pixel data when the component is collected.
		if (image != null)
			image.flush();

		super.finalize();
	}

}
