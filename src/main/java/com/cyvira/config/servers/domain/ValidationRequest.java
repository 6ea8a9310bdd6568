/*
 * Carries the host to validate against, limited to 1 to 256 characters when present; a null host
 * passes the size check.
 */
package com.cyvira.config.servers.domain;

import javax.validation.constraints.Size;

/**
 * POJO class to provide validation input.
 */
public class ValidationRequest {
    @Size(min = 1, max = 256)
    private String validationHost;

    public String getValidationHost() {
        return validationHost;
    }

    public void setValidationHost(String validationHost) {
        this.validationHost = validationHost;
    }
}
