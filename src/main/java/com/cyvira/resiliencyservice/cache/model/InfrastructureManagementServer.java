/*
 * JPA entity for one row of NBRESSVC.infrastructure_management_server, keyed by its String id
 * column. Its name, host name and state are plain columns. It links to a Datacenter through the dc
 * foreign-key column and to a VrpDomain through the vrp_domain_id column.
 */
package com.cyvira.resiliencyservice.cache.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Cached infrastructure management server of a resiliency domain's datacenter.
 */
@Entity
@Table(name = "infrastructure_management_server", schema = "NBRESSVC")
public class InfrastructureManagementServer extends BaseObj {
    @Basic
    @Id
    @Column(name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    /**
     * A single host name column, while the discovered VrpIMS carries a list of host names.
     */
    @Column(name = "host_name")
    private String hostName;
    @Column(name = "state")
    private String state;
    /**
     * The referenced Datacenter's key is stored in column dc. No cascade is set, so the Datacenter
     * must already be persisted or managed when this row is saved.
     */
    @OneToOne
    @JoinColumn(name = "dc")
    private Datacenter datacenter;
    @OneToOne
    @JoinColumn(name = "vrp_domain_id")
    private VrpDomain vrpDomain;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Datacenter getDatacenter() {
        return datacenter;
    }

    public void setDatacenter(Datacenter datacenter) {
        this.datacenter = datacenter;
    }

    public VrpDomain getVrpDomain() {
        return vrpDomain;
    }

    public void setVrpDomain(VrpDomain vrpDomain) {
        this.vrpDomain = vrpDomain;
    }
}
