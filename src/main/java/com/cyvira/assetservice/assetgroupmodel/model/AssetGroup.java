package com.cyvira.assetservice.assetgroupmodel.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.asset.enums.DetectionMethod;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectable;
import com.cyvira.assetservice.api.dto.asset.enums.IsRecoverable;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.util.Date;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Generated;
import org.hibernate.annotations.GenerationTime;

@Entity
@Table(name = "AST_Asset_Group", schema = "NBWEBSVC", catalog = "NBDB")
public class AssetGroup extends BaseAsset {
    private static final long serialVersionUID = -6909952037871215876L;

    private static final int MAX_PAGE_SIZE = 100;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetGroupId")
    private Integer assetGroupId;

    @EnableNBFilter
    @Column(name = "GUID")
    private String id;

    @EnableNBFilter
    @Column(name = "DisplayName")
    private String displayName;

    @EnableNBFilter
    @Column(name = "Description")
    private String description;

    @EnableNBFilter
    @Column(name = "ProviderGeneratedId")
    private String providerGeneratedId;

    @EnableNBFilter
    @Column(name = "WorkloadFamily")
    private String workloadFamily;

    @EnableNBFilter
    @Generated(GenerationTime.INSERT)
    @Column(name = "CreatedDateTime", insertable = false, updatable = false)
    private Date createdDateTime;

    @EnableNBFilter
    @Generated(GenerationTime.ALWAYS)
    @Column(name = "LastModifiedDateTime", insertable = false, updatable = false)
    private Date lastModifiedDateTime;

    @Column(name = "OdataFilterCriteria")
    private String oDataQueryFilter;

    @EnableNBFilter
    @Column(name = "AssetType")
    private String assetType;

    @EnableNBFilter
    @Column(name = "WorkloadType")
    private String workloadType;

    @EnableNBFilter
    @Column(name = "AppServerType")
    private String appServerType;

    @EnableNBFilter
    @Column(name = "FilterConstraint")
    private String filterConstraint;

    @EnableNBFilter
    @Column(name = "FilterConstraint1")
    private String filterConstraint1;

    @EnableNBFilter
    @Column(name = "FilterConstraint2")
    private String filterConstraint2;

    @EnableNBFilter
    @Column(name = "FilterConstraint3")
    private String filterConstraint3;

    @EnableNBFilter
    @Column(name = "CreatedBy")
    private String createdBy;

    @EnableNBFilter
    @Column(name = "DetectionMethod")
    @Convert(converter = DetectionMethod.Convert.class)
    private DetectionMethod detectionMethod = DetectionMethod.MANUAL;

    @EnableNBFilter
    @Column(name = "IsProtectable")
    @Convert(converter = IsProtectable.Converter.class)
    private IsProtectable isProtectable = IsProtectable.YES;

    @EnableNBFilter
    @Column(name = "IsProtectableReason")
    private String isProtectableReason;

    @EnableNBFilter
    @Column(name = "IsRecoverable")
    @Convert(converter = IsRecoverable.Converter.class)
    private IsRecoverable isRecoverable = IsRecoverable.NO;

    @EnableNBFilter
    @Column(name = "IsRecoverableReason")
    private String isRecoverableReason;

    @EnableNBFilter
    @Column(name = "AccessControlId")
    private String accessControlId;

    @BatchSize(size = MAX_PAGE_SIZE)
    @OneToMany(mappedBy = "assetGroup", fetch = FetchType.EAGER, orphanRemoval = true)
    private Set<AssetGroupActiveProtectionDetails> activeProtections;

    @ManyToMany(fetch = FetchType.LAZY)
    @JoinTable(name = "Ast_Asset_AstGroup_Mapping",
            schema = "NBWEBSVC",
            catalog = "NBDB",
            joinColumns = @JoinColumn(name = "AssetGroupId", referencedColumnName = "AssetGroupId"),
            inverseJoinColumns = @JoinColumn(name = "AssetId", referencedColumnName = "AssetId"))
    private Set<Asset> assets;

    @OneToMany(fetch = FetchType.EAGER, mappedBy = "assetGroup", orphanRemoval = true, cascade = CascadeType.ALL)
    private Set<AssetGroupServer> servers;

    public AssetGroup() {
        super();
    }

    public AssetGroup(int assetGroupId, String oDataQueryFilter, String assetType, String workloadType, String filterConstraint) {
        this.assetGroupId = assetGroupId;
        this.oDataQueryFilter = oDataQueryFilter;
        this.assetType = assetType;
        this.workloadType = workloadType;
        this.filterConstraint = filterConstraint;
    }

    public Set<Asset> getAssets() {
        return assets;
    }

