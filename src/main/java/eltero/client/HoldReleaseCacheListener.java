package eltero.client;

import eltero.cache.cl;
import eltero.graphics.iu;
import eltero.util.mj;

/**
 * Waits for the hold/release button images to be cached, then puts the
 * image-based button into the holder.
 */
class HoldReleaseCacheListener implements cl, Runnable
{
	private iu			button;
	private final CachedToolbar	owner;

	/**
	 * @param owner			toolbar that builds the image-based button
	 * @param multiButton	button holder to update
	 */
	HoldReleaseCacheListener(final CachedToolbar owner, iu		multiButton)
	{
		this.owner = owner;
		this.button = multiButton;
	}
	/**
	 * Called when cache completes.
	 */
	public void fileCachingComplete(boolean	requestedCacheCompleted,
		boolean animalInControl)
	{
		if(requestedCacheCompleted == true && animalInControl == false)
			mj.invokeLater(this);
	}
	/**
	 * Updates the button.
	 */
	public void run()
	{
		button.setMultiStateButton(owner.createBaseHoldReleaseButton());
	}
}
