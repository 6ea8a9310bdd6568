/*
 * Exposes what an asset audit needs: two asset ids and integer-keyed audit attributes.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Map;

public interface NtnxAssetAuditable {
    String getNtnxAssetId();

    Map<Integer, String> getAuditAttributes();

    String getProviderGeneratedId();
}
