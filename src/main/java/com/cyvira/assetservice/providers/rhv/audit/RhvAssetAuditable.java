/*
 * Exposes an asset's ID, provider-generated ID and UMI-keyed audit attributes.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Map;

public interface RhvAssetAuditable {
    String getRhvAssetId();
    Map<Integer, String> getAuditAttributes();
    String getProviderGeneratedId();
}
