/*
 * Maps one tag row to a JPA entity with a database-generated key, a read-only asset id and the tag
 * name; unlike the tag DTOs, equality and hashing cover all three fields.
 */
package com.cyvira.assetservice.providers.rhv.model;

import com.cyvira.nbfilter.annotations.EnableNBFilter;
import java.io.Serializable;
import java.util.Objects;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One tag row of an RHV virtual machine.
 */
@Entity
@Table(name = "AST_VM_Tag", schema = "NBWEBSVC", catalog = "NBDB")
public class RhvTag implements Serializable {

    /**
     * IDENTITY lets the database assign the key on insert, so the field is null until the row is
     * saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetTagId")
    @EnableNBFilter
    private Integer assetTagId;
    /**
     * Marked neither insertable nor updatable, so JPA only reads this column; setAssetId changes
     * the object but never the stored AssetId.
     */
    @Column(name = "AssetId", insertable = false, updatable = false)
    @EnableNBFilter
    private Integer assetId;
    @Column(name = "TagName")
    @EnableNBFilter
    private String tagName;

    public RhvTag() {
    }

    public RhvTag(String tagName) {
        this.tagName = tagName;
    }

    public Integer getAssetTagId() {
        return assetTagId;
    }

    public void setAssetTagId(Integer assetTagId) {
        this.assetTagId = assetTagId;
    }

    public Integer getAssetId() {
        return assetId;
    }

    public void setAssetId(Integer assetId) {
        this.assetId = assetId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    private static final long serialVersionUID = 1L;

    /**
     * Two unsaved tags with the same asset id and name compare equal, since both keys are null;
     * once saved they differ whenever their keys do.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RhvTag that = (RhvTag) o;
        return Objects.equals(assetTagId, that.assetTagId) && Objects.equals(assetId, that.assetId)
                && Objects.equals(tagName, that.tagName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetTagId, assetId, tagName);
    }

    @Override
    public String toString() {
        return "RhvTag{assetTagId=" + assetTagId + ", assetId=" + assetId + ", tagName='" + tagName + "'}";
    }
}
