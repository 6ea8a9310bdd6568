/*
 * JPA entity for the vrp_creds table, keyed by vrp_id. It holds a server, an API key, an access
 * key, a datacenter id and an infrastructure management server id. Unlike the other entities here,
 * its setters return void and cannot be chained.
 */
package com.cyvira.resiliencyservice.cache.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "vrp_creds", schema = "NBRESSVC")

public class VrpCred extends BaseObj {
    @Id
    @Column(name = "vrp_id")
    @Basic
    private String vrpId;
    @Column(name = "server")
    private String server;
    /**
     * Both key values are mapped as plain String columns. Nothing in this class changes them
     * before they are persisted or after they are loaded.
     */
    @Column(name = "cyvira_api_key")
    private String cyviraAPIKey;
    @Column(name = "resiliency_server_api_access_key")
    private String resiliencyServerAPIAccessKey;
    @Column(name = "resiliency_server_datacenter_id")
    private String resiliencyServerDatacenterId;
    /**
     * The Java name imsId maps to the column infrastructure_management_server_id, the same column
     * name VrpDomain uses for its infrastructureManagementServerId.
     */
    @Column(name = "infrastructure_management_server_id")
    private String imsId;

    public String getImsId() {
        return imsId;
    }

    public void setImsId(String imsId) {
        this.imsId = imsId;
    }

    /**
     * JPA needs this no-argument constructor to build the entity when loading rows.
     */
    public VrpCred() {
    }

    public String getVrpId() {
        return vrpId;
    }

    public void setVrpId(String vrpId) {
        this.vrpId = vrpId;
    }

    public String getServer() {
        return server;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public String getCyviraAPIKey() {
        return cyviraAPIKey;
    }

    public void setCyviraAPIKey(String cyviraAPIKey) {
        this.cyviraAPIKey = cyviraAPIKey;
    }

    public String getResiliencyServerAPIAccessKey() {
        return resiliencyServerAPIAccessKey;
    }

    public void setResiliencyServerAPIAccessKey(String resiliencyServerAPIAccessKey) {
        this.resiliencyServerAPIAccessKey = resiliencyServerAPIAccessKey;
    }

    public String getResiliencyServerDatacenterId() {
        return resiliencyServerDatacenterId;
    }

    public void setResiliencyServerDatacenterId(String resiliencyServerDatacenterId) {
        this.resiliencyServerDatacenterId = resiliencyServerDatacenterId;
    }

}
