package com.cyvira.k8sclientserviceclient.model;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.NotNull;

/**
 * Object for submitting discovery request through service client.
 */
public class DiscoveryObject {

    // Name of discovered asset
    @NotEmpty
    private String name;

    // Primary server info
    @NotNull
    private HostInfo primaryServer;

    // host info for the host used for discovery
    @NotNull
    private HostInfo discoveryHost;

    /**
     * NotEmpty allows a whitespace-only name, unlike the NotBlank fields in other models.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * NotNull checks only that a host is present; an empty default HostInfo still passes.
     */
    public HostInfo getPrimaryServer() {
        return primaryServer;
    }

    public void setPrimaryServer(HostInfo primaryServer) {
        this.primaryServer = primaryServer;
    }

    public HostInfo getDiscoveryHost() {
        return discoveryHost;
    }

    public void setDiscoveryHost(HostInfo discoveryHost) {
        this.discoveryHost = discoveryHost;
    }

}
