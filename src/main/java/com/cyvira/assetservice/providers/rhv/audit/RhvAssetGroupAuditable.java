/*
 * Exposes an asset group's ID and its UMI-keyed audit attributes.
 */
package com.cyvira.assetservice.providers.rhv.audit;

import java.util.Map;

public interface RhvAssetGroupAuditable {
    String getRhvAssetGroupId();
    Map<Integer, String> getAuditAttributes();
}
