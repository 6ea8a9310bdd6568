/*
 * JPA entity for one row of AST_Asset_Type: a named type with a description, tied to exactly one
 * WorkloadType. Asset refers to it lazily through AssetTypeId. equals and hashCode both use all
 * four fields, including the generated key.
 */
package com.cyvira.assetdb.asset.model;

import static com.cyvira.assetdb.asset.model.AssetDBConstants.AST_ASSET_TYPE;
import static com.cyvira.assetdb.asset.model.AssetDBConstants.NBWEBSVC;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = AST_ASSET_TYPE, schema = NBWEBSVC)
public class AssetType implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetTypeId")
    private Integer assetTypeId;

    /**
     * optional=false makes the workload mandatory, so the row cannot be saved with a null
     * workloadType. CascadeType.PERSIST persists a new WorkloadType along with a new AssetType,
     * but merge and remove are not cascaded.
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST, optional = false)
    @JoinColumn(name = "WorkLoadId")
    private WorkloadType workloadType;

    @Column(name = "AssetTypeName")
    private String assetTypeName;

    @Column(name = "AssetTypeDescription")
    private String assetTypeDescription;

    public AssetType() {

    }

    /**
     * Leaves the key null until the database assigns it on insert, and leaves the description
     * null.
     */
    public AssetType(String assetType, WorkloadType workloadType) {
        this.assetTypeName = assetType;
        setWorkloadType(workloadType);
    }

    public WorkloadType getWorkloadType() {
        return workloadType;
    }

    public void setWorkloadType(WorkloadType workloadType) {
        this.workloadType = workloadType;
    }

    /**
     * Unboxes the Integer key, so calling this on an instance that has not been saved throws
     * NullPointerException.
     */
    public int getAssetTypeId() {
        return assetTypeId;
    }

    public void setAssetTypeId(int assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    public String getAssetTypeName() {
        return assetTypeName;
    }

    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    public String getAssetTypeDescription() {
        return assetTypeDescription;
    }

    public void setAssetTypeDescription(String assetTypeDescription) {
        this.assetTypeDescription = assetTypeDescription;
    }

    /**
     * Exact class match, then a null-safe comparison of all four fields. workloadType is compared
     * with its own equals, which may initialise the lazy proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        AssetType assetType = (AssetType) o;

        if (assetTypeId != null ? !assetTypeId.equals(assetType.assetTypeId) : assetType.assetTypeId != null)
            return false;
        if (workloadType != null ? !workloadType.equals(assetType.workloadType) : assetType.workloadType != null)
            return false;
        if (assetTypeName != null ? !assetTypeName.equals(assetType.assetTypeName) : assetType.assetTypeName != null)
            return false;
        return assetTypeDescription != null ? assetTypeDescription.equals(assetType.assetTypeDescription) : assetType.assetTypeDescription == null;
    }

    /**
     * Multiplies by 31 over the same four fields in the same order as equals. For example, key 5
     * with the other fields null gives 5, then 155, 4805 and 148955. Because the key is assigned
     * on insert, a new instance's hash changes when it is first saved.
     */
    @Override
    public int hashCode() {
        int result = assetTypeId != null ? assetTypeId.hashCode() : 0;
        result = 31 * result + (workloadType != null ? workloadType.hashCode() : 0);
        result = 31 * result + (assetTypeName != null ? assetTypeName.hashCode() : 0);
        result = 31 * result + (assetTypeDescription != null ? assetTypeDescription.hashCode() : 0);
        return result;
    }

}
