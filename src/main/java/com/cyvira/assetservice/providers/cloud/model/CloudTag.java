/*
 * Maps one tag row of a cloud asset, with a database-generated id and a lazily loaded many-to-one
 * link to its owning CloudAsset through the AssetId column. Equality and hashing use the id, name
 * and value but not the asset, and toString prints only the name and value.
 */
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
 * One tag (name and value) of a cloud asset.
 */
@Entity
@Table(name = AssetDBConstants.CLOUD_TAG, schema = AssetDBConstants.NBWEBSVC,
        catalog = AssetDBConstants.CATALOG)
public class CloudTag implements Serializable {

    /**
     * IDENTITY means the database assigns the id on insert, so it is null until the tag is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "TagId")
    private Integer tagId;
    @Column(name = "TagName")
    private String tagName;
    @Column(name = "TagValue")
    private String tagValue;
    /**
     * LAZY means the owning asset is loaded only when it is first accessed, not together with the
     * tag.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "AssetId")
    private CloudAsset cloudAsset;

    public Integer getTagId() {
        return tagId;
    }

    public void setTagId(Integer tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public CloudAsset getCloudAsset() {
        return cloudAsset;
    }

    public void setCloudAsset(CloudAsset cloudAsset) {
        this.cloudAsset = cloudAsset;
    }

    private static final long serialVersionUID = 1L;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CloudTag that = (CloudTag) o;
        // Two unsaved tags with the same name and value are equal, because both ids are null. Once
        // the ids are set, tags with the same name and value but different ids are not equal.
        return Objects.equals(tagId, that.tagId) && Objects.equals(tagName, that.tagName)
                && Objects.equals(tagValue, that.tagValue);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so a tag's hash changes when its id is assigned.
        return Objects.hash(tagId, tagName, tagValue);
    }

    @Override
    public String toString() {
        // Leaves out the id and the asset, so printing a tag never touches the lazy cloudAsset
        // link.
        return "CloudTag{tagName='" + tagName + "', tagValue='" + tagValue + "'}";
    }
}
