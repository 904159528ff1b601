package eltero.client;

import eltero.cache.FileCachingListener;
import eltero.graphics.ComponentPlaceholder;
import eltero.util.EventQueueInvoker;

/**
 * Waits for the logo image to be cached, then puts the
 * image-based logo into the holder.
 */
class LogoCacheListener implements FileCachingListener, Runnable
{
	private ComponentPlaceholder			holder;
	private final CachedToolbar	owner;

	/**
	 * @param owner			toolbar that builds the image-based logo
	 * @param logoHolder	logo holder to update
	 */
	LogoCacheListener(final CachedToolbar owner, ComponentPlaceholder		logoHolder)
	{
		this.owner = owner;
		this.holder = logoHolder;
	}
	/**
	 * Called when cache completes.
	 */
	public void fileCachingComplete(boolean	requestedCacheCompleted,
		boolean animalInControl)
	{
		// The swap happens only when the logo file finished caching and animalInControl is false.
		// Otherwise the text label stays. invokeLater runs it on the event thread.
		if(requestedCacheCompleted == true && animalInControl == false)
			EventQueueInvoker.invokeLater(this);
	}
	/**
	 * Updates the logo.
	 */
	public void run()
	{
		// This runs on the event thread and replaces the placeholder's component with a new image
		// logo.
		holder.setComponent(owner.createBaseLogo());
	}
}
