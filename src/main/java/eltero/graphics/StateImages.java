/*
 * Holds the normal, mouse-over and pressed images of one button state plus that state's listener
 * multicast.
 */
package eltero.graphics;

import java.awt.Image;
import java.awt.event.ActionListener;

class StateImages
{
	ActionListener			m_alMulticast;

	public Image			m_imgNormal;
	public Image			m_imgMouseOver;
	public Image			m_imgPressed;

	private boolean			ownsImages;

	StateImages(
		MultiStateImageButton button,
		Image					imgNormal, Image imgMouseOver, Image imgPressed, boolean ownsImages)
	{
		this.m_imgNormal = imgNormal;
		this.m_imgMouseOver = imgMouseOver;
		this.m_imgPressed = imgPressed;
		this.ownsImages = ownsImages;
	}

	public void freeResources()
	{
		// Images are flushed only when ownsImages is set, so images shared with callers stay
		// cached; finalize triggers the same release.
		if (!ownsImages)
			return;

		// Free ourselves from cache
		if (m_imgNormal != null)
			m_imgNormal.flush();
		if (m_imgMouseOver != null)
			m_imgMouseOver.flush();
		if (m_imgPressed != null)
			m_imgPressed.flush();
	}

	public void finalize() throws Throwable
	{
		freeResources();
		super.finalize();
	}
};
