package com.cyvira.assetservice.assetdbmodel.model;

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

/**
 *
 * Model that represents the AST_Asset_Type table
 * Contains metadata information for an asset type
 */
@Entity
@Table(schema = "NBWEBSVC", name = "AST_Asset_Type")
public class AssetType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Unique indentifier for a asset type
     */
    @Id
    @SuppressWarnings("squid:S1170")
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetTypeId")
    private Integer assetTypeId;

    /**
     * WorkLoad Type
     */
    @ManyToOne(fetch = FetchType.LAZY, cascade = CascadeType.PERSIST, optional = false)
    @JoinColumn(name = "WorkLoadId")
    private WorkloadType workloadType;

    /**CyviRa asset type. */
    @Column(name = "AssetTypeName")
    private String assetTypeName;

    /**Description of the asset type. */
    @Column(name = "AssetTypeDescription")
    private String assetTypeDescription;

    /**
     * Default constructor
     */
    public  AssetType() {
        //Used for JPA
    }

    /**
     * Create an AssetType with the specified name
     * @param assetType - name of asset type
     * @param workloadType - workload type of the asset type
     */
    public AssetType (String assetType, WorkloadType workloadType) {
        this.assetTypeName = assetType;
        // Goes through the setter rather than assigning the field directly; the association is
        // required (optional = false), so a null here fails when the entity is persisted.
        this.setWorkloadType(workloadType);
    }

    /**
     * Get associated workload type
     * @return Return associated workload type
     */
    public WorkloadType getWorkloadType() {
        return workloadType;
    }

    /**
     * Set workload type
     * @param workloadType - workload type to set
     */
    public void setWorkloadType(WorkloadType workloadType) {
        this.workloadType = workloadType;
    }

    /**
     * Get the unique identifier for an asset type
     * @return the unique identifier for an asset type
     */
    public int getAssetTypeId() {
        // Unboxes the Integer id, so this throws NullPointerException on an entity that has not
        // been persisted yet and has no generated id.
        return assetTypeId;
    }

    /**
     * Set the unique identifier for an asset type
     * @param assetTypeId - the unique identifier for an asset type
     */
    public void setAssetTypeId(int assetTypeId) {
        this.assetTypeId = assetTypeId;
    }

    /**
     * Get the name of the asset type
     * @return the name of the asset type
     */
    public String getAssetTypeName() {
        return assetTypeName;
    }

    /**
     * Set the name of the asset type
     * @param assetTypeName - the name of the asset type
     */
    public void setAssetTypeName(String assetTypeName) {
        this.assetTypeName = assetTypeName;
    }

    /**
     * Get the description of the asset type
     * @return description of the asset type
     */
    public String getAssetTypeDescription() {
        return assetTypeDescription;
    }

    /**
     * Set the description of the asset type
     * @param assetTypeDescription - description of the asset type
     */
    public void setAssetTypeDescription(String assetTypeDescription) {
        this.assetTypeDescription = assetTypeDescription;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AssetType assetType = (AssetType) o;

        // Equality covers every column, including the generated id, so a new instance and its
        // persisted copy compare unequal once the id is assigned.
        if (assetTypeId != null ? !assetTypeId.equals(assetType.assetTypeId) : assetType.assetTypeId != null) return false;
        // Calls equals on the workload type, which may load the lazy association when the session
        // allows it.
        if (workloadType != null ? !workloadType.equals(assetType.workloadType) : assetType.workloadType != null) return false;
        if (assetTypeName != null ? !assetTypeName.equals(assetType.assetTypeName) : assetType.assetTypeName != null) return false;
        return assetTypeDescription != null ? assetTypeDescription.equals(assetType.assetTypeDescription) : assetType.assetTypeDescription == null;
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so the two stay consistent; the hash changes when
        // the id is assigned, so don't keep a new instance in a hash set across a persist.
        int result = assetTypeId != null ? assetTypeId.hashCode() : 0;
        result = 31 * result + (workloadType != null ? workloadType.hashCode() : 0);
        result = 31 * result + (assetTypeName != null ? assetTypeName.hashCode() : 0);
        result = 31 * result + (assetTypeDescription != null ? assetTypeDescription.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Includes the workload type, so printing may load the lazy association.
        return "AssetType{" +
                "assetTypeId=" + assetTypeId +
                ", workloadType=" + workloadType +
                ", assetTypeName='" + assetTypeName + '\'' +
                ", assetTypeDescription='" + assetTypeDescription + '\'' +
                '}';
    }
}
