/*
 * Persists one Kubernetes object as an asset. The row shares its primary key with an Asset,
 * references its group/version/kind through a three-column foreign key, and embeds
 * K8sObjectMetadata with its annotation and label sets. setObjectMetadata points each current
 * annotation and label back at this resource, which their required foreign keys depend on.
 * Identity follows the asset id, and the access-control namespace comes from the asset's
 * access-control id.
 */
package com.cyvira.assetservice.providers.k8s.model;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.assetdbmodel.model.Asset;
import com.cyvira.assetservice.assetdbmodel.model.BaseAsset;

import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.MapsId;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

@Entity
@Table(name = "AST_K8S_Asset", schema = "NBWEBSVC", catalog = "NBDB")
public class K8sResource extends BaseAsset implements K8sType {
    /**
     * Cascades PERSIST only: persisting a new resource also inserts a new group/version/kind,
     * while merges and deletes leave it alone. The three join columns reference the grp, version
     * and kind columns of K8sGroupVersionKind.
     */
    @ManyToOne(fetch = FetchType.EAGER, cascade = {CascadeType.PERSIST})
    @JoinColumns({
            @JoinColumn(name = "res_group", referencedColumnName = "grp"),
            @JoinColumn(name = "res_version", referencedColumnName = "version"),
            @JoinColumn(name = "res_kind", referencedColumnName = "kind")

    })
    public K8sGroupVersionKind groupVersionKind;

    /**
     * This value is not generated here; MapsId copies the linked Asset's id into it, so the asset
     * must be set before persisting.
     */
    @Id
    @Column(name = "AssetId")
    private Integer k8sAssetId;

    @Embedded
    public K8sObjectMetadata objectMetadata;

    /**
     * Cascades ALL: saving or deleting this resource also saves or deletes its Asset row.
     */
    @OneToOne(cascade = CascadeType.ALL)
    @JoinColumn(name = "AssetId")
    @MapsId
    private Asset asset;

    /**
     * This is the inverse of K8sAssetSubscription.k8sResource and has no cascade, so changing this
     * set writes nothing. The link rows are cascaded from Subscription instead.
     */
    @OneToMany(fetch = FetchType.EAGER, mappedBy = "k8sResource")
    @Fetch(value = FetchMode.SUBSELECT)
    private Set<K8sAssetSubscription> subscriptions;

    public Integer getK8sAssetId() {
        return k8sAssetId;
    }

    public void setK8sAssetId(Integer assetId) {
        this.k8sAssetId = assetId;
    }

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    @Override
    public K8sGroupVersionKind getGroupVersionKind() {
        return groupVersionKind;
    }

    public void setGroupVersionKind(K8sGroupVersionKind groupVersionKind) {
        this.groupVersionKind = groupVersionKind;
    }

    public K8sObjectMetadata getObjectMetadata() {
        return objectMetadata;
    }

    public void setObjectMetadata(K8sObjectMetadata objectMetadata) {
        // Stores the metadata first, then links its children back to this resource; a null
        // metadata is kept as-is and nothing is linked. Only children present at this moment are
        // linked, so later addAnnotation or addLabels calls need their own setK8SResource.
        this.objectMetadata = objectMetadata;
        if (null == objectMetadata)
            return;

        if (this.objectMetadata.getAnnotations() != null)
            for (K8sAnnotation a : this.objectMetadata.getAnnotations()) {
                a.setK8SResource(this);
            }

        if (this.objectMetadata.getLabels() != null)
            for (K8sLabel a : this.objectMetadata.getLabels()) {
                a.setK8SResource(this);
            }
    }

    public Set<K8sAssetSubscription> getSubscriptions() {
        return subscriptions;
    }

    public void setSubscriptions(Set<K8sAssetSubscription> subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public String toString() {
        return "K8sResource{" +
                "k8sAssetId=" + k8sAssetId +
                ", asset=" + asset +
                ", groupVersionKind=" + groupVersionKind +
                ", objectMetadata=" + objectMetadata +
                '}';
    }

    public Namespace getNamespace() {
        // returns the namespace corresponding to the AccessControlId corresponding to this resource
        return Namespace.fromString(getAsset().getAccessControlId());
    }

    /**
     * We treat K8sResource objects as equals if their k8sAssetIds are the same.
     */
    @Override
    public boolean equals(Object other) {
        // A resource with a null id equals only itself. Two distinct objects that both have id 42
        // are equal.
        return this == other || other instanceof K8sResource && ((K8sResource) other).k8sAssetId != null
                && ((K8sResource) other).k8sAssetId.equals(this.k8sAssetId);
    }

    /**
     * We derive hashCode from the getClass method and the k8sAssetId as well
     * So that a Pod and a cluster with the same ID will have different hashCodes (a potential source of confusion).
     */
    @Override
    public int hashCode() {
        return Objects.hash(this.getClass(), k8sAssetId);
    }


}
