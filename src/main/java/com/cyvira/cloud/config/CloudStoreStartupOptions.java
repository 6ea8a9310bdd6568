/*
 * Holds the process-wide startup settings as an enum-keyed map of strings, seeded with built-in
 * defaults and overlaid with key=value lines read from the cloudstore conf file. The first
 * getInstance call runs initialize, which puts the defaults in place and then either writes a new
 * file or reads the existing one. When it reads, blank values are reset to their defaults and the
 * merged result is written back. The map is read and changed only through synchronized methods on
 * the single instance, and every setter call rewrites the whole file.
 */
package com.cyvira.cloud.config;

import com.cyvira.cloud.config.exception.CloudConfigurationException;
import com.cyvira.cloud.utils.CloudConstants;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumMap;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;

public class CloudStoreStartupOptions {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudStoreStartupOptions.class);
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a reference to a
	 * half-built instance.
	 */
	private static volatile CloudStoreStartupOptions instance;
	private EnumMap<StartupOptions, String> startupOptionsEnumMap = new EnumMap<>(StartupOptions.class);
	/**
	 * Snapshot of the defaults, filled only when a conf file already exists, so the validator can
	 * restore entries the file left blank.
	 */
	EnumMap<StartupOptions,String> defaultstartupOptionsEnumMap =new EnumMap<>(StartupOptions.class);
	
	private CloudStoreStartupOptions() {
		initialize();
	}
	
	public static CloudStoreStartupOptions getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both passed the outer one from building two instances.
		if(instance == null) {
			synchronized(CloudStoreStartupOptions.class) {
				if(instance == null) {
					instance = new CloudStoreStartupOptions();
				}
			}
		}
		return instance;
	}

	private synchronized void setDefaultStartupOptions() {
		// Setting default options for the first time usage.
		startupOptionsEnumMap.put(StartupOptions.CREDS_TIMEOUT, "0");
		startupOptionsEnumMap.put(StartupOptions.CLOUDSTORE_VERSION, "2");
		startupOptionsEnumMap.put(StartupOptions.CIPHER_LIST, "AES:!aNULL:@STRENGTH");
		startupOptionsEnumMap.put(StartupOptions.PLUGIN_PATH, CloudConstants.CSSC_PLUGIN_PATH);
		startupOptionsEnumMap.put(StartupOptions.CLOUDSTORE_LOG_DIR, CloudConstants.DEFAULT_CLOUDSTORE_LOG_DIR);
		startupOptionsEnumMap.put(StartupOptions.CLOUDSTORE_LOG_LEVEL, "0");
		startupOptionsEnumMap.put(StartupOptions.CSCONFIG_LOG_FILE, "csconfig");
		startupOptionsEnumMap.put(StartupOptions.MASTER_NAME, "");
		startupOptionsEnumMap.put(StartupOptions.LEAGACY_AUTH, "1");
	}
	
	private synchronized void initialize() {
		LOGGER.info("Initializing configuration service for cloudstore...");
		try {
			// Defaults go back in on every call, so after a reinit only values held in the file
			// survive.
			setDefaultStartupOptions();
			Path cloudDBPath = Paths.get(CloudConstants.CLOUD_STORE_CONF_PATH);
	        if(!cloudDBPath.toFile().exists()){
	        		LOGGER.info("Creating new cloudstore conf file...");
	        		createCloudConfigFile();
	        }
	        else {
	        		defaultstartupOptionsEnumMap.putAll(startupOptionsEnumMap);
	        		readCloudConfigFromFile();
	        		configurableParametersValidator();
	        		createCloudConfigFile();
	        }
	        LOGGER.info("Successfully initialized configuration service for cloudstore.");
		} catch (Exception ex) {
			// Any failure, including CloudConfigurationException from reading or writing, is only
			// logged, so the instance still exists holding at least the defaults.
			LOGGER.error("Unable to initialize configuration service for cloudstore.: " + ex.getMessage(),ex);
		}
	}

	@SuppressWarnings("resource")
	private void readCloudConfigFromFile() {
		try {
			String path = CloudConstants.CLOUD_STORE_CONF_PATH;
			File file = new File(path);
			if (file.exists()) {
				/* Reading the config data from the file */
				Scanner scanner = new Scanner(file, "UTF-8");
				if (!scanner.hasNext()) {
					LOGGER.error("Empty cloudstore configuration file provided. Default parameters loaded where not specified.");
					scanner.close();
					createCloudConfigFile();
				} else {
					// The "\\Z" delimiter makes next() return the whole file as one token.
					String content = scanner.useDelimiter("\\Z").next();
					scanner.close();

					Properties properties = new Properties();
					// Backslashes are doubled so that Properties.load keeps them literally; a
					// value such as C:\logs would otherwise load as C:logs.
					properties.load(new StringReader(content.replace("\\", "\\\\")));

					Set<Map.Entry<Object, Object>> set = properties.entrySet();
					Iterator<Map.Entry<Object, Object>> entrySetIterator = set.iterator();
					while (entrySetIterator.hasNext()) {
						Map.Entry<Object, Object> entry = entrySetIterator.next();

						// Keys that match no option's file key are dropped by
						// populateStartupOptions.
						populateStartupOptions(entry.getKey().toString(), entry.getValue().toString());
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error(e.getMessage());
			throw new CloudConfigurationException("Exception occurred in reading the cloudstore.conf file.");
		}
	}

	private synchronized void populateStartupOptions(String key, String value) {
		Iterator<StartupOptions> startupOptionsKeySetIterator = startupOptionsEnumMap.keySet().iterator();
		while (startupOptionsKeySetIterator.hasNext()) {
			StartupOptions startupOptionsKeySet = startupOptionsKeySetIterator.next();
			// Matching uses the file key, not the enum name; a line CSSC_LOG_LEVEL=3 sets
			// CLOUDSTORE_LOG_LEVEL to "3".
			if (startupOptionsKeySet.getKey().equals(key)) {
				startupOptionsEnumMap.put(startupOptionsKeySet, value);
			}
		}
	}

	private synchronized void createCloudConfigFile() {
		Properties properties = new Properties();
		if (startupOptionsEnumMap == null) {
			throw new CloudConfigurationException("No startup options are provided while creating the cloudstore.conf file.");
		}

		Iterator<StartupOptions> startupOptionsKeySetIterator = startupOptionsEnumMap.keySet().iterator();
		while (startupOptionsKeySetIterator.hasNext()) {
			StartupOptions startupOptionsKeySet = startupOptionsKeySetIterator.next();
			if (startupOptionsEnumMap.get(startupOptionsKeySet) != null) {
				// CREDS_TIMEOUT is written only when non-zero: "0" is omitted and "30" is written,
				// while a non-numeric value makes parseInt throw NumberFormatException.
				if (!startupOptionsKeySet.equals(StartupOptions.CREDS_TIMEOUT)
					|| ((startupOptionsKeySet.equals(StartupOptions.CREDS_TIMEOUT))
						&& ((Integer.parseInt(startupOptionsEnumMap.get(StartupOptions.CREDS_TIMEOUT))) != 0 ))) {
					properties.put(startupOptionsKeySet.getKey(), startupOptionsEnumMap.get(startupOptionsKeySet));
				}
			}
		}

		Path cloudDBPath = Paths.get(CloudConstants.CLOUD_GLOBAL_PATH);
		// The file is written only when the global directory exists; otherwise nothing is written
		// and no error is raised.
		if (cloudDBPath.toFile().exists()) {
			/* Write in the config file */
			try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(CloudConstants.CLOUD_STORE_CONF_PATH)),"UTF-8")) {
				// Properties is hash-based, so the order of lines in the file does not follow the
				// enum order.
				Enumeration<?> enumeration = properties.propertyNames();
				while (enumeration.hasMoreElements()) {
					String propertyName = (String) enumeration.nextElement();
					// Values go out unescaped, one key=value per line, in the same form the reader
					// expects.
					writer.write(propertyName + "=" + properties.getProperty(propertyName) + "\n");
				}
			} catch (IOException e) {
				LOGGER.error(e.getMessage());
				throw new CloudConfigurationException("Problem while creating Cloudstore configuration file. Using default values.");
			}
		}
	}

	private synchronized void configurableParametersValidator() {
		Iterator<StartupOptions> startupOptionsKeySetIterator = startupOptionsEnumMap.keySet().iterator();
		while (startupOptionsKeySetIterator.hasNext()) {
			StartupOptions startupOptionsKeySet = startupOptionsKeySetIterator.next();
			// A blank value takes the snapshot default; MASTER_NAME defaults to an empty string,
			// so a blank MASTER_NAME stays blank.
			if (startupOptionsEnumMap.get(startupOptionsKeySet).isEmpty()) {
				startupOptionsEnumMap.put(startupOptionsKeySet, defaultstartupOptionsEnumMap.get(startupOptionsKeySet));
			}
		}
	}
	
	public synchronized String getStartupOptionByKey(StartupOptions key) {
		return startupOptionsEnumMap.get(key);
	}
	
	/**
	 * The change is persisted at once, and a CloudConfigurationException from the write reaches
	 * the caller, since nothing here catches it.
	 */
	public synchronized void setStartupOptionByKey(StartupOptions option, String value) {
		startupOptionsEnumMap.put(option, value);
		createCloudConfigFile();
	}
	
	/**
	 * Rebuilds the map from the defaults plus the current file contents, discarding changes that
	 * were never written.
	 */
	public synchronized void reInitCloudStoreFromFile() {
		initialize();
	}

}
