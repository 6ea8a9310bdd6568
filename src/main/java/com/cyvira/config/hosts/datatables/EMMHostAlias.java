/*
 * Maps one row of EMM_MAIN.EMM_Host_Alias, keyed through EMMHostAliasId, to an entity that EMMHost
 * holds in its owned mapping set. The constructors fill default flags and origin, one constructor
 * snapshots an existing mapping, and static helpers read the nullable flags and origin without
 * unboxing nulls. equals and hashCode decide how mappings behave in that set.
 */
package com.cyvira.config.hosts.datatables;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvira.config.hosts.Constants;
import com.cyvira.config.hosts.beans.HostMappingOriginator;
import com.cyvira.config.hosts.util.GMTCalendarType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Table;

import org.hibernate.annotations.Type;
import org.hibernate.annotations.TypeDef;

/**
 * One host mapping (alias name) of a host; the key is the pair of hostKey and mapped name.
 * Origin is stored as the number of its HostMappingOriginator.
 */
@Entity
@Table(name = "EMM_Host_Alias", schema = "EMM_MAIN")
@IdClass(value = EMMHostAliasId.class)
@TypeDef(name = "gmtCalendar", typeClass = GMTCalendarType.class)
public class EMMHostAlias implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This key half is also the link to EMMHost, which does not write the column through its
     * relation, so a mapping added to a host needs this set to the host's key before it is saved.
     */
    @Id
    @Column(name = "HostKey")
    private Long hostKey;

    /**
     * Second key half, compared case-sensitively by equals and hashCode.
     */
    @Id
    @Column(name = "AliasName")
    private String mappedHostName;

    /**
     * The boxed flags may load as null; the static helpers below read null as false.
     */
    @Column(name = "IsApproved")
    private Boolean isApproved;

    @Column(name = "IsConflicting")
    private Boolean isConflicting;

    @Column(name = "IsShared")
    private Boolean isShared;

    /**
     * Holds the number of a HostMappingOriginator, or null when setOrigin is given null;
     * isUserAdded and isEnrollCertAdded compare against it.
     */
    @Column(name = "Origin")
    private Integer origin;

    /**
     * Filled by the database, never written by JPA.
     */
    @Type(type = "gmtCalendar")
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Calendar createdOn;

    @Type(type = "gmtCalendar")
    @Column(name = "LastUpdatedDateTime", insertable = false, updatable = false)
    private Calendar updatedOn;

    /**
     * New mappings start unapproved, unshared, not conflicting and from host discovery; hostKey
     * and the name stay null.
     */
    public EMMHostAlias() {
        isApproved = Constants.FALSE;
        isConflicting = Constants.FALSE;
        isShared = Constants.FALSE;
        origin = HostMappingOriginator.HOST_DISCOVERY.getvalue();
    }

    public EMMHostAlias(Long hostKey, String mappedHostName) {
        this();
        this.hostKey = hostKey;
        this.mappedHostName = mappedHostName;
    }

    /**
     * hostKey is left null here, so the caller sets it before saving; a null origin is stored as
     * null, not as the discovery default.
     */
    public EMMHostAlias(String mappedHostName, Boolean isApproved, Boolean isConflicting, Boolean isShared,
            HostMappingOriginator origin) {
        this();
        this.mappedHostName = mappedHostName;
        this.isApproved = isApproved;
        this.isConflicting = isConflicting;
        this.isShared = isShared;
        setOrigin(origin);
    }

    /**
     * Copy kept for auditing, so later changes to the original do not show in it.
     */
    public EMMHostAlias(EMMHostAlias other) {
        // Copies field for field; the Calendar objects are shared, not cloned.
        this.hostKey = other.hostKey;
        this.mappedHostName = other.mappedHostName;
        this.isApproved = other.isApproved;
        this.isConflicting = other.isConflicting;
        this.isShared = other.isShared;
        this.origin = other.origin;
        this.createdOn = other.createdOn;
        this.updatedOn = other.updatedOn;
    }

    /**
     * Left out of the JSON that Jackson writes.
     */
    @JsonIgnore
    public Long getHostKey() {
        return hostKey;
    }

    public void setHostKey(Long hostKey) {
        this.hostKey = hostKey;
    }

    public String getMappedHostName() {
        return mappedHostName;
    }

    public void setMappedHostName(String mappedHostName) {
        this.mappedHostName = mappedHostName;
    }

    public Boolean getIsApproved() {
        return isApproved;
    }

    public void setIsApproved(Boolean isApproved) {
        this.isApproved = isApproved;
    }

    public Boolean getIsConflicting() {
        return isConflicting;
    }

    public void setIsConflicting(Boolean isConflicting) {
        this.isConflicting = isConflicting;
    }

    public Boolean getIsShared() {
        return isShared;
    }

    public void setIsShared(Boolean isShared) {
        this.isShared = isShared;
    }

    public Integer getOrigin() {
        return origin;
    }

    /**
     * Stores the originator's number; the getter returns that raw Integer, not the enum.
     */
    public void setOrigin(HostMappingOriginator origin) {
        this.origin = (origin == null) ? null : origin.getvalue();
    }

    /**
     * A mapping counts as added by hand when a user added it or it came with an add-host request.
     */
    public Boolean getIsAddedManually() {
        return isUserAdded(this);
    }

    public Calendar getCreatedOn() {
        return createdOn;
    }

    public Calendar getUpdatedOn() {
        return updatedOn;
    }

    /**
     * Boolean.TRUE.equals reads a null flag as false, and so do the two helpers after it.
     */
    public static boolean isApproved(EMMHostAlias alias) {
        return Boolean.TRUE.equals(alias.getIsApproved());
    }

    public static boolean isConflicting(EMMHostAlias alias) {
        return Boolean.TRUE.equals(alias.getIsConflicting());
    }

    public static boolean isShared(EMMHostAlias alias) {
        return Boolean.TRUE.equals(alias.getIsShared());
    }

    /**
     * An origin of USER_ADDED or ADD_HOST gives true; a null origin becomes -1 through toInt and
     * is compared as -1.
     */
    public static boolean isUserAdded(EMMHostAlias alias) {
        return HostMappingOriginator.USER_ADDED.getvalue() == toInt(alias.getOrigin())
                || HostMappingOriginator.ADD_HOST.getvalue() == toInt(alias.getOrigin());
    }

    public static boolean isEnrollCertAdded(EMMHostAlias alias) {
        return HostMappingOriginator.ENROLL_CERTIFICATE.getvalue() == toInt(alias.getOrigin());
    }

    /**
     * Keeps the == comparisons above from unboxing a null origin.
     */
    private static int toInt(Integer value) {
        return value == null ? -1 : value;
    }

    /**
     * Two mappings are equal when they name the same host and name and carry the same flags.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EMMHostAlias)) {
            return false;
        }
        EMMHostAlias that = (EMMHostAlias) o;
        // Origin and timestamps are left out, so mappings that differ only in origin count as
        // equal; hostKey and the name alone feed hashCode, which keeps equal mappings in the same
        // bucket.
        return Objects.equals(hostKey, that.hostKey) && Objects.equals(mappedHostName, that.mappedHostName)
                && Objects.equals(isApproved, that.isApproved) && Objects.equals(isConflicting, that.isConflicting)
                && Objects.equals(isShared, that.isShared);
    }

    @Override
    public int hashCode() {
        return Objects.hash(hostKey, mappedHostName);
    }

    @Override
    public String toString() {
        return "EMMHostAlias [hostKey=" + hostKey + ", mappedHostName=" + mappedHostName + ", isApproved=" + isApproved
                + ", isConflicting=" + isConflicting + ", isShared=" + isShared + ", origin=" + origin
                + ", createdOn=" + createdOn + ", updatedOn=" + updatedOn + "]";
    }
}