    public void setAssets(Set<Asset> assets) {
        this.assets = assets;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getAssetGroupId() {
        return assetGroupId;
    }

    public void setAssetGroupId(Integer assetGroupId) {
        this.assetGroupId = assetGroupId;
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

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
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

    public String getoDataQueryFilter() {
        return oDataQueryFilter;
    }

    public void setoDataQueryFilter(String oDataQueryFilter) {
        this.oDataQueryFilter = oDataQueryFilter;
    }

    public Date getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(Date createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public String getAssetType() {
        return assetType;
    }

    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    public String getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(String workloadType) {
        this.workloadType = workloadType;
    }

    public String getFilterConstraint() {
        return filterConstraint;
    }

    public void setFilterConstraint(String filterConstraint) {
        this.filterConstraint = filterConstraint;
    }

    public String getAppServerType() {
        return appServerType;
    }

    public void setAppServerType(String appServerType) {
        this.appServerType = appServerType;
    }

    public String getFilterConstraint1() {
        return filterConstraint1;
    }

    public void setFilterConstraint1(String filterConstraint1) {
        this.filterConstraint1 = filterConstraint1;
    }

    public String getFilterConstraint2() {
        return filterConstraint2;
    }

    public void setFilterConstraint2(String filterConstraint2) {
        this.filterConstraint2 = filterConstraint2;
    }

    public String getFilterConstraint3() {
        return filterConstraint3;
    }

    public void setFilterConstraint3(String filterConstraint3) {
        this.filterConstraint3 = filterConstraint3;
    }

    public DetectionMethod getDetectionMethod() {
        return detectionMethod;
    }

    public void setDetectionMethod(DetectionMethod detectionMethod) {
        this.detectionMethod = detectionMethod;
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

    public String getAccessControlId() {
        return accessControlId;
    }

    public void setAccessControlId(String accessControlId) {
        this.accessControlId = accessControlId;
    }

    public Set<AssetGroupActiveProtectionDetails> getActiveProtections() {
        return activeProtections;
    }

    public void setActiveProtections(Set<AssetGroupActiveProtectionDetails> activeProtections) {
        this.activeProtections = activeProtections;
    }

    public Set<AssetGroupServer> getServers() {
        return servers;
    }

    public void setServers(Set<AssetGroupServer> servers) {
        this.servers = servers;
    }

    @Override
    public Namespace getNamespace() {
        return Namespace.fromString(getAccessControlId());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AssetGroup that = (AssetGroup) o;
        return Objects.equals(id, that.id) &&
                Objects.equals(displayName, that.displayName) &&
                Objects.equals(description, that.description) &&
                Objects.equals(createdDateTime, that.createdDateTime) &&
                Objects.equals(lastModifiedDateTime, that.lastModifiedDateTime) &&
                Objects.equals(oDataQueryFilter, that.oDataQueryFilter) &&
                Objects.equals(providerGeneratedId, that.providerGeneratedId) &&
                Objects.equals(workloadFamily, that.workloadFamily) &&
                Objects.equals(assetType, that.assetType) &&
                Objects.equals(workloadType, that.workloadType) &&
                Objects.equals(appServerType, that.appServerType) &&
                Objects.equals(filterConstraint, that.filterConstraint) &&
                Objects.equals(filterConstraint1, that.filterConstraint1) &&
                Objects.equals(filterConstraint2, that.filterConstraint2) &&
                Objects.equals(filterConstraint3, that.filterConstraint3) &&
                Objects.equals(createdBy, that.createdBy) &&
                Objects.equals(detectionMethod, that.detectionMethod) &&
                Objects.equals(isProtectable, that.isProtectable) &&
                Objects.equals(isProtectableReason, that.isProtectableReason) &&
                Objects.equals(isRecoverable, that.isRecoverable) &&
                Objects.equals(isRecoverableReason, that.isRecoverableReason) &&
                Objects.equals(accessControlId, that.accessControlId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                id, displayName, description, createdDateTime, lastModifiedDateTime,
                oDataQueryFilter, assetType, workloadType, appServerType, filterConstraint,
                filterConstraint1, filterConstraint2, filterConstraint3, createdBy,
                detectionMethod, isProtectable, isProtectableReason, isRecoverable,
                isRecoverableReason, accessControlId, providerGeneratedId, workloadFamily);
    }

    @Override
    public String toString() {
        return "AssetGroup{" +
                "id='" + id + '\'' +
                ", displayName='" + displayName + '\'' +
                ", description='" + description + '\'' +
                ", createdDateTime=" + createdDateTime +
                ", lastModifiedDateTime=" + lastModifiedDateTime +
                ", oDataQueryFilter='" + oDataQueryFilter + '\'' +
                ", assetType='" + assetType + '\'' +
                ", workloadType=" + workloadType +
                ", appServerType='" + appServerType + '\'' +
                ", filterConstraint='" + filterConstraint + '\'' +
                ", filterConstraint1='" + filterConstraint1 + '\'' +
                ", filterConstraint2='" + filterConstraint2 + '\'' +
                ", filterConstraint3='" + filterConstraint3 + '\'' +
                ", detectionMethod='" + detectionMethod + '\'' +
                ", isProtectable='" + isProtectable + '\'' +
                ", isProtectableReason='" + isProtectableReason + '\'' +
                ", isRecoverable='" + isRecoverable + '\'' +
                ", isRecoverableReason='" + isRecoverableReason + '\'' +
                ", accessControlId='" + accessControlId + '\'' +
                '}';
    }

}
