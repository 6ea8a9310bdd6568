package com.cyvira.sloengine.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.nbfilter.annotations.EnableNBFilter;
import com.cyvira.sloengine.beans.schedule.Schedule;
import com.cyvira.sloengine.converter.SloFlags;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MappedSuperclass;
import javax.persistence.OneToOne;
import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;

/**
 * The columns of a protection plan (SLO) shared by its table and its subscription-count view. The
 * boolean properties of a plan are bits of sloFlags (see SloFlags); schedules and the policy JSON
 * are worked out from the plan's template policy and live only in memory.
 */
@Getter
@Setter
@MappedSuperclass
public class BaseSlo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database when the row is inserted; id below is the UUID the API uses.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SloId")
    private Long sloId;

    @Column(name = "UUID")
    @EnableNBFilter
    private String id;

    @Column(name = "Name")
    @EnableNBFilter
    private String name;

    @Column(name = "Description")
    private String description;

    @Column(name = "WorkloadType")
    @EnableNBFilter
    private String workloadType;

    @Column(name = "SloVersion")
    @EnableNBFilter
    private Integer sloVersion;

    @Column(name = "MasterServer")
    private String masterServer;

    /**
     * Starts at 0, so a new plan has every flag cleared, not null.
     */
    @Column(name = "SloFlags")
    private Integer sloFlags = 0;

    @Column(name = "ProtectionPayload")
    private String protectionPayload;

    /**
     * Loaded with the plan each time it is read.
     */
    @OneToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "PolicyMappingId")
    private SloPolicyMapping sloPolicyMapping;

    /**
     * Transient for both JPA and Java serialization: it is never stored and must be filled in
     * again after a load.
     */
    @Transient
    private transient JsonNode policyJson;

    @Transient
    private transient List<Schedule> schedules;

    /**
     * @return whether the flags have been read or set at all (older plans may have none)
     */
    public boolean hasIsSnapshotStorageOnly() {
        return null != sloFlags;
    }

    public Boolean getIsSnapshotStorageOnly() {
        return isFlagSet(SloFlags.IS_SNAPSHOT_STORAGE_ONLY);
    }

    public Boolean getAllowSubscriptionEdit() {
        return isFlagSet(SloFlags.ALLOW_SUBSCRIPTION_EDIT);
    }

    public Boolean getIsRbacAccessControl() {
        return isFlagSet(SloFlags.IS_RBAC_ACCESS_CONTROL);
    }

    /**
     * Marks the plan as registered with access control; no method clears it.
     */
    public void setIsRbacAccessControl() {
        setFlag(SloFlags.IS_RBAC_ACCESS_CONTROL);
    }

    public Boolean getIsSloMigratedToCip() {
        return isFlagSet(SloFlags.IS_SLO_MIGRATED_TO_CIP);
    }

    /**
     * Marks the plan as migrated to cloud intelligent policies; no method clears it.
     */
    public void setIsSloMigratedToCip() {
        setFlag(SloFlags.IS_SLO_MIGRATED_TO_CIP);
    }

    public Boolean hasPolicyJson() {
        return null != policyJson;
    }

    /**
     * A null flags value reads as every flag cleared.
     */
    protected boolean isFlagSet(SloFlags flag) {
        return null != sloFlags && (sloFlags & flag.getBitMask()) != 0;
    }

    /**
     * Only ORs the bit in, so the other flags are kept, and a null value counts as 0.
     */
    protected void setFlag(SloFlags flag) {
        sloFlags = (null == sloFlags ? 0 : sloFlags) | flag.getBitMask();
    }
}
