package com.cyvira.config.policies.mapper;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Map;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.convert.support.DefaultConversionService;
import org.springframework.stereotype.Component;

/**
 * Component that takes a POJO and a map with default values as arguments.
 * Sets the default values to those properties in the POJO which don't have a
 * user-set value.
 *
 */
@Component
public class DefaultPropertiesSetter {
    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultPropertiesSetter.class);

    /**
     * Converts between delimited argument strings and maps.
     */
    @Autowired
    private ConverterUtil converter;


    /**
     * To populate the default values to the specified fields in {@code defaultPropertiesMap}.
     * If the passed 'obj' already has property value set, we don't overwrite it with default value.
     * Also, for snapshotMethodArgs /
     * snapshotFreeBackupInfo.snapshotMethodArgs properties, we add individual default arguments which are not present.
     *
     * @param <T> type of T
     * @param obj              Object to set the default values
     * @param defaultPropertiesMap Map with property keys and default values to be set.
     */
    public <T> void setDefaultProperties(T obj, Map<?, ?> defaultPropertiesMap) {
        // A null or empty map leaves the object untouched and only logs at debug level.
        if (defaultPropertiesMap != null && !defaultPropertiesMap.isEmpty()) {
            try {
                BeanWrapper attrWrapper = getWrapperObject(obj);
                MutablePropertyValues propertyValues = new MutablePropertyValues();
                for (Map.Entry<?, ?> entry : defaultPropertiesMap.entrySet()) {
                    String propertyName = (String) entry.getKey();
                    Object defaultValue = entry.getValue();
                    // Auto-grown nested paths let a dotted name such as
                    // snapshotFreeBackupInfo.snapshotMethodArgs be read even when the intermediate
                    // object is null.
                    Object userProvidedValue = attrWrapper.getPropertyValue(propertyName);
                    // Only null counts as unset; an empty string or false is a user value and is
                    // kept.
                    if (userProvidedValue == null) {
                        LOGGER.debug("Setting the default value " + defaultValue + " for " + propertyName);
                        propertyValues.add(propertyName, defaultValue);
                    }
                    //For snapshotMethodArgs / snapshotFreeBackupInfo.snapshotMethodArgs attribute
                    //we add individual default arguments which are not present
                    if (("snapshotMethodArgs".equals(propertyName)
                            || "snapshotFreeBackupInfo.snapshotMethodArgs"
                            .equals(propertyName))
                            && userProvidedValue != null
                            && !((String) userProvidedValue).isEmpty()) {
                        // Defaults go in first and user arguments overwrite them, so a user value
                        // wins on a key clash. Example: default "a=1,b=2" with user "b=5" yields
                        // a=1 and b=5.
                        Map<String, String> defaultArgs = converter.delimitedStringToMap((String) defaultValue);
                        Map<String, String> userProvidedArgs = converter.delimitedStringToMap((String) userProvidedValue);
                        defaultArgs.putAll(userProvidedArgs);
                        propertyValues.add(propertyName, converter.mapToDelimitedString(defaultArgs));
                    }
                }
                // All collected values are written in one call after the loop, so reads in the
                // loop still see the user's original values.
                attrWrapper.setPropertyValues(propertyValues);
            } catch (BeansException be) {
                LOGGER.error("Exception occurred while setting the default properties.\n", be);
                // The error is logged and rethrown, so callers still see the BeansException.
                throw be;
            }
        } else {
            LOGGER.debug("No default values specified.");
        }
    }

    /**
     * @param obj Object to be wrapped
     * @return property wrapper to be used to get/set property values.
     */
    private <T> BeanWrapper getWrapperObject(T obj) {
        // The wrapper works through bean getters and setters, and a conversion service turns
        // default values into the property types.
        BeanWrapper wrapper = PropertyAccessorFactory
                .forBeanPropertyAccess(obj);
        wrapper.setAutoGrowNestedPaths(true);
        wrapper.setConversionService(new DefaultConversionService());
        return wrapper;
    }

}
