/*
 * Links one Subscription to one K8sResource and records, for that pair, the last backup time and a
 * job id. Both linked objects load eagerly with the row. Equality and hashing delegate to the two
 * linked objects, so a pair is identified by the subscription's policy name and the resource's
 * asset id.
 */
package com.cyvira.assetservice.providers.k8s.model;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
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

@Entity
@Table(name = "AST_K8S_Asset_Subscription", schema = "NBWEBSVC", catalog = "NBDB")
public class K8sAssetSubscription implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The database generates this on insert; equals and hashCode ignore it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "AssetSubscriptionKey")
    private BigInteger assetSubscriptionKey;

    @Column(name = "LastBackupTime")
    private Date lastBackupTime;

    @Column(name = "JobId")
    private long jobId;

    /**
     * Holds the K8sSubscriptionKey foreign key; Subscription.assetSubscriptions is the inverse
     * side, mapped by this field.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "K8sSubscriptionKey")
    private Subscription subscription;

    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "K8sAssetId")
    private K8sResource k8sResource;

    public Subscription getSubscription() {
        return subscription;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    public K8sResource getK8sResource() {
        return k8sResource;
    }

    public void setK8sResource(K8sResource k8sResource) {
        this.k8sResource = k8sResource;
    }

    public Date getLastBackupTime() {
        return lastBackupTime;
    }

    public void setLastBackupTime(Date lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }

    public long getJobId() {
        return jobId;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    @Override
    public int hashCode() {
        // Combines Subscription.hashCode (policy name) with K8sResource.hashCode (class and asset
        // id), which covers the same two links that equals compares.
        return Objects.hash(subscription, k8sResource);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof K8sAssetSubscription) {
            K8sAssetSubscription assetSubscription = (K8sAssetSubscription)obj;
            // Uses instanceof and reads the other object's getters, so both links must be set on
            // that object.
            return (assetSubscription.getSubscription().equals(this.subscription) && assetSubscription.getK8sResource().equals(this.k8sResource));
        }
        return false;
    }
}
