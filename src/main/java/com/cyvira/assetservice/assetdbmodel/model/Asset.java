/*
 * Maps one row of the AST_Asset table as a JPA entity. It holds scalar columns for identity,
 * naming, workload, discovery times and protect/recover flags, plus associations loaded through
 * Hibernate. The asset type is a required lazy many-to-one. Discovery hosts, masters and
 * protection methods go through join tables keyed by AssetId. Last backup statuses and active
 * protection details are eager one-to-many sets joined on AssetId, while search attributes and
 * asset groups are inverse sides of mappings owned by the other entity. Most accessors are plain,
 * but setSearchAttributes keeps one collection instance alive and getActiveProtectionDetails
 * builds a filtered copy.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Type;

@Entity
@Table(name = AssetDBConstants.AST_ASSET, schema = AssetDBConstants.NBWEBSVC, catalog = AssetDBConstants.CATALOG)
public class Asset implements Serializable, Cloneable {

  private static final long serialVersionUID = 1L;

  /**
   * Batch size for every collection below. When several Assets are loaded, Hibernate fetches one
   * of these collections for up to 100 owners in a single query instead of one query per Asset.
   */
  private static final int MAX_PAGE_SIZE = 100;

  /**
   * IDENTITY lets the database assign AssetId on insert, so it stays null on a new instance until
   * the insert runs. There is no setter; only the Integer constructor sets it by hand.
   */
  @Id
  @GeneratedValue(strategy = GenerationType.IDENTITY)
  @Column(name = "AssetId")
  private Integer assetId;

  @EnableNBFilter
  @Column(name = "GUID")
  private String id;

  @EnableNBFilter
  @Column(name = "ProviderGeneratedId")
  private String providerGeneratedId;

  /**
   * Loading an Asset leaves a lazy proxy here until first use. optional=false means the Asset
   * cannot be saved with this null, and cascade PERSIST also persists a new AssetType together
   * with a new Asset.
   */
  @ManyToOne(fetch = FetchType.LAZY, cascade = {CascadeType.PERSIST}, optional = false)
  @JoinColumn(name = "AssetTypeId")
  private AssetType assetType;

  @EnableNBFilter
  @Column(name = "DisplayName")
  private String displayName;

  @EnableNBFilter
  @Column(name = "AccessControlId")
  private String accessControlId;

  @EnableNBFilter
  @Column(name = "WorkloadFamily")
  private String workloadFamily;

  @EnableNBFilter
  @Column(name = "WorkloadType")
  private String workloadType;

  @EnableNBFilter
  @Column(name = "Description")
  private String description;

  @EnableNBFilter
  @Column(name = "Version")
  private String version;

  @Column(name = "Properties")
  private String properties;

  @EnableNBFilter
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "FirstDiscoveredTime")
  private Date firstDiscoveredTime;

  @EnableNBFilter
  @Temporal(TemporalType.TIMESTAMP)
  @Column(name = "LastDiscoveredTime")
  private Date lastDiscoveredTime;

  @EnableNBFilter
  @Convert(converter = DetectionMethod.Convert.class)
  @Column(name = "CreatedBy")
  private DetectionMethod createdBy;

  /**
   * New instances start as YES. The converter maps the enum to and from the column value, and the
   * Reason string beside it has no default.
   */
  @EnableNBFilter
  @Column(name = "IsProtectable")
  @Convert(converter = IsProtectable.Converter.class)
  private IsProtectable isProtectable = IsProtectable.YES;

  @Column(name = "IsProtectableReason")
  private String isProtectableReason;

  /**
   * Defaults to YES exactly like isProtectable, independent of it.
   */
  @EnableNBFilter
  @Column(name = "IsRecoverable")
  @Convert(converter = IsRecoverable.Converter.class)
  private IsRecoverable isRecoverable = IsRecoverable.YES;

  @Column(name = "IsRecoverableReason")
  private String isRecoverableReason;

  /**
   * Stored as a numeric 0/1 column through NumericBooleanType. Null stays null, and equals and
   * hashCode treat null as its own value.
   */
  @Column(name = "IsDeleted")
  @Type(type = "org.hibernate.type.NumericBooleanType")
  private Boolean isDeleted;

  /**
   * Eager and unidirectional: the AssetId foreign key lives on the status table and is managed
   * from this side. There is no initializer, so this is null on a new Asset until set or loaded.
   */
  @OneToMany(fetch = FetchType.EAGER)
  @BatchSize(size = MAX_PAGE_SIZE)
  @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
  private Set<AssetLastBackupStatus> assetLastBackupStatuses;

  /**
   * This set and masters use the same AssetId/HostId column layout but separate join tables, so a
   * Host can be a discovery host without being a master. It starts as an empty set so callers can
   * add without a null check, though the setter accepts any set.
   */
  @ManyToMany
  @BatchSize(size = MAX_PAGE_SIZE)
  @JoinTable(
          name = AssetDBConstants.AST_DISCOVERY_HOST,
          schema = AssetDBConstants.NBWEBSVC,
          joinColumns = {
              @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")},
          inverseJoinColumns = {
              @JoinColumn(name = "HostId", referencedColumnName = "HostId")})
  private Set<Host> discoveryHosts = new HashSet<>();

  /**
   * Same shape as discoveryHosts but stored in the AST_Master join table; also starts empty.
   */
  @ManyToMany
  @BatchSize(size = MAX_PAGE_SIZE)
  @JoinTable(
          name = AssetDBConstants.AST_MASTER,
          schema = AssetDBConstants.NBWEBSVC,
          joinColumns = {
              @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")},
          inverseJoinColumns = {
              @JoinColumn(name = "HostId", referencedColumnName = "HostId")})
  private Set<Host> masters = new HashSet<>();

  /**
   * Inverse side: SearchAttributes.asset owns the foreign key, so each element needs its asset set
   * for the row to be linked. Cascade ALL saves and deletes elements with the Asset, and
   * orphanRemoval deletes an element once it leaves this set.
   */
  @OneToMany(mappedBy = "asset", orphanRemoval = true, cascade = CascadeType.ALL)
  @BatchSize(size = MAX_PAGE_SIZE)
  private Set<SearchAttributes> searchAttributes;

  /**
   * Many-to-many defaults to lazy fetch, so this loads on first access and needs an open session
   * if first read later. It is null on a new Asset.
   */
  @ManyToMany
  @BatchSize(size = MAX_PAGE_SIZE)
  @JoinTable(
          name = AssetDBConstants.AST_ASSET_PROTECTION_METHOD, schema = AssetDBConstants.NBWEBSVC,
          joinColumns = {
              @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")},
          inverseJoinColumns = {
              @JoinColumn(name = "ProtectionMethodId", referencedColumnName = "ProtectionMethodId")})
  private Set<ProtectionMethod> protectionMethods;

  /**
   * insertable and updatable false stop Hibernate from writing AssetId through this association,
   * so changes to this set are not stored. It is loaded eagerly with the Asset.
   */
  @OneToMany(fetch = FetchType.EAGER)
  @BatchSize(size = MAX_PAGE_SIZE)
  @JoinColumn(name = "AssetId", referencedColumnName = "AssetId", insertable = false, updatable =
      false)
  private Set<AllActiveProtectionDetails> allActiveProtectionDetails;

  /**
   * Inverse side of AssetGroup.assets: the join rows are written from the AssetGroup side, so
   * changing this set alone does not persist membership.
   */
  @ManyToMany(mappedBy = "assets", fetch = FetchType.EAGER)
  @BatchSize(size = MAX_PAGE_SIZE)
  private Set<AssetGroup> assetGroups;

  public Set<AssetGroup> getAssetGroups() {
    return assetGroups;
  }

  public void setAssetGroups(Set<AssetGroup> assetGroups) {
    this.assetGroups = assetGroups;
  }

  public Set<ProtectionMethod> getProtectionMethods() {
    return protectionMethods;
  }

  public void setProtectionMethods(Set<ProtectionMethod> protectionMethods) {
    this.protectionMethods = protectionMethods;
  }

  public Set<AllActiveProtectionDetails> getAllActiveProtectionDetails() {
    return allActiveProtectionDetails;
  }

  public void setAllActiveProtectionDetails(
      Set<AllActiveProtectionDetails> allActiveProtectionDetails) {
    this.allActiveProtectionDetails = allActiveProtectionDetails;
  }

  /**
   * Returns a fresh set holding only the details whose groupId is null. For entries with groupIds
   * null, G1 and null it returns the two null ones. A null or empty source yields an empty set,
   * never null, and changing the result leaves the mapped set untouched.
   */
  public Set<AllActiveProtectionDetails> getActiveProtectionDetails() {
    Set<AllActiveProtectionDetails> activeProtectionDetails = new HashSet<>();
    if ((allActiveProtectionDetails != null) && !allActiveProtectionDetails.isEmpty()) {
      for (AllActiveProtectionDetails details : allActiveProtectionDetails) {
        if (details.getGroupId() == null) {
          activeProtectionDetails.add(details);
        }
      }
      return activeProtectionDetails;
    }
    return activeProtectionDetails;
  }

  public Integer getAssetId() {
    return assetId;
  }

  public Set<SearchAttributes> getSearchAttributes() {
    return searchAttributes;
  }

  /**
   * Replacing the collection held by a loaded entity would drop the instance Hibernate tracks,
   * which it rejects for orphan-removal mappings. So after the first assignment the contents are
   * swapped in place instead. The elements' asset field is not touched here.
   */
  public void setSearchAttributes(Set<SearchAttributes> searchAttributes) {
    // Retain the same set instance once it exists
    if (this.searchAttributes == null) {
      // The first set passed in is kept as is, so later in-place updates through this setter also
      // change that caller's set.
      this.searchAttributes = searchAttributes;
    } else if (this.searchAttributes != searchAttributes) {
      // Skipped when the caller passes back the held set itself, because clear() would empty it
      // before addAll copied anything. Elements dropped by clear() become orphans and are deleted
      // on flush.
      this.searchAttributes.clear();
      this.searchAttributes.addAll(searchAttributes);
    }
  }

  /**
   * Returns the live mapped set; adding or removing hosts on a managed Asset changes the join rows
   * on flush.
   */
  public Set<Host> getDiscoveryHosts() {
    return discoveryHosts;
  }

  public void setDiscoveryHosts(Set<Host> discoveryHosts) {
    this.discoveryHosts = discoveryHosts;
  }

  public Set<Host> getMasters() {
    return masters;
  }

  public void setMasters(Set<Host> masters) {
    this.masters = masters;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getAccessControlId() {
    return accessControlId;
  }

  public void setAccessControlId(String accessControlId) {
    this.accessControlId = accessControlId;
  }

  public String getWorkloadType() {
    return workloadType;
  }

  public void setWorkloadType(String workloadType) {
    this.workloadType = workloadType;
  }

  public String getWorkloadFamily() {
    return workloadFamily;
  }

  public void setWorkloadFamily(String workloadFamily) {
    this.workloadFamily = workloadFamily;
  }

  public String getProviderGeneratedId() {
    return providerGeneratedId;
  }

  public void setProviderGeneratedId(String providerGeneratedId) {
    this.providerGeneratedId = providerGeneratedId;
  }

  public AssetType getAssetType() {
    return assetType;
  }

  public void setAssetType(AssetType assetType) {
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

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getProperties() {
    return properties;
  }

  public void setProperties(String properties) {
    this.properties = properties;
  }

  public Date getFirstDiscoveredTime() {
    return firstDiscoveredTime;
  }

  public void setFirstDiscoveredTime(Date firstDiscoveredTime) {
    this.firstDiscoveredTime = firstDiscoveredTime;
  }

  public Date getLastDiscoveredTime() {
    return lastDiscoveredTime;
  }

  public void setLastDiscoveredTime(Date lastDiscoveredTime) {
    this.lastDiscoveredTime = lastDiscoveredTime;
  }

  public DetectionMethod getCreatedBy() {
    return createdBy;
  }

  public void setCreatedBy(DetectionMethod createdBy) {
    this.createdBy = createdBy;
  }

  public Set<AssetLastBackupStatus> getAssetLastBackupStatuses() {
    return assetLastBackupStatuses;
  }

  public void setAssetLastBackupStatuses(Set<AssetLastBackupStatus> assetLastBackupStatuses) {
    this.assetLastBackupStatuses = assetLastBackupStatuses;
  }

  public Boolean isDeleted() {
    return isDeleted;
  }

  public void setDeleted(Boolean deleted) {
    isDeleted = deleted;
  }

  /**
   * JPA needs this no-arg constructor to build instances when loading rows.
   */
  public Asset() {
  }

  /**
   * Sets only the key. Other fields keep their defaults: both flags YES, both host sets empty,
   * other collections null.
   */
  public Asset(Integer assetId) {
    this.assetId = assetId;
  }

  /**
   * Value equality over every field except accessControlId, workloadFamily and
   * allActiveProtectionDetails, collections included. Two unsaved Assets with identical values are
   * equal even though both have a null assetId. Comparing lazy collections or assetType can
   * trigger loading.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Requires an exact class match, so an instance of any subclass never equals a plain Asset.
    if (getClass() != obj.getClass()) {
      return false;
    }
    Asset other = (Asset) obj;
    if (this.assetGroups == null) {
      if (other.assetGroups != null) {
        return false;
      }
    } else if (!assetGroups.equals(other.assetGroups)) {
      return false;
    }
    if (this.assetId == null) {
      if (other.assetId != null) {
        return false;
      }
    } else if (!assetId.equals(other.assetId)) {
      return false;
    }
    if (this.assetLastBackupStatuses == null) {
      if (other.assetLastBackupStatuses != null) {
        return false;
      }
    } else if (!assetLastBackupStatuses.equals(other.assetLastBackupStatuses)) {
      return false;
    }
    if (this.assetType == null) {
      if (other.assetType != null) {
        return false;
      }
    } else if (!assetType.equals(other.assetType)) {
      return false;
    }
    if (this.description == null) {
      if (other.description != null) {
        return false;
      }
    } else if (!description.equals(other.description)) {
      return false;
    }
    if (this.discoveryHosts == null) {
      if (other.discoveryHosts != null) {
        return false;
      }
    } else if (!discoveryHosts.equals(other.discoveryHosts)) {
      return false;
    }
    if (this.displayName == null) {
      if (other.displayName != null) {
        return false;
      }
    } else if (!displayName.equals(other.displayName)) {
      return false;
    }
    if (this.firstDiscoveredTime == null) {
      if (other.firstDiscoveredTime != null) {
        return false;
      }
    } else if (!firstDiscoveredTime.equals(other.firstDiscoveredTime)) {
      return false;
    }
    if (this.id == null) {
      if (other.id != null) {
        return false;
      }
    } else if (!id.equals(other.id)) {
      return false;
    }
    if (this.lastDiscoveredTime == null) {
      if (other.lastDiscoveredTime != null) {
        return false;
      }
    } else if (!lastDiscoveredTime.equals(other.lastDiscoveredTime)) {
      return false;
    }
    if (this.createdBy == null) {
      if (other.createdBy != null) {
        return false;
      }
    } else if (!createdBy.equals(other.createdBy)) {
      return false;
    }
    if (this.masters == null) {
      if (other.masters != null) {
        return false;
      }
    } else if (!masters.equals(other.masters)) {
      return false;
    }
    if (this.properties == null) {
      if (other.properties != null) {
        return false;
      }
    } else if (!properties.equals(other.properties)) {
      return false;
    }
    if (this.protectionMethods == null) {
      if (other.protectionMethods != null) {
        return false;
      }
    } else if (!protectionMethods.equals(other.protectionMethods)) {
      return false;
    }
    if (this.providerGeneratedId == null) {
      if (other.providerGeneratedId != null) {
        return false;
      }
    } else if (!providerGeneratedId.equals(other.providerGeneratedId)) {
      return false;
    }
    if (this.searchAttributes == null) {
      if (other.searchAttributes != null) {
        return false;
      }
    } else if (!searchAttributes.equals(other.searchAttributes)) {
      return false;
    }
    if (this.version == null) {
      if (other.version != null) {
        return false;
      }
    } else if (!version.equals(other.version)) {
      return false;
    }
    if (this.workloadType == null) {
      if (other.workloadType != null) {
        return false;
      }
    } else if (!workloadType.equals(other.workloadType)) {
      return false;
    }
    if (this.isProtectableReason == null) {
      if (other.isProtectableReason != null) {
        return false;
      }
    } else if (!isProtectableReason.equals(other.isProtectableReason)) {
      return false;
    }
    if (this.isRecoverableReason == null) {
      if (other.isRecoverableReason != null) {
        return false;
      }
    } else if (!isRecoverableReason.equals(other.isRecoverableReason)) {
      return false;
    }
    if (this.isProtectable == null) {
      if (other.isProtectable != null) {
        return false;
      }
    } else if (!isProtectable.equals(other.isProtectable)) {
      return false;
    }
    if (this.isRecoverable == null) {
      if (other.isRecoverable != null) {
        return false;
      }
    } else if (!isRecoverable.equals(other.isRecoverable)) {
      return false;
    }

    if (this.isDeleted == null) {
      if (other.isDeleted != null) {
        return false;
      }
    } else if (!isDeleted.equals(other.isDeleted)) {
      return false;
    }

    return true;
  }

  /**
   * Folds the same fields that equals compares, so equal Assets hash equal. Each step is 31 *
   * result + field hash, with null counting 0. Starting from 1, a null assetGroups gives 31, then
   * assetId 7 gives 31*31+7 = 968. Because these fields are mutable, changing one after putting an
   * Asset in a hash set or map leaves it under its old hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((assetGroups == null) ? 0 : assetGroups.hashCode());
    result = prime * result + ((assetId == null) ? 0 : assetId.hashCode());
    result = prime * result + ((assetLastBackupStatuses == null) ? 0
        : assetLastBackupStatuses.hashCode());
    result = prime * result + ((assetType == null) ? 0 : assetType.hashCode());
    result = prime * result + ((description == null) ? 0 : description.hashCode());
    result = prime * result + ((discoveryHosts == null) ? 0 : discoveryHosts.hashCode());
    result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
    result = prime * result + ((firstDiscoveredTime == null) ? 0 : firstDiscoveredTime.hashCode());
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    result = prime * result + ((lastDiscoveredTime == null) ? 0 : lastDiscoveredTime.hashCode());
    result = prime * result + ((workloadType == null) ? 0 : workloadType.hashCode());
    result = prime * result + ((isRecoverableReason == null) ? 0 : isRecoverableReason.hashCode());
    result = prime * result + ((isProtectableReason == null) ? 0 : isProtectableReason.hashCode());
    result = prime * result + ((isProtectable== null) ? 0 : isProtectable.hashCode());
    result = prime * result + ((isRecoverable == null) ? 0 : isRecoverable.hashCode());
    result = prime * result + ((createdBy == null) ? 0 : createdBy.hashCode());
    result = prime * result + ((masters == null) ? 0 : masters.hashCode());
    result = prime * result + ((properties == null) ? 0 : properties.hashCode());
    result = prime * result + ((protectionMethods == null) ? 0 : protectionMethods.hashCode());
    result =
        prime * result + ((providerGeneratedId == null) ? 0 : providerGeneratedId.hashCode());
    result = prime * result + ((searchAttributes == null) ? 0 : searchAttributes.hashCode());
    result = prime * result + ((version == null) ? 0 : version.hashCode());
    // Objects.hashCode returns 0 for null, matching the explicit null checks above.
    result = prime * result + Objects.hashCode(isDeleted);
    return result;
  }

  /**
   * Omits accessControlId, workloadFamily and allActiveProtectionDetails. Concatenating assetType
   * and the collections forces any lazy ones to load.
   */
  @Override
  public String toString() {
    return "Asset [assetId=" + assetId + ", id=" + id + ", providerGeneratedId="
        + providerGeneratedId + ", assetType=" + assetType + ", displayName=" + displayName
        + ", description=" + description + ", version=" + version + ", properties=" + properties
        + ", firstDiscoveredTime=" + firstDiscoveredTime + ", workloadType=" + workloadType
        + ", isRecoverable=" + isRecoverable + ", isProtectable=" + isProtectable
        + ", isRecoverableReason=" + isRecoverableReason + ", isProtectableReason="
        + isProtectableReason + ", isDeleted=" + isDeleted
        + ", lastDiscoveredTime=" + lastDiscoveredTime
        + ", createdBy=" + createdBy + ", assetLastBackupStatuses=" + assetLastBackupStatuses
        + ", discoveryHosts=" + discoveryHosts + ", masters=" + masters
        + ", searchAttributes=" + searchAttributes + ", protectionMethods=" + protectionMethods
        + ", assetGroups=" + assetGroups + "]";
  }

  /**
   * Object.clone makes a shallow copy, so the clone shares assetId and the very same collection
   * instances; changing a set through one changes it for both. Cloneable is implemented, so
   * super.clone() does not throw here despite the declared exception.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
