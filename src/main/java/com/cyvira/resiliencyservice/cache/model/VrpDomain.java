/*
 * JPA entity for the vrp_domain table, keyed by a string id. It holds a server, name, ring and an
 * int state, plus the ids of its datacenter, infrastructure management server and credential. It
 * refers to those only by plain id columns, while Datacenter, VCenter and Workload point at it
 * through @OneToOne joins on vrp_domain_id. Most setters return this for chaining, but setRing
 * returns void and cannot sit inside a chain.
 */
package com.cyvira.resiliencyservice.cache.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "vrp_domain", schema = "NBRESSVC")
public class VrpDomain extends BaseObj {
    @Basic
    @Id
    @Column(name = "id")
    private String id;
    @Column(name = "server")
    private String server;
    @Column(name = "name")
    private String name;
    @Column(name = "ring")
    private String ring;
    /**
     * Primitive int: a new object starts with state 0 and the field cannot hold null.
     */
    @Column(name = "state")
    private int state;
    /**
     * A plain string id, not a join to Datacenter, so loading a domain loads no Datacenter through
     * this field.
     */
    @Column(name = "datacenter_id")
    private String datacenterId;

    @Column(name = "infrastructure_management_server_id")
    private String infrastructureManagementServerId;
    /**
     * The credential is kept as an id and a name here; no VrpCred entity is joined.
     */
    @Column(name = "credential_id")
    private String credentialId;
    @Column(name = "credential_name")
    private String credentialName;

    public String getCredentialId() {
        return credentialId;
    }

    public VrpDomain setCredentialId(String credentialId) {
        this.credentialId = credentialId;
        return this;
    }

    public String getCredentialName() {
        return credentialName;
    }

    public VrpDomain setCredentialName(String credentialName) {
        this.credentialName = credentialName;
        return this;
    }

    public String getDatacenterId() {
        return datacenterId;
    }

    public String getInfrastructureManagementServerId() {
        return infrastructureManagementServerId;
    }

    public VrpDomain setInfrastructureManagementServerId(String infrastructureManagementServerId) {
        this.infrastructureManagementServerId = infrastructureManagementServerId;
        return this;
    }

    public VrpDomain setDatacenterId(String datacenterId) {
        this.datacenterId = datacenterId;
        return this;
    }

    public VrpDomain() {
    }

    public String getId() {
        return id;
    }

    public VrpDomain setId(String id) {
        this.id = id;
        return this;
    }

    public String getServer() {
        return server;
    }

    public VrpDomain setServer(String server) {
        this.server = server;
        return this;
    }

    public int getState() {
        return state;
    }

    public VrpDomain setState(int state) {
        this.state = state;
        return this;
    }

    public String getName() {
        return name;
    }

    public VrpDomain setName(String name) {
        this.name = name;
        return this;
    }

    public String getRing() {
        return ring;
    }

    /**
     * Returns void, unlike the other setters, so setRing must be called as its own statement.
     */
    public void setRing(String ring) {
        this.ring = ring;
    }

    /**
     * Leaves out datacenterId, the management server id and both credential fields.
     */
    @Override
    public String toString() {
        return "VrpDomain{" +
            "id='" + id + '\'' +
            ", server='" + server + '\'' +
            ", name='" + name + '\'' +
            ", state=" + state +
            ", ring='" + ring + '\'' +
            '}';
    }
}
