package com.cyvira.common.config;

import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/*
 * This class loads the config file on creation.
 * On create, the C object is created and stored along with the 
 * values loaded from the file. Any listeners can register and
 * will be notified when the configuration is changed through set.
 * 
 * There is no file load method as such, the user of the 
 * ConfigManager is expected to fetch the new config object when 
 * notified about the changes.
 * 
 */
public class ConfigManager< C extends IConfig >{

	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigManager.class) ;
	
	private final String logPrefix ; 

	// path including the file name. If missing, default properties are used.
	private final String confFileName;

	//lock
	private final Object mutex = new Object() ;

	// Key value pair loaded from the file
	private final Properties properties ;

	//Map of key and the Listeners 
	private final Map<String, ArrayList<IConfigChangeListener>>listenersMap = new HashMap<>() ;

	// This is the exposed config object.
	private volatile C config ;

	// Clients register the implementation of the IConfigFactory 
	private final IConfigFactory<C> configFactory ;

	// On create, the file configuration will be loaded and create the C object. 
	public ConfigManager(String confFileName, IConfigFactory<C>  configFactory){
		// Prefix for every log line, naming the class and file so several managers can be told
		// apart.
		logPrefix = getClass() + " " + confFileName + " ";       
		this.configFactory = configFactory ;
		this.confFileName = confFileName;
		Properties prop;
		try {
			prop = ConfigUtility.loadIfFileExists(confFileName);
		} catch(FileNotFoundException e) {
			prop = new Properties();
			LOGGER.info(logPrefix + "Unable to find the file : " + confFileName + ", Hence loading default properties");
		}
		properties = prop;
		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug(logPrefix + "constructor properties loaded: " + properties.toString());
		}
		// The factory gets a clone so the config object never shares the Properties that set()
		// keeps mutating under the mutex.
		Properties propertiesCopy = (Properties) properties.clone();
		config = configFactory.createConfig(propertiesCopy);

	}

	/**
	 * Gets loaded instance of Conf, the copy of the config file
	 */
	public C getConfig(){
		return config ;
	}

	/**
	 * Set value for a single key
	 */
	public void set(String key, String value){
	    if(LOGGER.isDebugEnabled()) {
	        LOGGER.debug(logPrefix + "set entering" + " key: " + key + " value: " + value);
	    }
	
		// A null key or value is rejected here because Properties does not accept null keys or
		// values.
		if(key!=null&&value!=null){
			Pair<String, String> keyValue = new Pair<String, String>(key, value);
			List<Pair<String, String>> keyValueList = new ArrayList<Pair<String, String>>();
			keyValueList.add(keyValue);
			set(keyValueList);
			
			if(LOGGER.isDebugEnabled()) {
			    LOGGER.debug(logPrefix + "set exiting");
			}
		}
		else{
			LOGGER.warn(logPrefix + "set exiting. key/value is null");
		}
	}

	/**
	 * Sets the key and values present in the list
	 * @param keyValueList
	 */
	public void set(List<Pair<String, String>> keyValueList){
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(logPrefix + "set entering" + " keyValueList : " + keyValueList);
		}
		
		// An empty or null list changes nothing, writes no file and notifies nobody.
		if(keyValueList!=null&&!keyValueList.isEmpty()){
			List<String> keyList=new ArrayList<>();
			synchronized (mutex) {
				for (Pair<String, String> pair: keyValueList) {
					keyList.add(pair.getName());
					properties.put(pair.getName(), pair.getValue());
				}
				
				// The file is written before the new config is built; store() only logs its
				// failures, so the in-memory config and listeners still see the change even when
				// the write fails.
				ConfigUtility.store(confFileName, properties);
				Properties propertiesCopy = (Properties) properties.clone();
				
				if(LOGGER.isDebugEnabled()) {
				    LOGGER.debug(logPrefix + "set updated properties :" + " " + propertiesCopy.toString());
				}
				// Assigning the volatile field makes the new config visible to getConfig() callers
				// without locking.
				config = configFactory.createConfig(propertiesCopy);
				// Called while already holding the mutex; intimate() takes it again, which is
				// allowed because Java monitors are reentrant.
				intimate(keyList.toArray(new String[keyList.size()]));
			}
			
			if(LOGGER.isDebugEnabled()) {
			    LOGGER.debug(logPrefix + "set exiting");
			}
		}
		else{
			LOGGER.warn(logPrefix + "set exiting. keyValueList is null/zero length : " + keyValueList);
		}
	}

	/*
	 * Notifies the listeners registered for any of the given keys
	 * 
	 *  keyList : the array should contain subscribed configuration names
	 */
	private void intimate(String[] keyList) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "intimate entering");
        }
	    
		if (keyList==null||keyList.length==0){
			LOGGER.warn(logPrefix + "intimate exiting. keyList is null/zero length");
			return ;
		}
		
		if(LOGGER.isDebugEnabled()) {
		    LOGGER.debug(logPrefix + "intimate keyList : " + Arrays.toString(keyList));
		}
		
		// A Set, so a listener registered for several of the changed keys is called only once per
		// set() call.
		Set<IConfigChangeListener> configChangeListenerList = new HashSet<IConfigChangeListener>();
		ArrayList<IConfigChangeListener> el ;
		
		synchronized(mutex) {
			for (String key: keyList) {
				el = listenersMap.get(key);
				if(el != null) {
					configChangeListenerList.addAll(el);
				}
			}
			
			if (configChangeListenerList != null) {
				for (IConfigChangeListener configChangeListener : configChangeListenerList) {
					// Listeners run inside the mutex, so a listener that calls set, register or
					// unregister from another thread would block until notification finishes.
					configChangeListener.configModified();
				}
			}
			
		}
		
	    if(LOGGER.isDebugEnabled()) {
	        LOGGER.debug(logPrefix + "intimate exiting");
	    }
	}

	/*
	 * Clients register for changes
	 */
	public void register(IConfigChangeListener configChangeListener, String... keyList) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "register entering. keyList : " + Arrays.toString(keyList));
        }
	        
	    if (keyList==null || keyList.length == 0){
            LOGGER.error(logPrefix + "register exiting. keyList is null/zero length");
            return;
        }
	    
	    synchronized(mutex) {
	        ArrayList<IConfigChangeListener> configChangeListeners;
	        for(String key: keyList) {
	            configChangeListeners = listenersMap.get(key);
	            if (configChangeListeners == null){
	                configChangeListeners = new ArrayList<IConfigChangeListener>();
	                listenersMap.put(key, configChangeListeners);
	                if(LOGGER.isInfoEnabled()) {
	                    LOGGER.info(logPrefix + "register successful. key : " + key + " configChangeListener : " + configChangeListener);
	                } 
	            }
	            // Duplicates are not checked; registering the same listener twice for a key adds
	            // it twice, though intimate() still calls it once.
	            configChangeListeners.add(configChangeListener);
	        }
	    }
	    
	    if(LOGGER.isDebugEnabled()) {
	        LOGGER.debug(logPrefix + "register exiting");
	    }
	}

	public void unregister(IConfigChangeListener configChangeListener, String... keyList) {
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "unregister entering. keyList : " + Arrays.toString(keyList));
        }
	    
        if (keyList==null || keyList.length == 0){
            LOGGER.error(logPrefix + "unregister exiting. keyList is null/zero length");
            return;
        }
        
        ArrayList<IConfigChangeListener> configChangeListeners;
        synchronized(mutex) {
            for(String key: keyList) {
                configChangeListeners = listenersMap.get(key);
                if(null != configChangeListeners) {
                    // Removes only the first matching entry; the key stays in the map even when
                    // its list becomes empty.
                    configChangeListeners.remove(configChangeListener);
                    if(LOGGER.isDebugEnabled()) {
                        LOGGER.debug(logPrefix + "unregister successful.");
                    } 
                } else { // Unexpected state
                    LOGGER.warn(logPrefix + "unregister IllegalState, configChangeListeners is null. FilterString : " + key);
                }
            }
        } 
        if(LOGGER.isDebugEnabled()) {
            LOGGER.debug(logPrefix + "unregister exiting");
        }
	}
}
