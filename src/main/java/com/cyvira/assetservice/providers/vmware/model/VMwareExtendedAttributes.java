/*
 * Maps one key/value attribute row of an asset to a JPA entity that points back to its owning
 * VMwareAsset. The AssetId column is mapped twice: the many-to-one link writes it, and a read-only
 * field exposes the same value as a plain integer. Equality, hashing and the text form leave out
 * both the link and assetId, so none of them touch the parent entity.
 */
package com.cyvira.assetservice.providers.vmware.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * One extended attribute row (key and value) of a VMware asset.
 */
@Entity
@Table(name = "AST_VMware_ExtendedAttributes", schema = "NBWEBSVC", catalog = "NBDB")
public class VMwareExtendedAttributes implements Serializable {

    /**
     * The database assigns this key on insert, so it is null on a new, unsaved row.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetExtendedAttributeId")
    private Integer assetExtendedAttributeId;
    @Column(name = "AttributeKey")
    @EnableNBFilter
    private String key;
    @Column(name = "AttributeValue")
    @EnableNBFilter
    private String value;
    /**
     * This link owns the AssetId foreign key, so the asset set through setVmwareAsset decides
     * which asset the row belongs to when it is saved.
     */
    @ManyToOne
    @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
    private VMwareAsset vmwareAsset;
    /**
     * JPA neither inserts nor updates this column from the field; setAssetId changes only the
     * object, and the stored value comes from vmwareAsset.
     */
    @Column(name = "AssetId", insertable = false, updatable = false)
    private Integer assetId;

    public Integer getAssetExtendedAttributeId() {
        return assetExtendedAttributeId;
    }

    public void setAssetExtendedAttributeId(Integer assetExtendedAttributeId) {
        this.assetExtendedAttributeId = assetExtendedAttributeId;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public VMwareAsset getVmwareAsset() {
        return vmwareAsset;
    }

    public void setVmwareAsset(VMwareAsset vmwareAsset) {
        this.vmwareAsset = vmwareAsset;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Equality covers id, key and value, like the other child rows of a VMware asset.
     */
    @Override
    public boolean equals(Object o) {
        // Two unsaved rows with the same key and value compare equal because both ids are null,
        // even when they belong to different assets.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareExtendedAttributes that = (VMwareExtendedAttributes) o;
        return Objects.equals(assetExtendedAttributeId, that.assetExtendedAttributeId) && Objects.equals(key, that.key)
                && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetExtendedAttributeId, key, value);
    }

    @Override
    public String toString() {
        return "VMwareExtendedAttributes{key='" + key + "', value='" + value + "'}";
    }
}
