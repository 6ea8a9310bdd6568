/*
 * Embeddable composite key of server name, workload type and subtype. Its three columns are mapped
 * into the table of the entity that embeds it.
 */
package com.cyvira.discovery.model;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class DiscoveryServerId implements Serializable {
    private static final long serialVersionUID = 7317707130956493888L;

    @Basic
    @Column(name = "ServerName")
    private String serverName;

    @Basic
    @Column(name = "WorkloadType")
    private String workloadType;

    @Basic
    @Column(name = "WorkloadSubType")
    private String workloadSubType;

    /**
     * Starts every part as an empty string instead of null, for example when JPA creates the
     * instance.
     */
    public DiscoveryServerId() {
        this.serverName = "";
        this.workloadType = "";
        this.workloadSubType = "";
    }

    /**
     * Arguments are stored as given, nulls included, with no checks.
     */
    public DiscoveryServerId(String serverName, String workloadType, String workloadSubType) {
        this.serverName = serverName;
        this.workloadType = workloadType;
        this.workloadSubType = workloadSubType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public String getWorkloadSubType() {
        return workloadSubType;
    }

    public void setWorkloadSubType(String workloadSubType) {
        this.workloadSubType = workloadSubType;
    }
}
