/*
 * Reads cache tuning values from an optional assetservice.properties on the classpath. Each lookup
 * returns the configured integer, or the given default when the property is absent or cannot be
 * parsed.
 */
package com.cyvira.assetservice.config;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.annotation.Resource;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;

/**
 * Because a missing file is ignored, the service still starts without assetservice.properties and
 * every lookup then uses its default.
 */
@Configuration
@PropertySource(value = "classpath:/assetservice.properties", ignoreResourceNotFound = true)
public class AssetServiceProperties
{    
    @Resource
    private Environment env;
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceProperties.class);
    
    public static final String PROPERTY_ASSET_MANAGER_LIMIT = "assetservice.cache.assetmanager.limit";
    public static final String PROPERTY_ASSET_MANAGER_EXPIRATION = "assetservice.cache.assetmanager.expiration";
    public static final String PROPERTY_ASSET_MANAGER_ABSOLUTE_EXPIRATION = "assetservice.cache.assetmanager.absoluteexpiration";
    
    public static final String PROPERTY_AQC_LIMIT = "assetservice.cache.aqc.limit";
    public static final String PROPERTY_AQC_EXPIRATION = "assetservice.cache.aqc.expiration";
    public static final String PROPERTY_AQC_ABSOLUTE_EXPIRATION = "assetservice.cache.aqc.absoluteexpiration";
       
    public static final int DEFAULT_MAX_ENTRIES_IN_CACHE = 1000; 
    public static final int DEFAULT_MAX_TIME_IN_CACHE = 1800000; // 30 mins
    public static final int DEFAULT_ABSOLUTE_MAX_TIME_IN_CACHE = 3600000; // 1 hour
        
    /**
     * A missing property yields the default as a string, which is parsed back to the same number.
     * A non-numeric value such as "abc" makes parseInt throw; the exception is logged and the
     * default, e.g. 1000, is returned.
     */
    public int getCacheProp(String propName, int defaultValue)
    {
        int value = defaultValue;
        try
        {
            value = Integer.parseInt(this.env.getProperty(propName, String.valueOf(defaultValue)));
        } catch (Exception e) {
            LOGGER.warn("Unable to read from assetservice properties file, using the default");
            LOGGER.warn(e);
            value = defaultValue;
        }
        return value;
    }

}
