/*
 * Maps one row of the AST_Asset table (schema NBWEBSVC, catalog NBDB) to a JPA entity. It holds
 * scalar columns, a lazily loaded type, and sets of hosts, masters and protection methods reached
 * through join tables. It also holds subscriptions and last-backup statuses joined on the asset
 * key, search attributes it owns through cascade and orphan removal, and groups mapped from the
 * AssetGroup side. Every collection is loaded in batches of up to 100 owners. equals compares
 * every field, associations included, while hashCode uses only the GUID, falling back to the
 * generated assetId.
 */
package com.cyvira.assetdb.asset.model;

import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_ASSET;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_ASSET_PROTECTION_METHOD;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_DISCOVERY_HOST;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_MASTER;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.CATALOG;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.NBWEBSVC;

import com.cyvira.assetdb.assetgroup.model.AssetGroup;
import com.cyvira.assetdbclient.asset.enums.CreatedBy;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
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

/**
 * Represents AST_Asset table object in relational database.
 */
@Entity
@Table(name = AST_ASSET, schema = NBWEBSVC, catalog = CATALOG)
public class Asset implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Batch size for every collection below. When one asset's uninitialised collection is touched,
     * Hibernate loads that same collection for up to 100 assets in the session in one query. For
     * example, 250 listed assets need 3 queries per collection instead of 250.
     */
    private static final int MAX_PAGE_SIZE = 100;

    /**
     * Database key assigned by an identity column on insert, so it is null on a new instance until
     * it is persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetId")
    private Integer assetId;

    /**
     * Mapped to the GUID column and kept apart from assetId; hashCode prefers it over assetId when
     * it is set.
     */
    @EnableNBFilter
    @Column(name = "GUID")
    private String id;

    @EnableNBFilter
    @Column(name = "ProviderGeneratedId")
    private String providerGeneratedId;

    /**
     * Lazy, so reading the type gives a proxy whose columns are fetched on first access, which
     * needs an open session.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AssetTypeId")
    private AssetType assetType;

    @EnableNBFilter
    @Column(name = "DisplayName")
    private String displayName;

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

    /**
     * Stored through CreatedBy.Convert, which turns the enum into the column value and back.
     */
    @EnableNBFilter
    @Convert(converter = CreatedBy.Convert.class)
    @Column(name = "CreatedBy")
    private CreatedBy createdBy;

    /**
     * Read-only link: the view's AssetPkId is matched to this asset's key, and
     * insertable/updatable false stop Hibernate from writing that column from this side. It has no
     * initialiser, so it is null on a new instance.
     */
    @OneToMany
    @BatchSize(size = MAX_PAGE_SIZE)
    @JoinColumn(name = "AssetPkId", referencedColumnName = "AssetId", insertable = false, updatable = false)
    private Set<AssetSubscription> assetSubscriptions;

    /**
     * One-to-many without mappedBy, so this side owns the AssetId foreign key in the status table,
     * and Hibernate updates that column as elements are added or removed.
     */
    @OneToMany
    @BatchSize(size = MAX_PAGE_SIZE)
    @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
    private Set<AssetLastBackupStatus> assetLastBackupStatuses;

    /**
     * Links to hosts through the AST_Discovery_Host join table, the same table DiscoveryHost maps
     * as an entity. It starts as an empty HashSet, so a new asset can add hosts without a null
     * check.
     */
    @ManyToMany
    @BatchSize(size = MAX_PAGE_SIZE)
    @JoinTable(name = AST_DISCOVERY_HOST, schema = NBWEBSVC,
            joinColumns = @JoinColumn(name = "AssetId", referencedColumnName = "AssetId"),
            inverseJoinColumns = @JoinColumn(name = "HostId", referencedColumnName = "HostId"))
    private Set<Host> discoveryHosts = new HashSet<>();

    /**
     * Same pattern as discoveryHosts, but through the AST_Master join table that Master maps.
     */
    @ManyToMany
    @BatchSize(size = MAX_PAGE_SIZE)
    @JoinTable(name = AST_MASTER, schema = NBWEBSVC,
            joinColumns = @JoinColumn(name = "AssetId", referencedColumnName = "AssetId"),
            inverseJoinColumns = @JoinColumn(name = "HostId", referencedColumnName = "HostId"))
    private Set<Host> masters = new HashSet<>();

    /**
     * SearchAttributes owns the foreign key through its asset field. CascadeType.ALL persists,
     * merges and removes attributes with the asset, and orphanRemoval deletes an attribute row
     * once it leaves this set. That is why setSearchAttributes edits the held set instead of
     * replacing it.
     */
    @BatchSize(size = MAX_PAGE_SIZE)
    @OneToMany(mappedBy = "asset", orphanRemoval = true, cascade = CascadeType.ALL)
    private Set<SearchAttributes> searchAttributes;

    /**
     * This side owns the rows of the AST_Asset_Protection_Method join table, so adding or removing
     * a method here writes or deletes a link row on flush.
     */
    @ManyToMany
    @BatchSize(size = MAX_PAGE_SIZE)
    @JoinTable(name = AST_ASSET_PROTECTION_METHOD, schema = NBWEBSVC,
            joinColumns = @JoinColumn(name = "AssetId", referencedColumnName = "AssetId"),
            inverseJoinColumns = @JoinColumn(name = "ProtectionMethodId", referencedColumnName = "ProtectionMethodId"))
    private Set<ProtectionMethod> protectionMethods;

    /**
     * Inverse side of AssetGroup.assets. JPA writes membership only from the owning AssetGroup
     * side, so changing this set alone changes nothing in the database.
     */
    @ManyToMany(mappedBy = "assets", fetch = FetchType.LAZY)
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

    public Integer getAssetId() {
        return assetId;
    }

    /**
     * Returns the managed set itself, so edits made through it are tracked and removed elements
     * are deleted as orphans.
     */
    public Set<SearchAttributes> getSearchAttributes() {
        return searchAttributes;
    }

    /**
     * Once a set is held, its contents are replaced in place rather than the reference, because
     * Hibernate rejects an owner whose orphan-removing collection has been swapped for another.
     * The identity check stops clear() from emptying the argument when the caller passes back the
     * same set. Passing null after a set is held throws NullPointerException from addAll.
     */
    public void setSearchAttributes(Set<SearchAttributes> searchAttributes) {
        if (this.searchAttributes == null) {
            this.searchAttributes = searchAttributes;
        } else if (this.searchAttributes != searchAttributes) {
            this.searchAttributes.clear();
            this.searchAttributes.addAll(searchAttributes);
        }

    }

    /**
     * Returns the live set; since this side owns the join table, adding a host here creates a link
     * row on flush.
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

    public CreatedBy getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public Set<AssetSubscription> getAssetSubscriptions() {
        return assetSubscriptions;
    }

    public void setAssetSubscriptions(Set<AssetSubscription> assetSubscriptions) {
        this.assetSubscriptions = assetSubscriptions;
    }

    public Set<AssetLastBackupStatus> getAssetLastBackupStatuses() {
        return assetLastBackupStatuses;
    }

    public void setAssetLastBackupStatuses(Set<AssetLastBackupStatus> assetLastBackupStatuses) {
        this.assetLastBackupStatuses = assetLastBackupStatuses;
    }

    /**
     * No-argument constructor JPA uses to build instances for loaded rows.
     */
    public Asset() {}

    /**
     * Sets only the database key. The GUID and other scalars stay null, as does every collection
     * except discoveryHosts and masters, so hashCode falls back to assetId.
     */
    public Asset(Integer assetId) {
        this.assetId = assetId;
    }

    /**
     * Null-safe comparison of every mapped column and every association set, where touching the
     * sets loads any lazy ones. Two copies of the same row differ if their in-memory collections
     * differ. Equal objects share id and assetId, which keeps hashCode consistent with this
     * method.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a Hibernate proxy subclass for a row is never equal to a loaded
        // Asset of that row.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Asset other = (Asset) obj;
        if (assetGroups == null) {
            if (other.assetGroups != null) {
                return false;
            }
        } else if (!assetGroups.equals(other.assetGroups)) {
            return false;
        }
        if (assetId == null) {
            if (other.assetId != null) {
                return false;
            }
        } else if (!assetId.equals(other.assetId)) {
            return false;
        }
        if (assetLastBackupStatuses == null) {
            if (other.assetLastBackupStatuses != null) {
                return false;
            }
        } else if (!assetLastBackupStatuses.equals(other.assetLastBackupStatuses)) {
            return false;
        }
        if (assetSubscriptions == null) {
            if (other.assetSubscriptions != null) {
                return false;
            }
        } else if (!assetSubscriptions.equals(other.assetSubscriptions)) {
            return false;
        }
        if (assetType == null) {
            if (other.assetType != null) {
                return false;
            }
        } else if (!assetType.equals(other.assetType)) {
            return false;
        }
        if (description == null) {
            if (other.description != null) {
                return false;
            }
        } else if (!description.equals(other.description)) {
            return false;
        }
        if (discoveryHosts == null) {
            if (other.discoveryHosts != null) {
                return false;
            }
        } else if (!discoveryHosts.equals(other.discoveryHosts)) {
            return false;
        }
        if (displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(other.displayName)) {
            return false;
        }
        if (firstDiscoveredTime == null) {
            if (other.firstDiscoveredTime != null) {
                return false;
            }
        } else if (!firstDiscoveredTime.equals(other.firstDiscoveredTime)) {
            return false;
        }
        if (id == null) {
            if (other.id != null) {
                return false;
            }
        } else if (!id.equals(other.id)) {
            return false;
        }
        if (lastDiscoveredTime == null) {
            if (other.lastDiscoveredTime != null) {
                return false;
            }
        } else if (!lastDiscoveredTime.equals(other.lastDiscoveredTime)) {
            return false;
        }
        if (createdBy == null) {
            if (other.createdBy != null) {
                return false;
            }
        } else if (!createdBy.equals(other.createdBy)) {
            return false;
        }
        if (masters == null) {
            if (other.masters != null) {
                return false;
            }
        } else if (!masters.equals(other.masters)) {
            return false;
        }
        if (properties == null) {
            if (other.properties != null) {
                return false;
            }
        } else if (!properties.equals(other.properties)) {
            return false;
        }
        if (protectionMethods == null) {
            if (other.protectionMethods != null) {
                return false;
            }
        } else if (!protectionMethods.equals(other.protectionMethods)) {
            return false;
        }
        if (providerGeneratedId == null) {
            if (other.providerGeneratedId != null) {
                return false;
            }
        } else if (!providerGeneratedId.equals(other.providerGeneratedId)) {
            return false;
        }
        if (searchAttributes == null) {
            if (other.searchAttributes != null) {
                return false;
            }
        } else if (!searchAttributes.equals(other.searchAttributes)) {
            return false;
        }
        if (version == null) {
            if (other.version != null) {
                return false;
            }
        } else if (!version.equals(other.version)) {
            return false;
        }
        return true;
    }

    /**
     * Uses only fields that equals also compares, so equal assets hash alike. The GUID is set
     * before an asset is first saved and the database id is never changed once set, so the hash
     * stays the same across persist and collection edits while the asset sits in a HashSet.
     */
    @Override
    public int hashCode() {
        return (id != null) ? id.hashCode() : ((assetId == null) ? 0 : assetId.hashCode());
    }

    /**
     * Concatenates every field, which runs each association's toString. On an uninitialised lazy
     * collection that triggers a load, and the load fails once the session is closed.
     */
    @Override
    public String toString() {
        return "Asset [assetId=" + assetId + ", id=" + id + ", providerGeneratedId=" + providerGeneratedId
                + ", assetType=" + assetType + ", displayName=" + displayName + ", description=" + description
                + ", version=" + version + ", properties=" + properties + ", firstDiscoveredTime="
                + firstDiscoveredTime + ", lastDiscoveredTime=" + lastDiscoveredTime + ", createdBy=" + createdBy
                + ", assetSubscriptions=" + assetSubscriptions + ", assetLastBackupStatuses="
                + assetLastBackupStatuses + ", discoveryHosts=" + discoveryHosts + ", masters=" + masters
                + ", searchAttributes=" + searchAttributes + ", protectionMethods=" + protectionMethods
                + ", assetGroups=" + assetGroups + "]";
    }

}
