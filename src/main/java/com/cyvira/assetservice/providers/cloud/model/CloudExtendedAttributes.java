package com.cyvira.assetservice.providers.cloud.model;

import java.io.Serializable;
import java.util.Objects;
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
 * One extended attribute row (key and value) of a cloud asset. A key may occur more than once,
 * one row per value.
 */
@Entity
@Table(name = AssetDBConstants.CLOUD_EXTENDED_ATTRIBUTE, schema = AssetDBConstants.NBWEBSVC,
        catalog = AssetDBConstants.CATALOG)
public class CloudExtendedAttributes implements Serializable {

    /**
     * Assigned by the database on insert, so it is null on a new row until saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ExtendedAttributeId")
    private Integer extendedAttributeId;
    @Column(name = "AttributeKey")
    private String key;
    @Column(name = "AttributeValue")
    private String value;
    /**
     * The owning asset, joined on AssetId and loaded only when first read.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AssetId")
    private CloudAsset cloudAsset;

    public CloudExtendedAttributes() {
    }

    /**
     * Leaves the id null for the database to fill.
     */
    public CloudExtendedAttributes(String key, String value, CloudAsset cloudAsset) {
        this.key = key;
        this.value = value;
        this.cloudAsset = cloudAsset;
    }

    public Integer getExtendedAttributeId() {
        return extendedAttributeId;
    }

    public void setExtendedAttributeId(Integer extendedAttributeId) {
        this.extendedAttributeId = extendedAttributeId;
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

    public CloudAsset getCloudAsset() {
        return cloudAsset;
    }

    public void setCloudAsset(CloudAsset cloudAsset) {
        this.cloudAsset = cloudAsset;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Rows are equal by id, key and value; new rows (no id yet) with the same key and value are
     * one row, so a set holds each value of a key once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudExtendedAttributes that = (CloudExtendedAttributes) o;
        return Objects.equals(extendedAttributeId, that.extendedAttributeId) && Objects.equals(key, that.key)
                && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        // The hash includes the id, which goes from null to the generated value on insert. A hash
        // set that held the row before saving no longer finds it after.
        return Objects.hash(extendedAttributeId, key, value);
    }

    @Override
    public String toString() {
        // Omits cloudAsset, so printing does not load the lazy asset.
        return "CloudExtendedAttributes{key='" + key + "', value='" + value + "'}";
    }
}
