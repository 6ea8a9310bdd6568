package com.cyvira.config.hypervisor.model;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Embedded as the primary key of the discovery table; all three columns together identify one row.
 */
@Embeddable
public class DiscoveryServerId implements Serializable {

    /**
     * This class does not override equals or hashCode, so two keys with equal fields are still
     * different objects to Java collections.
     */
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
     * default Constructor
     *
     */
    public DiscoveryServerId(){

    }
    /**
     * Constructor with fields
     *
     * @param serverName
     * @param workloadType
     * @param workloadSubType
     */
    public DiscoveryServerId(String serverName, String workloadType, String workloadSubType){
        this.serverName = serverName;
        this.workloadType = workloadType;
        this.workloadSubType = workloadSubType;
    }

    /**
     * Getter for serverName
     *
     * @return String serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * Setter for serverName
     *
     * @param serverName
     */
    public void setServerName(String serverName) {
        // Changing a key part on an entity that is already persisted changes its identity, not
        // just a column value.
        this.serverName = serverName;
    }
     /**
     * Getter for workloadType
     *
     * @return String type of the workload
     */
    public String getWorkloadType() {
        return workloadType;
    }

    /**
     * Setter for workloadType
     *
     * @param workloadType
     */
    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }
     /**
     * Getter for workloadSubType
     *
     * @return String sub type of the workload
     */
    public String getWorkloadSubType() {
        return workloadSubType;
    }

    /**
     * Setter for workloadSubType
     *
     * @param workloadSubType
     */
    public void setWorkloadSubType(String workloadSubType) {
        this.workloadSubType = workloadSubType;
    }

}
