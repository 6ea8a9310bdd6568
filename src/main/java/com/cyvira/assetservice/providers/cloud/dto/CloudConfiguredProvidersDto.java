/*
 * Holds a provider name, location and display name as a plain value object whose equals and
 * hashCode cover all three fields.
 */
package com.cyvira.assetservice.providers.cloud.dto;

import java.util.Objects;

/**
 * A configured cloud provider the caller may view: the provider, the location its assets are
 * filtered by, and its display name.
 */
public class CloudConfiguredProvidersDto {

    private String provider;
    private String location;
    private String displayName;

    public CloudConfiguredProvidersDto() {
    }

    /**
     * Arguments go provider, location, display name; all three are Strings, so a swapped pair
     * compiles without complaint.
     */
    public CloudConfiguredProvidersDto(String provider, String location, String displayName) {
        this.provider = provider;
        this.location = location;
        this.displayName = displayName;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudConfiguredProvidersDto that = (CloudConfiguredProvidersDto) o;
        // Null fields match null fields, so two instances from the no-arg constructor are equal; a
        // differing location alone makes two instances unequal.
        return Objects.equals(provider, that.provider) && Objects.equals(location, that.location)
                && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(provider, location, displayName);
    }

    @Override
    public String toString() {
        // Omits location, so two unequal instances can print identically.
        return "CloudConfiguredProvidersDto{provider='" + provider + "', displayName='" + displayName + "'}";
    }
}
