/*
 * Key class pairing an asset id with a subscription id; two keys match only when both ids are
 * equal, and the hash uses the same two fields so equal keys hash alike.
 */
package com.cyvira.assetservice.assetdbmodel.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Composite key of AllActiveProtectionDetails: the asset id and the subscription id.
 */
public class AllActiveProtectionDetailsId implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer assetId;

    private String subscriptionId;

    /**
     * Leaves both ids null; equals still works then, because Objects.equals treats two nulls as
     * equal.
     */
    public AllActiveProtectionDetailsId() {
    }

    public AllActiveProtectionDetailsId(Integer assetId, String subscriptionId) {
        this.assetId = assetId;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AllActiveProtectionDetailsId other = (AllActiveProtectionDetailsId) obj;
        return Objects.equals(assetId, other.assetId) && Objects.equals(subscriptionId, other.subscriptionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(assetId, subscriptionId);
    }
}
