package eltero.graphics;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import eltero.util.SystemUtil;

/**
* Button that shows an image centered on its face.
*
* <br>
* <br><table border=0>
* <tr><td colspan=2 align=center><b>Component Javabean Properties</b></td></tr>
 * <tr><td><b>name<td> picturebutton
* </table>
*/

public class PictureButton extends BasicButton
{
	private Image		image;
	private Dimension	imageSize;
	private boolean		ownsImage;

	private static int	instanceCount = 0;

	public PictureButton()
	{
		super();

		setName("picturebutton" + instanceCount++);
	}

	public PictureButton(URL urlImage)
	{
		this();

		setImage(urlImage);

		Dimension	sizePreferredButton = getPreferredSize();
		setSize(sizePreferredButton.width, sizePreferredButton.height);
	}

	public PictureButton(Image imgImage)
	{
		this();

		setImage(imgImage);

		Dimension	sizePreferredButton = getPreferredSize();
		setSize(sizePreferredButton.width, sizePreferredButton.height);
	}


	private void freeResources()
	{
		if ((image != null) && ownsImage)
			image.flush();
	}

	/**
	 * Centers the image. A 40x30 image in a 50x40 button is drawn at (5,5).
	 */
	protected void paintContents(Graphics graphics, Dimension window)
	{
		if (image == null)
			return;

		// Paint the image at the center of the button
		graphics.drawImage(image, (window.width - imageSize.width) / 2,
			(window.height - imageSize.height) / 2, this);
	}

	public Dimension getPreferredSize()
	{
		Dimension	sizePreferredButton;
		if (image != null)
		{
			sizePreferredButton = new Dimension(imageSize.width, imageSize.height);
			// Adds a 3 pixel margin, so a 40x30 image gives 43x33.
			sizePreferredButton.width += 3;
			sizePreferredButton.height += 3;
		}
		else
			sizePreferredButton = getMinimumSize();

		return sizePreferredButton;
	}

	public void setImage(URL urlImage)
	{
		Image image = null;
		if (urlImage != null)
		{
			try
			{
				com.ms.security.SecurityManager.setScopePermission();
			}
			catch (Throwable t)
			{
			}

			image = Toolkit.getDefaultToolkit().getImage(urlImage);
		}

		setImage(image);

		// The image was created here, so this button owns it
		ownsImage = true;
	}

	public void setImage(Image newImage)
	{
		// A previous image is flushed only if this button created it. Images passed in by callers
		// stay with the caller.
		invalidate();

		// Free the old image
		if (ownsImage && (image != null))
			image.flush();

		// Load the new image
		image = null;
		if (newImage != null)
		{
			ImageLoader check = new ImageLoader(newImage);
			imageSize = check.getSize();
			// On a load error, image stays null and nothing is painted. The 40x30 size still gives
			// the button an area to click.
			if (check.isError())
				imageSize = new Dimension(40, 30);
			else
				image = newImage;
		}
		else
		{
			// Provide an image sized such that the cursor can still land on
			imageSize = new Dimension(40, 30);
		}

		// Flush the changes
		SystemUtil.validateParents(this);

		// Images passed in are never owned. setImage(URL) sets ownership after this call returns.
		ownsImage = false;
		repaint();
	}

	/**
	 * Flushes the image only if this button created it.
	 */
	public void finalize() throws Throwable
	{
		freeResources();
		super.finalize();
	}
};
