/*
 * Exposes an asset group's id and its integer-keyed audit attributes.
 */
package com.cyvira.assetservice.providers.nutanixahv.audit;

import java.util.Map;

public interface NtnxAssetGroupAuditable {
    String getNtnxAssetGroupId();

    Map<Integer, String> getAuditAttributes();
}
