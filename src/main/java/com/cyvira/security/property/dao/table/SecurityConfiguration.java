/*
 * Maps one row of the Security_Config table in the AUTH_MAIN schema to a name/value pair with a
 * database-generated numeric key; SecurityConfigurationRepository loads and saves these objects.
 */
package com.cyvira.security.property.dao.table;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * SecurityConfiguration is an entity class mapping the Security_Config table.
 */
@Entity
@Table(name = "Security_Config", schema = "AUTH_MAIN")
public class SecurityConfiguration {

    /**
     * Both constructors leave this null; the database assigns it on insert through an identity
     * column declared as an unsigned integer.
     */
    @Id
    @Column(name = "ConfigurationKey", unique = true, nullable = false, columnDefinition = "UNSIGNED INT")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long configurationKey;

    @Column(name = "Name")
    private String keyName;

    @Column(name = "Value")
    private String keyValue;

    public SecurityConfiguration() {

    }

    /**
     * Builds an unsaved row, so the key stays null until it is persisted.
     */
    public SecurityConfiguration(String keyName, String keyValue) {
        this.keyName = keyName;
        this.keyValue = keyValue;
    }

    public Long getConfigurationKey() {
        return configurationKey;
    }

    public void setConfigurationKey(Long configurationKey) {
        this.configurationKey = configurationKey;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    @Override
    public String toString() {
        return "SecurityConfiguration [ConfigurationKey=" + configurationKey + ", KeyName=" + keyName + ", KeyValue="
                + keyValue + "]";
    }

    /**
     * True when either the name or the value is null or empty; for example name "NB_KEYSIZE" with
     * value "" gives true, and only two non-empty strings give false, so a whitespace-only value
     * still counts as present.
     */
    public boolean isNullOrEmpty() {
        return (this.keyName == null || this.keyValue == null || this.keyName.isEmpty() || this.keyValue.isEmpty());
    }
}
