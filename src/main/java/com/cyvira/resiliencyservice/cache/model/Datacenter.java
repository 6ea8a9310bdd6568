/*
 * JPA entity for a row of the datacenter table, keyed by a string id. It holds a name, coordinates
 * and a one-to-one link to a VrpDomain. VCenter and Workload refer to it through their own joins.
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
@Table(name = "datacenter", schema = "NBRESSVC")
public class Datacenter extends BaseObj {
    @Basic
    @Id
    @Column(name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    /**
     * Latitude and longitude are stored and returned as strings, with no parsing or range checks.
     */
    @Column(name = "lat")
    private String lat;
    @Column(name = "lon")
    private String lon;
    /**
     * This side owns the link: the vrp_domain_id column holds the linked VrpDomain's id.
     */
    @OneToOne
    @JoinColumn(name = "vrp_domain_id")
    private VrpDomain vrpDomain;

    public VrpDomain getVrpDomain() {
        return vrpDomain;
    }

    public void setVrpDomain(VrpDomain vrpDomain) {
        this.vrpDomain = vrpDomain;
    }

    public Datacenter() {

    }

    public String getId() {
        return id;
    }

    /**
     * Setters for the scalar fields return this so calls can be chained, while setVrpDomain
     * returns void.
     */
    public Datacenter setId(String id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public Datacenter setName(String name) {
        this.name = name;
        return this;
    }

    public String getLat() {
        return lat;
    }

    public Datacenter setLat(String lat) {
        this.lat = lat;
        return this;
    }

    public String getLon() {
        return lon;
    }

    public Datacenter setLon(String lon) {
        this.lon = lon;
        return this;
    }

    /**
     * Leaves out vrpDomain, so the linked domain is not printed.
     */
    @Override
    public String toString() {
        return "Datacenter{" +
            "id='" + id + '\'' +
            ", name='" + name + '\'' +
            ", lat='" + lat + '\'' +
            ", lon='" + lon + '\'' +
            '}';
    }
}
