package com.cyvira.security.property.service;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.beans.SettingData;
import com.cyvira.security.property.dao.table.SecurityConfiguration;

import java.util.List;

import javax.naming.InvalidNameException;

/**
 * Service for reading and updating security properties.
 */
public interface PropertyService {
    /**
     * Update settings with the given properties.
     *
     * @param propertyData settings for current security component
     * @param auditInfo identity of the user performing the update
     */
    public List<SecurityConfiguration> updateProperties(PropertyData propertyData, AuditUserIdentity auditInfo) throws InvalidNameException;

    /**
     * Gets the current property settings.
     *
     * @return the current settings.
     */
    public PropertyData getProperties();

    /**
     * Gets default settings.
     *
     * @return default settings
     */
    public PropertyData getDefaultProperties();

    /**
     * Gets settings for the given property name.
     *
     * @param propertyName property name
     * @return current settings for given property entity
     */
    public List<SettingData> getSettingsWithTimeToLive(String propertyName);

    /**
     * Gets the setting value for the given property name.
     *
     * @param propertyName property name
     * @return current setting value for given property
     */
    public int getPropertySettingForKey(final String propertyName) throws InterruptedException;
}
