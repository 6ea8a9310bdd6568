package com.cyvira.nss.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One client entry of an NSS usage report, as posted by the caller.
 */
public class NssDto {
    /**
     * The JSON names are fixed by these annotations, so renaming a field leaves the posted format
     * unchanged.
     */
    @JsonProperty("clientName")
    private String clientName;

    @JsonProperty("serviceProvider")
    private String serviceProvider;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getServiceProvider() {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider) {
        this.serviceProvider = serviceProvider;
    }
}
