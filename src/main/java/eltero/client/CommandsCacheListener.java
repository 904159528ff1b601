package eltero.client;

import eltero.cache.FileCachingListener;
import eltero.graphics.SingleStateButtonPlaceholder;
import eltero.util.EventQueueInvoker;

/**
 * Waits for the commands button images to be cached, then puts the
 * image-based button into the holder.
 */
class CommandsCacheListener implements FileCachingListener, Runnable
{
	private SingleStateButtonPlaceholder          button;
	private final CachedToolbar	owner;

	/**
	 * @param owner			toolbar that builds the image-based button
	 * @param multiButton	button holder to update
	 */
	CommandsCacheListener(final CachedToolbar owner, SingleStateButtonPlaceholder		multiButton)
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
		// false. Otherwise the text button stays. invokeLater moves the swap onto the AWT event
		// thread.
		if(requestedCacheCompleted == true && animalInControl == false)
			EventQueueInvoker.invokeLater(this);
	}
	/**
	 * Updates the button.
	 */
	public void run()
	{
		// This runs on the event thread and builds a new image-based commands button each time.
		button.setSingleStateButton(owner.createBaseCommandsButton());
	}
}
