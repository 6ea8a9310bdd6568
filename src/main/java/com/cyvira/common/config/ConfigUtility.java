package com.cyvira.common.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.Properties;

/*
 * This class provides the utility methods to load the config file
 * and other basic operations with properties.
 * 
 */
public final class ConfigUtility {    
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigUtility.class);
	
	private static final String LOG_PREFIX = ConfigUtility.class.getSimpleName() + " ";
	
	private static String fileNotFoundMessage = "Unable to find the file ";

	private ConfigUtility() {

	}

	/**
	 * Loads the properties from the given file.
	 * Returns empty properties if the file is not found.
	 */
	public static Properties load(String fileName){
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(LOG_PREFIX + "load entering. FileName : " + fileName);
		}
		
		// Replaced by the loaded result; stays empty only when the file is missing.
		Properties properties = new Properties();
		try {
			properties = loadIfFileExists(fileName);
		} catch(FileNotFoundException e) {
			LOGGER.error(LOG_PREFIX + "load failed. " + fileNotFoundMessage + fileName);
		}
		
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(LOG_PREFIX + "load exiting");
		}
		
		return properties;
	}

	/*
	 * Get the {conf} file last modified time
	 * return -1 if the file does not exist or in case of failure
	 */
	public static Long getFilelastModifiedTime(String fileName) {
	    if(LOGGER.isDebugEnabled()) {
	        LOGGER.debug(LOG_PREFIX + "getFilelastModifiedTime entering. FileName : " + fileName);
	    }
	    
		// Stays 0 only if no branch assigns it; every path below sets either the modified time or
		// -1.
		Long lastUpdatedTime = 0L;
		
		try {
		    File file = new File(fileName);
		    if(file.exists()){
		        // File.lastModified() itself returns 0 when the time cannot be read, so 0 can
		        // still be returned.
		        lastUpdatedTime = file.lastModified();
		    }else{
		        lastUpdatedTime = -1L;
		    }
		} catch (Exception e) {
		    LOGGER.error(LOG_PREFIX+"Failed to get file modification time for file: "+fileName+"with exception: "+e);
		    LOGGER.info(LOG_PREFIX+"returning lastUpdatedTime value as -1.");		    
		    lastUpdatedTime = -1L;
		} 
		return lastUpdatedTime;
	}
	
	/**
	 * Loads the properties from the given file.
	 * Throws FileNotFoundException if the file is not found.
	 */
	public static Properties loadIfFileExists(String fileName) throws FileNotFoundException {
	    if(LOGGER.isDebugEnabled()) {
	        LOGGER.debug(LOG_PREFIX + "loadIfFileExists entering. FileName : " + fileName);
	    }
	    
		Properties properties = new Properties();
		FileInputStream fileInputStream = null;

        try {
            fileInputStream = new FileInputStream(fileName);
            properties.load(fileInputStream);
            // Closed here and again in finally; a second close on FileInputStream has no effect.
            fileInputStream.close();
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + "loadIfFileExists failed. " + e.getMessage());
        } finally {
            if(fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    LOGGER.error(LOG_PREFIX + "loaloadIfFileExistsd failed. close" + e.getMessage());
                }
                
            }
        }
		
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(LOG_PREFIX + "loadIfFileExists exiting");
		}
		return properties;
	}


	/**
	 * Stores the properties to the given file.
	 */
	public static void store(String fileName, Properties properties){
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(LOG_PREFIX + "store entering. FileName : " + fileName);
		}
		
		OutputStream out = null;
		try {
			// Opening the stream truncates the file, so a failure in store() can leave it empty or
			// partly written.
			out = new FileOutputStream(new File(fileName));
			properties.store(out, "Last Updated on");
			out.close();
		} catch (FileNotFoundException e) {
			LOGGER.error(LOG_PREFIX + "store failed. " + e.getMessage());
		} catch (IOException e) {
			LOGGER.error(LOG_PREFIX + "store failed. " + e.getMessage());
		} catch (ClassCastException e){
			LOGGER.error(LOG_PREFIX + "store failed. " + e.getMessage());
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LOGGER.error(LOG_PREFIX + "store failed. close" + e.getMessage());
				}
			}
		}
		
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(LOG_PREFIX + "store exiting");
		}
	}

	/**
	 * Convenience method for int properties being read
	 */
	public static int getInt(Properties properties, String key, int defaultValue){
		if(properties == null){
			return defaultValue;
		}

		// A cast rather than getProperty, so a non-String value throws ClassCastException instead
		// of falling back to the default.
		String value = (String)properties.get(key);
		int returnValue = defaultValue;

		if(value != null){
			try{
				// Trimmed first, so " 42 " gives 42; any unparseable text gives the default.
				returnValue = Integer.parseInt(value.trim());

			}catch(NumberFormatException exception){
				returnValue = defaultValue;
			}
		}

		return returnValue;
	}

	/**
	 * Convenience method for long properties being read
	 */
	public static long getLong(Properties properties, String key, long defaultValue){
		if(properties == null){
			return defaultValue;
		}

		String value = (String)properties.get(key);
		long returnValue = defaultValue;

		if(value != null){
			try{
				returnValue = Long.parseLong(value.trim());

			}catch(NumberFormatException exception){
				returnValue = defaultValue;
			}
		}

		return returnValue;
	}

	/**
	 * Convenience method for String properties being read
	 */
	public static String getString(Properties properties, String key, String defaultValue){
		if(properties == null){
			return defaultValue;
		}

		// getProperty also consults any defaults chained into properties, unlike get() in the
		// other getters.
		String returnValue = properties.getProperty(key, defaultValue);
		
		if(returnValue != null) {
			returnValue = returnValue.trim();
		}
		
		return returnValue;
	}

	/*
	 * Merges the properties, later ones overriding earlier ones:
	 *  1. defaultProperties
	 *  2. commonProperties
	 *  3. properties with the given prefix (prefix stripped)
	 */
	public static Properties parsePropertiesWithPrefix(Properties properties, Properties commonProperties, Properties defaultProperties, String prefix){
		Properties confProperties = new Properties();

		if(defaultProperties != null){
			confProperties.putAll(defaultProperties);
		}

		if(commonProperties != null){
			confProperties.putAll(commonProperties);
		}

		// Applied last, so prefixed keys override common and default values with the same name.
		confProperties.putAll(parsePropertiesWithPrefix(properties, prefix));

		return confProperties;
	}


    /**
     * Parses all the properties from properties which are of form prefix.{key};
     * only properties starting with prefix. are returned, with the prefix removed
     * and the value trimmed. If prefix is null or blank, properties is returned as is.
     *
     * @param properties the properties to be parsed
     * @param prefix the prefix filter
     *
     * @return parsed properties, empty if properties is null
     *
     */
	public static Properties parsePropertiesWithPrefix(Properties properties, String prefix){   	
		Properties returnProperties = new Properties();

		if(properties == null){
			return returnProperties;
		}

		if(prefix == null || prefix.trim().length() == 0){
			// The same instance is returned, not a copy, so callers changing it change the input.
			return properties;
		}

		// With prefix "db", key "db.host" becomes "host", while "dbx" does not match.
		if(!prefix.endsWith(".")){
			prefix = prefix + ".";
		}

		for(Map.Entry<Object, Object> entry : properties.entrySet()){   		
			String key = entry.getKey().toString();

			if(key.startsWith(prefix)){
				String newKey = key.substring(prefix.length());
				returnProperties.setProperty(newKey, entry.getValue().toString().trim());
			}
		}

		return returnProperties;
	}

	/**
     * Convenience method for boolean properties being read
     *
     * @param properties from which key and value should be read
     * @param key
     * @param defaultValue
     * @return value
     */
	public static boolean getBoolean(Properties properties,String key, boolean defaultValue){
		if(properties == null){
			return defaultValue;
		}

		String value = (String)properties.get(key);
		boolean returnValue = defaultValue;

		if(value != null){
			// Any text other than "true" in any case gives false, not the default.
			returnValue = Boolean.parseBoolean(value.trim());
		}

		return returnValue;

	}

}
