package eltero.client;

import java.awt.Component;

import eltero.cache.FileCachingListener;
import eltero.cache.FileCache;
import eltero.graphics.hv;
import eltero.graphics.is;
import eltero.graphics.iu;
import eltero.graphics.iz;
import eltero.graphics.j7;
import eltero.graphics.j9;
import eltero.graphics.jj;
import eltero.graphics.jl;
import eltero.util.BaseApplication;

/**
 * A toolbar whose button and logo images are loaded through a file cache.
 * Text placeholders are shown until the images are cached.
 */
public class CachedToolbar extends ComponentFactory
{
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
	public jj createCommandsButton()
	{
		jj  button;
		if(isCached(2049, 2026) == true)
			button = super.createCommandsButton();
		else
			button = createTextButton(17);
		jl	multiButton = new jl(button);
		cacheImages(COMMANDS_IMAGE_IDS,
			new CommandsCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based commands button of the base toolbar.
	 */
	jj createBaseCommandsButton()
	{
		return super.createCommandsButton();
	}
	/**
	 * Gets the print button.
	 */
	public jj createPrintButton()
	{
		jj  button;
		if(isCached(2049, 2035) == true)
			button = super.createPrintButton();
		else
			button = createTextButton(18);
		jl	multiButton = new jl(button);
		cacheImages(PRINT_IMAGE_IDS,
			new PrintCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based print button of the base toolbar.
	 */
	jj createBasePrintButton()
	{
		return super.createPrintButton();
	}
	/**
	 * Gets the edit options button.
	 */
	public jj createEditButton()
	{
		jj 		button;
		if(isCached(2049, 2017) == true)
			button = super.createEditButton();
		else
			button = createTextButton(16);
		jl	multiButton = new jl(button);
		cacheImages(EDIT_IMAGE_IDS,
			new EditCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based edit options button of the base toolbar.
	 */
	jj createBaseEditButton()
	{
		return super.createEditButton();
	}
	/**
	 * Gets the help button.
	 */
	public jj createHelpButton() 
	{
		jj button;
		if(isCached(2049, 2014) == true)
			button = super.createHelpButton();
		else
			button = createTextButton(22);
		jl	multiButton = new jl(button);
		cacheImages(HELP_IMAGE_IDS,
			new HelpCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based help button of the base toolbar.
	 */
	jj createBaseHelpButton()
	{
		return super.createHelpButton();
	}
	/**
	 * Gets the hold/release button.
	 */
	public is createHoldReleaseButton() 
	{
		is  button;
		if(isCached(2049, 2029) == true)
			button = super.createHoldReleaseButton();
		else
			button = createToggleButton(19, 20, true);
		iu	multiButton = new iu(button);
		cacheImages(HOLD_RELEASE_IMAGE_IDS,
			new HoldReleaseCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based hold/release button of the base toolbar.
	 */
	is createBaseHoldReleaseButton()
	{
		return super.createHoldReleaseButton();
	}
	/**
	 * Gets the encryption on/off button.
	 */
	public is createEncryptionOnOffButton() 
	{
		is  button;
		if(isCached(2049, 2041) == true)
			button = super.createEncryptionOnOffButton();
		else
			button = createToggleButton(21, 21, false);
		iu	multiButton = new iu(button);
		cacheImages(ENCRYPTION_ON_OFF_IMAGE_IDS,
			new EncryptionCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based encryption on/off button of the base toolbar.
	 */
	is createBaseEncryptionOnOffButton()
	{
		return super.createEncryptionOnOffButton();
	}
	/**
	 * Gets the connect/disconnect botton.
	 */
	public is createConnectDisconnectButton() 
	{
		is  button;
		if(isCached(2049, 2020) == true)
			button = super.createConnectDisconnectButton();
		else
			button = createToggleButton(14, 15, true);			
		iu	multiButton = new iu(button);
		cacheImages(CONNECT_DISCONNECT_IMAGE_IDS,
			new ConnectDisconnectCacheListener(this, multiButton));
		return multiButton;
	}
	/**
	 * Gets the image-based connect/disconnect button of the base toolbar.
	 */
	is createBaseConnectDisconnectButton()
	{
		return super.createConnectDisconnectButton();
	}
	/**
	 * Gets the application logo.
	 */
	public Component createLogo() 
	{
		final int	formID = 2012;
		Component   component;
		if(isCached(2051, formID) == true)
			component = super.createLogo();
		else
			component = new iz("     *     ");
		hv 		logoHolder = new hv(component);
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
			component = new iz("     *     ");
		hv 		logoHolder = new hv(component);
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
	private jj createTextButton(int	textStringID)
	{
		j7	button;

		button = new j7(m_appServices.getString(textStringID));
		button.setTransparency(true);
		return button;
	}

	/**
	 * Gets a multi-state button with two text states.
	 */
	private is createToggleButton(int	offTextStringID,
		int 	onTextStringID,
		boolean defaultToOffState)
	{
		j9  multiButton;

		multiButton = new j9(m_appServices.getString(offTextStringID),
			defaultToOffState);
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
		return new StringBuffer().append(m_appServices.getImageString(type)).append(m_appServices.getImageString(imageID)).toString();
	}
}
