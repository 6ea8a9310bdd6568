/*
 * Pairs an Integer asset primary key with a String subscription id as one Serializable key value.
 * Two instances are equal when both fields match, and the hash is built from the same two fields
 * so the two methods agree.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of AssetSubscription: the asset's primary key and the subscription id.
 */
public class AssetSubscriptionId implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer assetPkId;

    private String subscriptionId;

    public AssetSubscriptionId() {
    }

    public AssetSubscriptionId(Integer assetPkId, String subscriptionId) {
        this.assetPkId = assetPkId;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass means a subclass instance is never equal to this class, even with the
        // same fields.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AssetSubscriptionId other = (AssetSubscriptionId) obj;
        // Objects.equals treats two null fields as matching.
        return Objects.equals(assetPkId, other.assetPkId) && Objects.equals(subscriptionId, other.subscriptionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetPkId, subscriptionId);
    }
}
