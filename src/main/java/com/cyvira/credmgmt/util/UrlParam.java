package com.cyvira.credmgmt.util;

/**
 * One query parameter of a credential broker URL: its name and value, with the display name,
 * data type and maximum length the cloud configuration gives it.
 */
public class UrlParam {
    private String paramName;
    private String paramValue;
    private String displayName;
    private String dataType;
    /**
     * A Long, unlike AuthMethodParam's long maxLen, so a missing maximum length stays null rather
     * than becoming 0.
     */
    private Long maxParamLen;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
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

    public Long getMaxParamLen() {
        return maxParamLen;
    }

    public void setMaxParamLen(Long maxParamLen) {
        this.maxParamLen = maxParamLen;
    }
}
