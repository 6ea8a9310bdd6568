/*
 * JPA entity for the vcenter table, keyed by a string id. It holds a server and two one-to-one
 * links: the Datacenter through column dc and the VrpDomain through vrp_domain_id. Every setter
 * returns this for chaining.
 */
package com.cyvira.resiliencyservice.cache.model;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "vcenter", schema = "NBRESSVC")
public class VCenter extends BaseObj {
    @Basic
    @Id
    @Column(name = "id")
    private String id;
    @Column(name = "server")
    private String server;
    @OneToOne
    @JoinColumn(name = "dc")
    private Datacenter dc;
    @OneToOne
    @JoinColumn(name = "vrp_domain_id")
    private VrpDomain vrpDomain;

    public VCenter() {
    }

    public String getId() {
        return id;
    }

    public VCenter setId(String id) {
        this.id = id;
        return this;
    }

    public String getServer() {
        return server;
    }

    public VCenter setServer(String server) {
        this.server = server;
        return this;
    }

    public Datacenter getDc() {
        return dc;
    }

    public VCenter setDc(Datacenter dc) {
        this.dc = dc;
        return this;
    }

    public VrpDomain getVrpDomain() {
        return vrpDomain;
    }

    public VCenter setVrpDomain(VrpDomain vrpDomain) {
        this.vrpDomain = vrpDomain;
        return this;
    }

    /**
     * Includes dc, printed through Datacenter.toString, but leaves out vrpDomain.
     */
    @Override
    public String toString() {
        return "VCenter{" +
            "id='" + id + '\'' +
            ", server='" + server + '\'' +
            ", dc=" + dc +
            '}';
    }
}
