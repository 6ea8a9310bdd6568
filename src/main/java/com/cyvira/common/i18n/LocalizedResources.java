package com.cyvira.common.i18n;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Singleton that caches loaded resource bundles for the process lifetime, keyed by bundle name,
 * language and country.
 */
public final class LocalizedResources
{		
	private final static ILogger LOGGER = LoggerFactory.getLogger(LocalizedResources.class);
	private final static String  LOG_PREFIX = LocalizedResources.class.getSimpleName() + " "; 	
	
	/**
	 * Reads go through this synchronized map without the instance lock; getBundle takes the lock
	 * only to load a missing entry.
	 */
	private final Map<String, ResourceBundle>  map = Collections.synchronizedMap(new HashMap<String, ResourceBundle>());
    
	private static final LocalizedResources INSTANCE = new LocalizedResources();
	/**
	 * This returns the single instance of LocalizedResources.
	 * 
	 * @return LocalizedResources
	 */
	public static LocalizedResources getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Default constructor
	 */
	private LocalizedResources() { }
	
	/**
	 * Falls back to returning the key itself when no bundle loads, the key is missing, or
	 * formatting throws. A null locale also ends in the catch and returns the key.
	 */
	public String getString(String resourceName, Locale locale, String key, Object... parameters)
	{		
		String retStr = key;
		try
		{
			ResourceBundle bundle = getBundle(resourceName, locale);
			if (bundle != null)
			{
				// MessageFormat substitutes {0}, {1}... from parameters and treats single quotes
				// as escapes, so literal apostrophes in bundle text must be doubled.
				return MessageFormat.format(bundle.getString(key), parameters);
			}
			// Reached only when the requested locale's bundle could not be loaded at all.
			bundle = getBundle(resourceName, Locale.getDefault());
			if (bundle == null)
			{
				return key;
			}
			return MessageFormat.format(bundle.getString(key), parameters);
		}
		catch (Exception e)
		{
			LOGGER.error(LOG_PREFIX + "getString ", e);
		}
		return retStr;
	}
	
	/**
	 * Static method for obtaining the Resource bundle .
	 * @param resourceBundleName - name of the resource bundle
	 * @param locale - locale of the bundle
	 * @return resource bundle , ResourceBundle
	 */
	public static ResourceBundle getResourceBundle(String resourceBundleName , Locale locale)
	{
		ResourceBundle resourceBundle = null;
		if(locale == null)
		{
			locale = Locale.getDefault();
		}
		// Keeps the lookup from trying the JVM default locale, so a missing locale resolves to the
		// base bundle.
		NoDefaultLocale noDefaultLocale = new NoDefaultLocale();
		try
		{	
			// Get the resource bundle
			resourceBundle = ResourceBundle.getBundle(resourceBundleName, locale, noDefaultLocale);
		}
		catch(Exception ex)
		{
			// Retries with the standard lookup, which may fall back to the default locale; a
			// MissingResourceException from here propagates to the caller.
			resourceBundle = ResourceBundle.getBundle(resourceBundleName, locale);
		}
		return resourceBundle;
	}	
	
	/**
	 * Returns the cached resource bundle for the given name and locale,
	 * loading and caching it on first use.
	 * @param fileName - name of the resource bundle
	 * @param locale - locale of the bundle
	 * @return resource bundle, or null if it could not be loaded
	 */
	public ResourceBundle getBundle(String fileName, Locale locale)
	{
		// Variant and script are not in the key, so locales differing only there share one cache
		// entry. Example: "msgs" with en_US gives "msgs_en_US".
		String	key = fileName + "_" + locale.getLanguage() + "_" + locale.getCountry();
		ResourceBundle  b = map.get(key);
		if (b == null)
		{
			// Re-checks under the lock so only one thread loads a given bundle. A failed load is
			// not stored and is retried on the next call.
			synchronized(this)
			{
				b = map.get(key);
				if (b == null)
				{
					try
					{
						b = getResourceBundle(fileName, locale);
						map.put(key, b);
					}
					catch (Exception e)
					{
						LOGGER.error(LOG_PREFIX + "getBundle ", e);
					}
				}
			}
		}
		return b;
	}

}
