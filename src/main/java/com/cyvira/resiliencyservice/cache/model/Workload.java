/*
 * JPA entity for the managed_workload table, one row per workload keyed by a string id. It carries
 * identifiers, a state, local and remote recovery point values and whether each RPO was met. It
 * also has one-to-one links to a ResiliencyGroup, a VrpDomain and a source Datacenter. It
 * implements Authorizable by building a Namespace from a fixed base path, vmManagerId and uuid, so
 * those two fields decide the namespace access checks see.
 */
package com.cyvira.resiliencyservice.cache.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;

import java.util.Arrays;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "managed_workload", schema = "NBRESSVC")
public class Workload extends BaseObj implements Authorizable {
    /**
     * Built once and used by every getNamespace call as the parent of the workload's namespace.
     */
    public static final Namespace BASE_NAMESPACE =
        new Namespace(Arrays.asList(new String[]{"ASSETS", "VMWARE", "VCENTER"}));
    @Basic
    @Id
    @Column(name = "id")
    private String id;
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private String type;
    @Column(name = "tech_id1")
    private String techId1;
    @Column(name = "tech_id2")
    private String techId2;
    /**
     * Column names here mix snake_case and camelCase (vmServerId, rgName, metLocalRPO,
     * metRemoteRPO, protectedBy). They must match the table columns exactly as written.
     */
    @Column(name = "vmServerId")
    private String vmServerId;
    @Column(name = "vm_manager_id")
    private String vmManagerId;
    /**
     * Boxed Integer, so a workload may have no state, unlike VrpDomain's primitive int.
     */
    @Column(name = "state")
    private Integer state;
    @Column(name = "uuid")
    private String uuid;
    @OneToOne
    @JoinColumn(name = "rg_id")
    private ResiliencyGroup rg;
    @OneToOne
    @JoinColumn(name = "vrp_domain_id")
    private VrpDomain vrpDomain;

    /**
     * The group name sits in its own column beside the rg link. Nothing in this class keeps it in
     * step with rg.
     */
    @Column(name = "rgName")
    private String rgName;

    @OneToOne
    @JoinColumn(name = "source_dc")
    private Datacenter sourceDc;

    /**
     * localRP and remoteRP are primitive longs, so they start at 0 and cannot hold null. The
     * met-RPO flags below are nullable Booleans.
     */
    @Column(name = "local_rp")
    private long localRP;

    @Column(name = "remote_rp")
    private long remoteRP;

    @Column(name = "metLocalRPO")
    private Boolean metLocalRPO;

    @Column(name = "metRemoteRPO")
    private Boolean metRemoteRPO;

    @Column(name = "protectedBy")
    private String protectedBy;

    public String getProtectedBy() {
        return protectedBy;
    }

    public void setProtectedBy(String protectedBy) {
        this.protectedBy = protectedBy;
    }

    public Workload() {
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTechId1() {
        return techId1;
    }

    public void setTechId1(String techId1) {
        this.techId1 = techId1;
    }

    public String getTechId2() {
        return techId2;
    }

    public void setTechId2(String techId2) {
        this.techId2 = techId2;
    }

    public String getVmServerId() {
        return vmServerId;
    }

    public void setVmServerId(String vmServerId) {
        this.vmServerId = vmServerId;
    }

    public String getVmManagerId() {
        return vmManagerId;
    }

    public void setVmManagerId(String vmManagerId) {
        this.vmManagerId = vmManagerId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public ResiliencyGroup getRg() {
        return rg;
    }

    public void setRg(ResiliencyGroup rg) {
        this.rg = rg;
    }

    public Datacenter getSourceDc() {
        return sourceDc;
    }

    public void setSourceDc(Datacenter sourceDc) {
        this.sourceDc = sourceDc;
    }

    /**
     * Returns the boxed Boolean, which may be null; unboxing it straight into a condition would
     * then throw NullPointerException.
     */
    public Boolean isMetLocalRPO() {
        return metLocalRPO;
    }

    public long getLocalRP() {
        return localRP;
    }

    public void setLocalRP(long localRP) {
        this.localRP = localRP;
    }

    public long getRemoteRP() {
        return remoteRP;
    }

    public void setRemoteRP(long remoteRP) {
        this.remoteRP = remoteRP;
    }

    public void setMetLocalRPO(Boolean metLocalRPO) {
        this.metLocalRPO = metLocalRPO;
    }

    /**
     * Like isMetLocalRPO, this may return null when no result is stored.
     */
    public Boolean isMetRemoteRPO() {
        return metRemoteRPO;
    }

    public void setMetRemoteRPO(Boolean metRemoteRPO) {
        this.metRemoteRPO = metRemoteRPO;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * A new Namespace is built on every call from the base namespace, vmManagerId, the literal
     * "VM" and uuid. It reflects those fields at call time and is not cached.
     */
    @Override
    public Namespace getNamespace() {
        return new Namespace(Workload.BASE_NAMESPACE, vmManagerId, "VM", uuid);
    }

    public String getRgName() {
        return rgName;
    }

    public void setRgName(String rgName) {
        this.rgName = rgName;
    }

    public VrpDomain getVrpDomain() {
        return vrpDomain;
    }

    public void setVrpDomain(VrpDomain vrpDomain) {
        this.vrpDomain = vrpDomain;
    }
}
