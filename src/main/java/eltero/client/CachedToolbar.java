package eltero.client;

import java.awt.Component;

import eltero.cache.FileCachingListener;
import eltero.cache.FileCache;
import eltero.graphics.ComponentPlaceholder;
import eltero.graphics.StatefulActionSource;
import eltero.graphics.MultiStateButtonPlaceholder;
import eltero.graphics.TextLabel;
import eltero.graphics.RectButton;
import eltero.graphics.RectMultiStateButton;
import eltero.graphics.PressableButton;
import eltero.graphics.SingleStateButtonPlaceholder;
import eltero.util.BaseApplication;

/**
 * A toolbar whose button and logo images are loaded through a file cache.
 * Text placeholders are shown until the images are cached.
 */
public class CachedToolbar extends ComponentFactory
{
	/**
	 * Caching requests for every toolbar image go through this cache.
	 */
	private FileCache	cache;

	/**
	 * @param appServices	application services
	 * @param cache			file cache holding the toolbar images
	 */
	public CachedToolbar(BaseApplication appServices,
		FileCache cache)
	{
		super(appServices);
		this.cache = cache;
	}
	/**
	 * Gets the commands button.
	 */
	public PressableButton createCommandsButton()
	{
		PressableButton  button;
		// Only one representative image of the set decides whether the image button is used now.
		// Otherwise a text button from string 17 stands in.
		if(isCached(2049, 2026) == true)
			button = super.createCommandsButton();
		else
			button = createTextButton(17);
		SingleStateButtonPlaceholder	multiButton = new SingleStateButtonPlaceholder(button);
		// Caching starts even when the image was already found. The listener then swaps in a
		// freshly built image button, replacing the wrapped one.
		cacheImages(COMMANDS_IMAGE_IDS,
			new CommandsCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based commands button of the base toolbar.
	 */
	PressableButton createBaseCommandsButton()
	{
		// The listener calls this from the event queue to build the image version after caching
		// completes.
		return super.createCommandsButton();
	}
	/**
	 * Gets the print button.
	 */
	public PressableButton createPrintButton()
	{
		PressableButton  button;
		if(isCached(2049, 2035) == true)
			button = super.createPrintButton();
		else
			button = createTextButton(18);
		SingleStateButtonPlaceholder	multiButton = new SingleStateButtonPlaceholder(button);
		cacheImages(PRINT_IMAGE_IDS,
			new PrintCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based print button of the base toolbar.
	 */
	PressableButton createBasePrintButton()
	{
		return super.createPrintButton();
	}
	/**
	 * Gets the edit options button.
	 */
	public PressableButton createEditButton()
	{
		PressableButton 		button;
		if(isCached(2049, 2017) == true)
			button = super.createEditButton();
		else
			button = createTextButton(16);
		SingleStateButtonPlaceholder	multiButton = new SingleStateButtonPlaceholder(button);
		cacheImages(EDIT_IMAGE_IDS,
			new EditCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based edit options button of the base toolbar.
	 */
	PressableButton createBaseEditButton()
	{
		return super.createEditButton();
	}
	/**
	 * Gets the help button.
	 */
	public PressableButton createHelpButton() 
	{
		PressableButton button;
		if(isCached(2049, 2014) == true)
			button = super.createHelpButton();
		else
			button = createTextButton(22);
		SingleStateButtonPlaceholder	multiButton = new SingleStateButtonPlaceholder(button);
		cacheImages(HELP_IMAGE_IDS,
			new HelpCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based help button of the base toolbar.
	 */
	PressableButton createBaseHelpButton()
	{
		return super.createHelpButton();
	}
	/**
	 * Gets the hold/release button.
	 */
	public StatefulActionSource createHoldReleaseButton() 
	{
		StatefulActionSource  button;
		if(isCached(2049, 2029) == true)
			button = super.createHoldReleaseButton();
		else
			button = createToggleButton(19, 20, true);
		MultiStateButtonPlaceholder	multiButton = new MultiStateButtonPlaceholder(button);
		cacheImages(HOLD_RELEASE_IMAGE_IDS,
			new HoldReleaseCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based hold/release button of the base toolbar.
	 */
	StatefulActionSource createBaseHoldReleaseButton()
	{
		return super.createHoldReleaseButton();
	}
	/**
	 * Gets the encryption on/off button.
	 */
	public StatefulActionSource createEncryptionOnOffButton() 
	{
		StatefulActionSource  button;
		if(isCached(2049, 2041) == true)
			button = super.createEncryptionOnOffButton();
		else
			button = createToggleButton(21, 21, false);
		MultiStateButtonPlaceholder	multiButton = new MultiStateButtonPlaceholder(button);
		cacheImages(ENCRYPTION_ON_OFF_IMAGE_IDS,
			new EncryptionCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based encryption on/off button of the base toolbar.
	 */
	StatefulActionSource createBaseEncryptionOnOffButton()
	{
		return super.createEncryptionOnOffButton();
	}
	/**
	 * Gets the connect/disconnect botton.
	 */
	public StatefulActionSource createConnectDisconnectButton() 
	{
		StatefulActionSource  button;
		if(isCached(2049, 2020) == true)
			button = super.createConnectDisconnectButton();
		else
			button = createToggleButton(14, 15, true);			
		MultiStateButtonPlaceholder	multiButton = new MultiStateButtonPlaceholder(button);
		cacheImages(CONNECT_DISCONNECT_IMAGE_IDS,
			new ConnectDisconnectCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based connect/disconnect button of the base toolbar.
	 */
	StatefulActionSource createBaseConnectDisconnectButton()
	{
		return super.createConnectDisconnectButton();
	}
	/**
	 * Gets the application logo.
	 */
	public Component createLogo() 
	{
		// The logos use image type 2051 and cache a single file. The buttons use 2049 and cache an
		// ID set.
		final int	formID = 2012;
		Component   component;
		if(isCached(2051, formID) == true)
			component = super.createLogo();
		else
			component = new TextLabel("     *     ");
		ComponentPlaceholder 		logoHolder = new ComponentPlaceholder(component);
		cache.cacheFile(imageFileName(2051, formID),
			new LogoCacheListener(this, logoHolder));
		return logoHolder;
	}
	/**
	 * Gets the image-based application logo of the base toolbar.
	 */
	Component createBaseLogo()
	{
		return super.createLogo();
	}

	/**
	 * Gets the logo for this application used on the status bar.
	 */
	public Component createSmallLogo() 
	{
		final int	formID = 2013;
		Component   component;
		if(isCached(2051, formID) == true)
			component = super.createSmallLogo();
		else
			component = new TextLabel("     *     ");
		ComponentPlaceholder 		logoHolder = new ComponentPlaceholder(component);
		cache.cacheFile(imageFileName(2051, formID),
			new SmallLogoCacheListener(this, logoHolder));
		return logoHolder;
	}
	/**
	 * Gets the image-based status bar logo of the base toolbar.
	 */
	Component createBaseSmallLogo()
	{
		return super.createSmallLogo();
	}

	/**
	 * Gets a single-state button with text.
	 */
	private PressableButton createTextButton(int	textStringID)
	{
		RectButton	button;

		button = new RectButton(m_appServices.getString(textStringID));
		// Transparency is set on every text fallback button.
		button.setTransparency(true);
		return button;
	}

	/**
	 * Gets a multi-state button with two text states.
	 */
	private StatefulActionSource createToggleButton(int	offTextStringID,
		int 	onTextStringID,
		boolean defaultToOffState)
	{
		RectMultiStateButton  multiButton;

		multiButton = new RectMultiStateButton(m_appServices.getString(offTextStringID),
			defaultToOffState);
		// The off label is passed in the constructor and the on label is added as the second
		// state.
		multiButton.addState(m_appServices.getString(onTextStringID));
		multiButton.setTransparency(true);
		return multiButton;
	}

	/**
	 * Starts caching each one of a set of AWT images.
	 */
	private void cacheImages(int[]	imageIDs,
		FileCachingListener  listener)
	{
		// File names keep the order of imageIDs, and all of them use image type 2049.
		String[]    fileNames = new String[imageIDs.length];

		for(int i = 0; i < fileNames.length; i++)
			fileNames[i] = imageFileName(2049, imageIDs[i]);
		cache.cacheFiles(fileNames, listener);
	}

	/**
	 * Determines if an image is cached.
	 */
	private boolean isCached(int	type,
		int imageID)
	{
		String  imageFileName = imageFileName(type, imageID);
		return cache.isFileCached(imageFileName);
	}

	/**
	 * Builds the image file name from the image strings of the type and the image ID.
	 */
	private String imageFileName(int	type,
		int imageID)
	{
		// The name is the type's image string directly followed by the ID's image string, with no
		// separator.
		return new StringBuffer().append(m_appServices.getImageString(type)).append(m_appServices.getImageString(imageID)).toString();
	}
}
