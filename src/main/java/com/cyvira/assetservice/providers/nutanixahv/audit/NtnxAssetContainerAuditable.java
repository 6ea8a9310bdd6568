/*
 * Exposes container audit data: integer-keyed attributes, ids, asset and workload types, and name.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Map;

public interface NtnxAssetContainerAuditable {
    Map<Integer, String> getAuditAttributes();
    String getProviderGeneratedId();
    String getNtnxContainerAssetId();
    String getAssetType();
    String getWorkloadType();
    String getContainerName();
}
