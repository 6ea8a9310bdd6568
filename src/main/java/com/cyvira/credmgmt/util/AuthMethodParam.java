package com.cyvira.credmgmt.util;

/**
 * One parameter of an authentication method: its name and value, with the display name, data
 * type, maximum length and whether it is mandatory, as the cloud configuration describes it.
 */
public class AuthMethodParam {
    private String authMethodname;
    private String authMethodValue;
    private String displayName;
    private String dataType;
    /**
     * Primitive, so a missing value reads as false, that is, not mandatory.
     */
    private boolean mandatory;
    /**
     * Primitive too, so a missing maximum length reads as 0 and cannot be told apart from an
     * explicit 0.
     */
    private long maxLen;

    public String getAuthMethodname() {
        return authMethodname;
    }

    public void setAuthMethodname(String authMethodname) {
        this.authMethodname = authMethodname;
    }

    public String getAuthMethodValue() {
        return authMethodValue;
    }

    public void setAuthMethodValue(String authMethodValue) {
        this.authMethodValue = authMethodValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public long getMaxLen() {
        return maxLen;
    }

    public void setMaxLen(long maxLen) {
        this.maxLen = maxLen;
    }
}
