/*
 * Read-only view of the asset, policy name and subscription for a protection change.
 */
package com.cyvira.assetservice.api.dto.namedqueries;

public interface ProtectionModificationRequest {

    String getAssetId();
    String getPolicyName();
    String getSubscriptionId();

}
