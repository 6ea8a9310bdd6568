package com.cyvira.assetdb.assetgroup.model;

import com.cyvira.assetdb.asset.model.Asset;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbfilter.annotations.EnableNBFilter;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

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
public class AssetGroup implements Serializable {

    private static final long serialVersionUID = -6909952037871215876L;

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
    @Convert(converter = WorkloadType.Converter.class)
    private WorkloadType workloadType;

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

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name="Ast_Asset_AstGroup_Mapping", 
	            schema="NBWEBSVC",
	            catalog = "NBDB",
	            joinColumns = { @JoinColumn(name = "AssetGroupId", referencedColumnName = "AssetGroupId")},
	            inverseJoinColumns={@JoinColumn(name="AssetId", referencedColumnName="AssetId")})
	private Set<Asset> assets;

	@BatchSize(size = 100)
	@OneToMany
	@JoinColumn(name = "AssetGroupPkId", referencedColumnName = "AssetGroupId")
	private Set<AssetGroupSubscription> assetGroupSubscriptions;
    
    public AssetGroup() {
    }

    public AssetGroup(int assetGroupId, String oDataQueryFilter, String assetType, WorkloadType workloadType, String filterConstraint) {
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

	public WorkloadType getWorkloadType() {
		return workloadType;
	}

	public void setWorkloadType(WorkloadType workloadType) {
		this.workloadType = workloadType;
	}

	public String getFilterConstraint() {
		return filterConstraint;
	}

	public void setFilterConstraint(String filterConstraint) {
		this.filterConstraint = filterConstraint;
	}

    public Set<AssetGroupSubscription> getAssetGroupSubscriptions() {
        return assetGroupSubscriptions;
    }

    public void setAssetGroupSubscriptions(Set<AssetGroupSubscription> assetGroupSubscriptions) {
        this.assetGroupSubscriptions = assetGroupSubscriptions;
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
                '}';
    }
}
