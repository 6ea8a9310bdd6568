/*
 * Carries curl settings for a provider: a logging flag and two timeouts in seconds, all of them
 * primitives with plain accessors.
 */
package com.cyvira.storage.cloud.dto;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.cyvira.nbserialize.resource.CyviRaResource;

@JsonPropertyOrder({"defaultCurlLoggingEnabled","curlTimeOutSeconds","curlConnectionTimeOutSeconds"})
public class CurlDetailsDto extends CyviRaResource {
    private boolean defaultCurlLoggingEnabled = false;
    // Both timeouts stay 0 until set, and the setters accept any int, negative values included.
    private int curlTimeOutSeconds = 0;
    private int curlConnectionTimeOutSeconds = 0;

    public boolean isDefaultCurlLoggingEnabled() {
        return defaultCurlLoggingEnabled;
    }

    public void setDefaultCurlLoggingEnabled(boolean defaultCurlLoggingEnabled) {
        this.defaultCurlLoggingEnabled = defaultCurlLoggingEnabled;
    }

    public int getCurlTimeOutSeconds() {
        return curlTimeOutSeconds;
    }

    public void setCurlTimeOutSeconds(int curlTimeOutSeconds) {
        this.curlTimeOutSeconds = curlTimeOutSeconds;
    }

    public int getCurlConnectionTimeOutSeconds() {
        return curlConnectionTimeOutSeconds;
    }

    public void setCurlConnectionTimeOutSeconds(int curlConnectionTimeOutSeconds) {
        this.curlConnectionTimeOutSeconds = curlConnectionTimeOutSeconds;
    }
}
