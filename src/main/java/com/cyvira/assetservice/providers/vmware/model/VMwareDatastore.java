/*
 * A read-only JPA entity for the AST_VMware_Datastore table, where each row holds one datastore
 * name linked to a VMwareAsset through the AssetId column. Hibernate's @Immutable means that
 * changes made through the setters on a loaded instance are not written back as updates. Two
 * objects are equal when their id, name and parent asset all match, while the hash uses only the
 * id and name.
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
import lombok.Setter;

import org.hibernate.annotations.Immutable;

@NoArgsConstructor
@Entity
@Immutable

@Table(name = "AST_VMware_Datastore", schema = "NBWEBSVC", catalog = "NBDB")
public class VMwareDatastore implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter
    @Setter
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetDatastoreId")
    @EnableNBFilter
    private Integer assetDatastoreId;

    @Getter
    @Setter
    @Column(name = "DatastoreName")
    @EnableNBFilter
    private String datastoreName;

    @Getter
    @Setter
    @ManyToOne
    @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
    private VMwareAsset vmwareAsset;

    /**
     * This field maps the same AssetId column that the vmwareAsset join uses. Because it is marked
     * non-insertable and non-updatable, only the association writes that column. The shown code
     * gives it no accessor.
     */
    @Column(name = "AssetId", insertable = false, updatable = false)
    private Integer assetId;

    public VMwareDatastore(String datastoreName) {
        this.datastoreName = datastoreName;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareDatastore that = (VMwareDatastore) o;
        // This comparison also depends on VMwareAsset.equals. hashCode leaves the asset out, which
        // keeps the two methods consistent, because objects that are equal here must already match
        // on id and name.
        return Objects.equals(assetDatastoreId, that.assetDatastoreId) &&
                Objects.equals(datastoreName, that.datastoreName) &&
                Objects.equals(vmwareAsset, that.vmwareAsset);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetDatastoreId, datastoreName);
    }

    @Override
    public String toString() {
        // The parent asset is left out, so printing a datastore never reads or formats the linked
        // VMwareAsset.
        return "VMwareDatastore{" +
                "assetDatastoreId='" + assetDatastoreId + '\'' +
                ", datastoreName='" + datastoreName + '\'' + '}';
    }
}
