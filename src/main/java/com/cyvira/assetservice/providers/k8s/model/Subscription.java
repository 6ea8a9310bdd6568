/*
 * Persists a protection subscription: its policy name, subscription id, protection-plan id and
 * name, and whether the plan was customized. It owns its K8sAssetSubscription rows, which link it
 * to resources, and cascades every operation to them. Identity rests on the policy name alone, so
 * subscriptions with the same policy name count as one in sets, and that includes the hash of
 * K8sAssetSubscription.
 */
package com.cyvira.assetservice.providers.k8s.model;

import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "AST_K8S_Subscription", schema = "NBWEBSVC", catalog = "NBDB")
public class Subscription implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The database generates this on insert; it is not part of equals or hashCode.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "K8sSubscriptionKey")
    private BigInteger subscriptionKey;

    @Column(name = "PolicyName")
    private String policyName;

    @Column(name = "SubscriptionId")
    private String subscriptionId;

    @Column(name = "ProtectionPlanName")
    private String protectionPlanName;

    @Column(name = "ProtectionPlanId")
    private String protectionPlanId;

    /**
     * Written as an integer through ProtectionPlanCustomizedToIntegerConverter, which stores a
     * null value as 1.
     */
    @Column(name = "IsCustomizable")
    @Convert(converter = ProtectionPlanCustomizedToIntegerConverter.class)
    private IsProtectionPlanCustomized isProtectionPlanCustomized;

    /**
     * This is the inverse of K8sAssetSubscription.subscription. Cascade ALL with orphanRemoval
     * means that saving the subscription saves new links, and removing a link from this set
     * deletes its row.
     */
    @OneToMany(fetch = FetchType.LAZY, mappedBy = "subscription", orphanRemoval = true, cascade = {CascadeType.ALL})
    private Set<K8sAssetSubscription> assetSubscriptions;

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public String getProtectionPlanName() {
        return protectionPlanName;
    }

    public void setProtectionPlanName(String protectionPlanName) {
        this.protectionPlanName = protectionPlanName;
    }

    public IsProtectionPlanCustomized getIsProtectionPlanCustomized() {
        return isProtectionPlanCustomized;
    }

    public void setIsProtectionPlanCustomized(IsProtectionPlanCustomized isProtectionPlanCustomized) {
        this.isProtectionPlanCustomized = isProtectionPlanCustomized;
    }

    public String getProtectionPlanId() {
        return protectionPlanId;
    }

    public void setProtectionPlanId(String protectionPlanId) {
        this.protectionPlanId = protectionPlanId;
    }

    public Set<K8sAssetSubscription> getAssetSubscriptions() {
        // Never returns null: it creates and keeps an empty set when none exists, so callers can
        // add links directly and they are persisted with the subscription.
        if(assetSubscriptions == null) {
            assetSubscriptions = new HashSet<>();
        }
        return assetSubscriptions;
    }

    public void setAssetSubscriptions(Set<K8sAssetSubscription> assetSubscriptions) {
        this.assetSubscriptions = assetSubscriptions;
    }

    @Override
    public int hashCode() {
        // Uses only the policy name, as equals does; a null name hashes to 0.
        return Objects.hashCode(policyName);
    }

    /**
     * Compares policy names only; two null policy names are equal.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Subscription) && Objects.equals(((Subscription)obj).getPolicyName(), policyName);
    }
}
