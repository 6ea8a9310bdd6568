package com.cyvira.security.credentials.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The Class SecurityCredentials.
 */
public class SecurityCredentials {

    /** Security credentials name. */
    private String credName;

    /** Security credentials value. */
    private String credValue;

    /**
     * Instantiates a new security credentials.
     */
    public SecurityCredentials() {
    }

    /**
     * Instantiates a new security credentials.
     *
     * @param credName
     *            the cred name
     * @param credValue
     *            the cred value
     */
    public SecurityCredentials(String credName, String credValue) {
        this.credName = credName;
        this.credValue = credValue;
    }

    /**
     * Gets the cred name.
     *
     * @return the cred name
     */
    public String getCredName() {
        return credName;
    }

    /**
     * Sets the cred name.
     *
     * @param credName
     *            the new cred name
     */
    public void setCredName(String credName) {
        this.credName = credName;
    }

    /**
     * Gets the cred value.
     *
     * @return the cred value
     */
    public String getCredValue() {
        return credValue;
    }

    /**
     * Sets the cred value.
     *
     * @param credValue
     *            the new cred value
     */
    public void setCredValue(String credValue) {
        this.credValue = credValue;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The output includes the raw credential value, so anything that logs this object also
        // logs the secret.
        return "SecurityCredentials [credName=" + credName + ", credValue=" + credValue + "]";
    }

    /**
     * To json.
     *
     * @return the string
     * @throws JsonProcessingException
     *             the json processing exception
     */
    public String toJson() throws JsonProcessingException {
        // Jackson serializes through the public getters, so the JSON also carries credValue in
        // plain form.
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(this);
    }
}
