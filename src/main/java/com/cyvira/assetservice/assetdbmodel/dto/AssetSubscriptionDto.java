/*
 * Plain, unannotated holder that links an asset to one SLO subscription: SLO name and id,
 * subscription id, policy name, and which selection included the asset. AssetDto exposes a set of
 * these as read-only output.
 */
package com.cyvira.assetservice.assetdbmodel.dto;

public class AssetSubscriptionDto {

    private String sloName;
    private String sloId;
    private String subscriptionId;
    private String policyName;
    private String selectionId;
    /**
     * Records whether the selection was of ASSET or ASSETGROUP kind, per SelectionType.
     */
    private SelectionType selectionType;

    public String getSloName() {
        return sloName;
    }

    public void setSloName(String sloName) {
        this.sloName = sloName;
    }

    public String getSloId() {
        return sloId;
    }

    /**
     * Stores the sloUuid argument into sloId.
     */
    public void setSloId(String sloUuid) {
        this.sloId = sloUuid;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    /**
     * Stores the subscriptionUuid argument into subscriptionId.
     */
    public void setSubscriptionId(String subscriptionUuid) {
        this.subscriptionId = subscriptionUuid;
    }

    public String getPolicyName() {
        return policyName;
    }

    public void setPolicyName(String policyName) {
        this.policyName = policyName;
    }

    public String getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(String selectionId) {
        this.selectionId = selectionId;
    }

    public SelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(SelectionType selectionType) {
        this.selectionType = selectionType;
    }
}
