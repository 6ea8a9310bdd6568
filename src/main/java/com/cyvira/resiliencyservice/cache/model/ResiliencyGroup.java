/*
 * JPA entity for one cached resiliency group in NBRESSVC.resiliency_group, keyed by a
 * caller-assigned String id. Scalar columns hold its name, integer state, service objective name
 * and recovery readiness. Three @OneToOne joins point to the source Datacenter, the target
 * Datacenter and the owning VrpDomain. A list holds its Protection rows, linked through their
 * rg_id column and loaded eagerly with the group.
 */
package com.cyvira.resiliencyservice.cache.model;

import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

/**
 * Cached resiliency group of a resiliency domain: its state (0 online, 1 otherwise), service
 * objective, recovery readiness, source and target datacenters and its protections.
 */
@Entity
@Table(name = "resiliency_group", schema = "NBRESSVC")
public class ResiliencyGroup extends BaseObj {
    @Basic
    @Id
    @Column(name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    /**
     * An Integer, so a state that was never set is null rather than 0.
     */
    @Column(name = "state")
    private Integer state;
    @Column(name = "service_objective_name")
    private String serviceObjectiveName;
    /**
     * Kept as a String code, so any value is stored as given, with no range check.
     */
    @Column(name = "recovery_readiness")
    private String recoveryReadiness;
    @OneToOne
    @JoinColumn(name = "source_dc")
    private Datacenter sourceDc;
    @OneToOne
    @JoinColumn(name = "target_dc")
    private Datacenter targetDc;
    @OneToOne
    @JoinColumn(name = "vrp_domain_id")
    private VrpDomain vrpDomain;
    /**
     * The join column is neither insertable nor updatable from this side, so saving the group
     * never writes rg_id on Protection rows; each Protection must carry its own rg_id. Because of
     * CascadeType.ALL, persisting, merging or deleting the group does the same to its protections.
     * orphanRemoval deletes any Protection dropped from the list.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    @JoinColumn(name = "rg_id", referencedColumnName = "id", insertable = false, updatable = false)
    private List<Protection> protections;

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

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public String getServiceObjectiveName() {
        return serviceObjectiveName;
    }

    public void setServiceObjectiveName(String serviceObjectiveName) {
        this.serviceObjectiveName = serviceObjectiveName;
    }

    public String getRecoveryReadiness() {
        return recoveryReadiness;
    }

    public void setRecoveryReadiness(String recoveryReadiness) {
        this.recoveryReadiness = recoveryReadiness;
    }

    public Datacenter getSourceDc() {
        return sourceDc;
    }

    public void setSourceDc(Datacenter sourceDc) {
        this.sourceDc = sourceDc;
    }

    public Datacenter getTargetDc() {
        return targetDc;
    }

    public void setTargetDc(Datacenter targetDc) {
        this.targetDc = targetDc;
    }

    public VrpDomain getVrpDomain() {
        return vrpDomain;
    }

    public void setVrpDomain(VrpDomain vrpDomain) {
        this.vrpDomain = vrpDomain;
    }

    public List<Protection> getProtections() {
        return protections;
    }

    public void setProtections(List<Protection> protections) {
        this.protections = protections;
    }
}
