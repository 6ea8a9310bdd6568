/*
 * A read-only JPA entity for the AST_VMware_Network table, where each row holds one network name
 * linked to a VMwareAsset through the AssetId column. Lombok generates the getters and the setters
 * are written by hand. Because of Hibernate's @Immutable, changes made through those setters to a
 * loaded instance are not written back as updates. Equality compares the id, the name and the
 * parent asset, while the hash uses the id and name only.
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

@Table(name = "AST_VMware_Network", schema = "NBWEBSVC", catalog = "NBDB")
public class VMwareNetwork implements Serializable {
    private static final long serialVersionUID = 1L;

    @Getter
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetNetworkId")
    @EnableNBFilter
    private Integer assetNetworkId;

    @Getter
    @Column(name = "NetworkName")
    @EnableNBFilter
    private String networkName;

    @Getter
    @ManyToOne
    @JoinColumn(name = "AssetId", referencedColumnName = "AssetId")
    private VMwareAsset vmwareAsset;

    /**
     * A read-only copy of the AssetId join column. It is excluded from inserts and updates so that
     * the vmwareAsset association alone controls the stored value, and no getter is generated for
     * it.
     */
    @Column(name = "AssetId", insertable = false, updatable = false)
    private Integer assetId;

    public VMwareNetwork(String networkName) {
        this.networkName = networkName;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public void setAssetNetworkId(Integer assetNetworkId) {
        this.assetNetworkId = assetNetworkId;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public void setVmwareAsset(VMwareAsset vmwareAsset) {
        this.vmwareAsset = vmwareAsset;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VMwareNetwork that = (VMwareNetwork) o;
        // This depends on VMwareAsset.equals. hashCode omits the asset but stays consistent, since
        // objects that are equal here already share an id and a name.
        return Objects.equals(assetNetworkId, that.assetNetworkId) &&
                Objects.equals(vmwareAsset, that.vmwareAsset) &&
                Objects.equals(networkName, that.networkName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetNetworkId, networkName);
    }

    @Override
    public String toString() {
        // Only the id and name are printed, so building this string never touches the linked
        // asset.
        return "VMwareNetwork{" +
                "assetNetworkId=" + assetNetworkId +
                ", networkName='" + networkName + '\'' +
                '}';
    }
}
