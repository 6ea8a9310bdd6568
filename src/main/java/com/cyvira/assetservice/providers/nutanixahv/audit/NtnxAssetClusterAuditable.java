/*
 * Exposes only the integer-keyed attributes that a cluster audit records.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Map;

public interface NtnxAssetClusterAuditable {
    Map<Integer, String> getAuditAttributes();
}
