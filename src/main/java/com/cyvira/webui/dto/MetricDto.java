/*
 * Mutable holder that pairs a metric type string with its MetricAttributes; both fields stay null
 * until their setters are called.
 */
package com.cyvira.webui.dto;

/**
 * API for metrics takes type and attributes.
 */
public class MetricDto {
    private String type;

    private MetricAttributes attributes;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MetricAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(MetricAttributes attributes) {
        this.attributes = attributes;
    }
}
