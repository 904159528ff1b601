package eltero.client;

import eltero.cache.FileCachingListener;
import eltero.graphics.MultiStateButtonPlaceholder;
import eltero.util.EventQueueInvoker;

/**
 * Waits for the hold/release button images to be cached, then puts the
 * image-based button into the holder.
 */
class HoldReleaseCacheListener implements FileCachingListener, Runnable
{
	private MultiStateButtonPlaceholder			button;
	private final CachedToolbar	owner;

	/**
	 * @param owner			toolbar that builds the image-based button
	 * @param multiButton	button holder to update
	 */
	HoldReleaseCacheListener(final CachedToolbar owner, MultiStateButtonPlaceholder		multiButton)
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
		// The swap happens only when the requested files finished caching and animalInControl is
		// false. Otherwise the text toggle stays. invokeLater moves the swap onto the AWT event
		// thread.
		if(requestedCacheCompleted == true && animalInControl == false)
			EventQueueInvoker.invokeLater(this);
	}
	/**
	 * Updates the button.
	 */
	public void run()
	{
		// This runs on the event thread and builds a new image-based hold/release button each
		// time.
		button.setMultiStateButton(owner.createBaseHoldReleaseButton());
	}
}
