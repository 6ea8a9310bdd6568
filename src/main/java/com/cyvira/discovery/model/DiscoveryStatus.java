/*
 * Lists the discovery states, each with a numeric code and a display text. Lookup by code or by
 * text returns UNKNOWN when nothing matches. The nested converter stores the text and reads it
 * back, and the filter value is also the text.
 */
package com.cyvira.discovery.model;

import com.cyvira.nbenums.domain.enums.NBFilterEnum;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

public enum DiscoveryStatus implements NBFilterEnum {

    UNKNOWN(0, "UNKNOWN"),
    RUNNING(1, "RUNNING"),
    SUCCESS(2, "SUCCESS"),
    FAILED(3, "FAILED"),
    /**
     * Its text has a space, so it differs from the constant's name.
     */
    PARTIALSUCCESS(4, "PARTIAL SUCCESS");

    private int statusCode;
    private String statusString;

    DiscoveryStatus(int statusCode, String statusString) {
        this.statusCode = statusCode;
        this.statusString = statusString;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusString() {
        return statusString;
    }

    /**
     * Scans every constant; an unmatched code such as 7 gives UNKNOWN rather than an exception.
     */
    public static DiscoveryStatus fromStatusCode(int statusCode) {
        for (DiscoveryStatus discoveryStatus : DiscoveryStatus.values()) {
            if (discoveryStatus.getStatusCode() == statusCode) {
                return discoveryStatus;
            }
        }

        return UNKNOWN;
    }

    /**
     * Case-sensitive, so "running" gives UNKNOWN; null also gives UNKNOWN.
     */
    public static DiscoveryStatus fromStatusString(String statusString) {
        for (DiscoveryStatus discoveryStatus : DiscoveryStatus.values()) {
            if (discoveryStatus.getStatusString().equals(statusString)) {
                return discoveryStatus;
            }
        }

        return UNKNOWN;
    }

    /**
     * autoApply applies this converter to DiscoveryStatus attributes of every entity in the
     * persistence unit.
     */
    @Converter(autoApply = true)
    public static class DiscoverStatusDbEnumConverter implements AttributeConverter<DiscoveryStatus, String> {

        @Override
        public String convertToDatabaseColumn(DiscoveryStatus attribute) {
            // A null status makes this line throw NullPointerException.
            return attribute.getStatusString();
        }

        @Override
        public DiscoveryStatus convertToEntityAttribute(String dbData) {
            // Unmatched or null column text becomes UNKNOWN, which is saved back as "UNKNOWN".
            return DiscoveryStatus.fromStatusString(dbData);
        }
    }

    @Override
    public String getFilterValue() {
        return getStatusString();
    }
}
