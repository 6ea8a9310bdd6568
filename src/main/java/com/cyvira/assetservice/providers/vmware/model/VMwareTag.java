/*
 * A read-only JPA entity for the AST_VMware_Tag table, where each row holds one tag name linked to
 * a VMwareAsset through the AssetId column. Lombok generates the getters and the setters are
 * written by hand. Hibernate's @Immutable means that changes to a loaded instance are not written
 * back as updates. Equality includes the parent asset, while the hash uses the id and tag name
 * only.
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

import lombok.Getter;
import lombok.NoArgsConstructor;

import org.hibernate.annotations.Immutable;

@NoArgsConstructor
@Entity
@Immutable

@Table(name = "AST_VMware_Tag", schema = "NBWEBSVC", catalog = "NBDB")
public class VMwareTag implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetTagId")
    @EnableNBFilter
    private Integer assetTagId;

    @Getter
    @Column(name = "TagName")
    @EnableNBFilter
    private String tagName;

    @Getter
    @ManyToOne
    @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
    private VMwareAsset vmwareAsset;

    /**
     * This field maps the AssetId column a second time, read-only, so the vmwareAsset join alone
     * writes it. It has no accessor.
     */
    @Column(name = "AssetId", insertable = false, updatable = false)
    private Integer assetId;

    public VMwareTag(String tagName) {
        this.tagName = tagName;
    }

    public void setAssetTagId(Integer assetTagId) {
        this.assetTagId = assetTagId;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setVmwareAsset(VMwareAsset vmwareAsset) {
        this.vmwareAsset = vmwareAsset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareTag vMwareTag = (VMwareTag) o;
        // Matching also calls VMwareAsset.equals. Leaving the asset out of hashCode is still
        // consistent, because equal tags always share an id and a name.
        return Objects.equals(assetTagId, vMwareTag.assetTagId) &&
                Objects.equals(vmwareAsset, vMwareTag.vmwareAsset) &&
                Objects.equals(tagName, vMwareTag.tagName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetTagId, tagName);
    }

    @Override
    public String toString() {
        // The linked asset is left out, so this string never reads the parent.
        return "VMwareTag{" +
                "assetTagId=" + assetTagId +
                ", tagName='" + tagName + '\'' +
                '}';
    }
}
