/*
 * JPA entity for one row of the AST_NutanixContainer_Attributes table, describing a storage
 * container of a cluster with its identifiers, capacities, discovery time, and protectable and
 * recoverable flags with reasons. Most members read or write one field. The rest derive an
 * access-control Namespace from the stored access-control id, build an audit attribute map from
 * four fields, and report the GUID as the audit asset id. Equality and hashing cover the generated
 * id and every other column field but not the linked assets list, whose join rows are owned by the
 * containers mapping on NtnxAsset.
 */
package com.cyvira.assetservice.providers.nutanixahv.model;

import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetContainerAuditable;
import com.cyvira.assetservice.providers.nutanixahv.converter.DateToTimestampConverter;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

@Entity
@Table(name = "AST_NutanixContainer_Attributes",schema = "NBWEBSVC", catalog = "NBDB")
public class NtnxAssetContainer implements Authorizable, Serializable, NtnxAssetContainerAuditable,Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this id on insert (IDENTITY), so a new instance holds null until it is
     * saved, and equals and hashCode change once it is filled.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name="ContainerID")
    private Integer containerID;

    /**
     * With updatable = false, this column is left out of UPDATE statements, so a name changed
     * through setContainerName after the first insert never reaches the row.
     */
    @Column(name = "ContainerName",updatable = false)
    @NotNull
    @EnableNBFilter
    private String containerName;

    @Column(name = "ContainerUUID")
    @EnableNBFilter
    @NotNull
    private String containerUUID;

    /**
     * Mapped through DateToTimestampConverter rather than a default temporal mapping.
     */
    @Column(name = "LastDiscoveredTime")
    @Convert(converter = DateToTimestampConverter.class)
    @NotNull
    private Date lastDiscoveredTime;

    @Column(name = "ClusterName")
    @EnableNBFilter
    @NotNull
    private String clusterName;

    @Column(name = "ClusterUUID")
    @EnableNBFilter
    @NotNull
    private String clusterUUID;

    @Column(name = "MaxCapacity")
    @EnableNBFilter
    @NotNull
    private Long maxCapacity;

    @Column(name = "AdvertisedCapacity")
    @EnableNBFilter
    private Long advertisedCapacity;

    @Column(name = "UserFreeBytes")
    @EnableNBFilter
    private Long userFreeBytes;

    @Column(name = "ProviderGeneratedID")
    @NotNull
    @EnableNBFilter
    private String providerGeneratedId;

    @Column(name = "GUID")
    @NotNull
    @EnableNBFilter
    private String guid;

    @Column(name = "AccessControlId")
    @EnableNBFilter
    private String accessControlId;

    @Column(name = "AssetType")
    @EnableNBFilter
    private String assetType;
    
    @Column(name = "WorkloadType")
    @EnableNBFilter
    @NotNull
    private String workloadType;
    
    /**
     * Despite the field name, this maps to the DetectionMethod column, and toString labels it
     * detectionMethod.
     */
    @Column(name = "DetectionMethod")
    @EnableNBFilter
    @NotNull
    private DetectionMethod createdBy;
    
    /**
     * Defaults to NO, so a container built without calling setIsProtectable is saved as not
     * protectable; the converter maps the enum to the column value.
     */
    @EnableNBFilter
    @Column(name="IsProtectable")
    @Convert(converter = IsProtectable.Converter.class)
    private IsProtectable isProtectable= IsProtectable.NO;
    
    @Column(name="IsProtectableReason")
    private String isProtectableReason;
    
    /**
     * Defaults to NO like isProtectable and uses its own converter.
     */
    @EnableNBFilter
    @Column(name="IsRecoverable")
    @Convert(converter = IsRecoverable.Converter.class)
    private IsRecoverable isRecoverable = IsRecoverable.NO;
    
    @Column(name="IsRecoverableReason")
    private String isRecoverableReason;
    
    @Column(name="Description")
    private String description;
    
    /**
     * Inverse side of the many-to-many owned by NtnxAsset.containers: join rows follow that side,
     * so adding to this list alone does not persist a link. It is left out of toString, equals and
     * hashCode.
     */
    @ManyToMany(mappedBy="containers")
	private List<NtnxAsset> assets;

    /**
     * Sets only the id; every other field stays null except the NO defaults of isProtectable and
     * isRecoverable.
     */
    public NtnxAssetContainer(final Integer id) {
        this.containerID = id;
    }

    /**
     * No-argument constructor that JPA needs to instantiate the entity when loading rows.
     */
    public NtnxAssetContainer() {
    }

    public static long getSerialVersionUID() { // NOSONAR
        return serialVersionUID;
    }

    public List<NtnxAsset> getAssets() {
    	return assets;
    }
    public void setAssets(List<NtnxAsset> assets) {
		this.assets = assets;
	}

	public Integer getContainerID() {
        return containerID;
    }

    @Override
    public String getContainerName() {
        return containerName;
    }

    public void setContainerName(String containerName) {
        this.containerName = containerName;
    }

    public String getContainerUUID() {
        return containerUUID;
    }

    public void setContainerUUID(String containerUUID) {
        this.containerUUID = containerUUID;
    }

    public Date getLastDiscoveredTime() {
        return lastDiscoveredTime;
    }

    public void setLastDiscoveredTime(Date lastDiscoveredTime) {
        this.lastDiscoveredTime = lastDiscoveredTime;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public String getClusterUUID() {
        return clusterUUID;
    }

    public void setClusterUUID(String clusterUUID) {
        this.clusterUUID = clusterUUID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getMaxCapacity() {
        return maxCapacity;
    }

    public void setMaxCapacity(Long maxCapacity) {
        this.maxCapacity = maxCapacity;
    }

    public Long getAdvertisedCapacity() {
        return advertisedCapacity;
    }

    public void setAdvertisedCapacity(Long advertisedCapacity) {
        this.advertisedCapacity = advertisedCapacity;
    }

    public Long getUserFreeBytes() {
        return userFreeBytes;
    }

    public void setUserFreeBytes(Long userFreeBytes) {
        this.userFreeBytes = userFreeBytes;
    }    

    @Override
    public String getProviderGeneratedId() {
        return providerGeneratedId;
    }

    public void setProviderGeneratedId(String providerGeneratedId) {
        this.providerGeneratedId = providerGeneratedId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getAccessControlId() {
        return accessControlId;
    }

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    @Override
    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }   

    public IsProtectable getIsProtectable() {
		return isProtectable;
	}
	public void setIsProtectable(IsProtectable isProtectable) {
		this.isProtectable = isProtectable;
	}
	
	
	public String getIsProtectableReason() {
		return isProtectableReason;
	}
	public void setIsProtectableReason(String isProtectableReason) {
		this.isProtectableReason = isProtectableReason;
	}
	
	
	public IsRecoverable getIsRecoverable() {
		return isRecoverable;
	}
	public void setIsRecoverable(IsRecoverable isRecoverable) {
		this.isRecoverable = isRecoverable;
	}
	
    public String getIsRecoverableReason() {
		return isRecoverableReason;
	}
	public void setIsRecoverableReason(String isRecoverableReason) {
		this.isRecoverableReason = isRecoverableReason;
	}
	@Override
	public String getWorkloadType() {
		return workloadType;
	}
	public void setWorkloadType(String workloadType) {
		this.workloadType = workloadType;
	}
	
	public DetectionMethod getCreatedBy() {
		return createdBy;
	}
	public void setCreatedBy(DetectionMethod createdBy) {
		this.createdBy = createdBy;
	}

	/**
	 * Parses the access-control id into a Namespace and returns null when no id is set, so callers
	 * going through Authorizable must handle a null namespace.
	 */
	@Override
    public Namespace getNamespace() {
        if (getAccessControlId() != null) {
            return Namespace.fromString(getAccessControlId());
        } else {
            return null;
        }
    }

    /**
     * Lists every column field but not assets, so logging an instance does not walk the
     * relationship.
     */
    @Override
    public String toString() {
        return "NtnxAssetContainer [containerId=" + containerID + ", containerName=" + containerName
                + ", containerUUID=" + containerUUID + ", lastDiscoveredTime=" + lastDiscoveredTime
                + ", clusterName=" + clusterName + ", clusterUUID=" + clusterUUID + ", maxCapacity=" + maxCapacity
                + ", advertisedCapacity=" + advertisedCapacity + ", userFreeBytes=" + userFreeBytes + ", providerGeneratedId="
                + providerGeneratedId + ", guid=" + guid + ", assetType=" + assetType + ", accessControlId="
                + accessControlId + ", workloadType=" + workloadType + ", isProtectable=" + isProtectable
                + ", isProtectableReason=" + isProtectableReason + ", isRecoverable=" + isRecoverable
                + ", isRecoverableReason=" + isRecoverableReason + ", description=" + description + ", detectionMethod="
                + createdBy + "]";
    }

    /**
     * Compares the generated id and every other column field, using == for the two enums; the
     * exact class check means an instance of a subclass never equals a base instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NtnxAssetContainer other = (NtnxAssetContainer) obj;
        // Two unsaved instances with identical data are equal because both ids are null, while the
        // same container before and after insert is not, since its id changes from null to the
        // generated value.
        return Objects.equals(containerID, other.containerID)
            && Objects.equals(containerName, other.containerName)
            && Objects.equals(containerUUID, other.containerUUID)
            && Objects.equals(lastDiscoveredTime, other.lastDiscoveredTime)
            && Objects.equals(clusterName, other.clusterName)
            && Objects.equals(clusterUUID, other.clusterUUID)
            && Objects.equals(maxCapacity, other.maxCapacity)
            && Objects.equals(advertisedCapacity, other.advertisedCapacity)
            && Objects.equals(userFreeBytes, other.userFreeBytes)
            && Objects.equals(providerGeneratedId, other.providerGeneratedId)
            && Objects.equals(guid, other.guid)
            && Objects.equals(accessControlId, other.accessControlId)
            && Objects.equals(assetType, other.assetType)
            && Objects.equals(workloadType, other.workloadType)
            && isProtectable == other.isProtectable
            && Objects.equals(isProtectableReason, other.isProtectableReason)
            && isRecoverable == other.isRecoverable
            && Objects.equals(isRecoverableReason, other.isRecoverableReason)
            && Objects.equals(createdBy, other.createdBy)
            && Objects.equals(description, other.description);
    }

    /**
     * Hashes the same fields that equals compares, so the two agree. Because all of them are
     * mutable, an instance changed or saved while held in a HashSet or as a HashMap key can no
     * longer be found there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(containerID, containerName, containerUUID, lastDiscoveredTime, clusterName,
                clusterUUID, maxCapacity, advertisedCapacity, userFreeBytes, providerGeneratedId, guid, accessControlId,
                assetType, isProtectable, isProtectableReason, isRecoverable, isRecoverableReason,
                createdBy, description);
    }

	/**
	 * Takes a primitive int, so it cannot reset the id to null; it writes the same field the
	 * generated value fills.
	 */
	public void setContainerId(int containerId) {
		this.containerID = containerId;
	}

	/**
	 * Builds a new map on each call from four fields under fixed integer keys; HashMap keeps null
	 * values, so an unset field appears as a null entry rather than being left out.
	 */
	@Override
	public Map<Integer, String> getAuditAttributes() {
		Map<Integer, String> assetAuditAttrs = new HashMap<>();
		assetAuditAttrs.put(3302, getProviderGeneratedId());
		assetAuditAttrs.put(3303, getContainerName());
		assetAuditAttrs.put(3304,getWorkloadType());
		assetAuditAttrs.put(3305,getAssetType());
		return assetAuditAttrs;
	}

	/**
	 * The audit id is the GUID, not the database id.
	 */
	@Override
    public String getNtnxContainerAssetId() {
		return getGuid();
	}
	/**
	 * Shallow copy from Object.clone: the copy shares the same assets list and the same mutable
	 * Date, so changing either through one instance shows in the other.
	 */
	@Override
	public NtnxAssetContainer clone() throws CloneNotSupportedException {
		return (NtnxAssetContainer) super.clone();
	}
}
