package com.cyvira.webui.dto;

/**
 * One telemetry value the web UI reports: its key, its value and the user context it belongs to.
 */
public class MetricAttributes {

    private String key;
    /**
     * A boxed Double, so a value that was never set reads as null, not 0.
     */
    private Double value;
    private String userContext;

    public String getKey() {
        return key;
    }

    public Double getValue() {
        return value;
    }

    public String getUserContext() {
        return userContext;
    }

    /**
     * Only the user context has a setter, so it can be filled in after the key and value arrive.
     */
    public void setUserContext(String userContext) {
        this.userContext = userContext;
    }
}
