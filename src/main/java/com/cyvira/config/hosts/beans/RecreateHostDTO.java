package com.cyvira.config.hosts.beans;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.hosts.datatables.EMMHost;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * Request DTO for recreating a host under the host ID it had before; the ID is kept instead of a
 * new one being generated.
 */
public class RecreateHostDTO extends CreateHostDTO {

    /**
     * 64 is also the size of the UUID column of EMMHost, which receives this value.
     */
    @NotNull
    @Size(min = 1, max = 64)
    private String hostId;

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    /**
     * Hidden from JSON so the built host is not written back out as a request property.
     */
    @Override
    @JsonIgnore
    public EMMHost getEMMHost() {
        EMMHost emmHost = super.getEMMHost();
        // Replaces whatever UUID the parent built, so the host keeps its earlier identity.
        emmHost.setUuid(hostId);
        return emmHost;
    }
}
