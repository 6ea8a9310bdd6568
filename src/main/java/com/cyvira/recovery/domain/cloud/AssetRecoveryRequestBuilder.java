/*
 * Builds a RecoveryRequest whose attributes JSON carries only a recovery point, identified either
 * by backup id or by source asset id.
 */
package com.cyvira.recovery.domain.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.recovery.domain.RecoveryRequest;

public class AssetRecoveryRequestBuilder {
    public RecoveryRequest buildCloudRequestWithBackupId(String rpId) {
        return getCloudRequest(null, null, rpId);
        
    }
    public RecoveryRequest buildCloudRequestWithSource(String source) {
        return getCloudRequest(source, null, null);
    }
    /**
     * A non-null source id takes precedence and backupId is then ignored; both public callers pass
     * a null filter, so the filter branch is not reached from them.
     */
    private RecoveryRequest getCloudRequest(String sourceAssetId, String filter, String backupId) {
        ObjectMapper mapper = new ObjectMapper();
        RecoveryRequest recoveryRequestBody = new RecoveryRequest();
        AssetRecoveryPoint recoveryPoint = new AssetRecoveryPoint();
        AssetRecoveryRequestAttributes assetRecoveryRequestAttributes = new AssetRecoveryRequestAttributes();
        if (sourceAssetId != null) {
            if(filter != null) {
                recoveryPoint.setFilter(filter);
            }
            recoveryPoint.setSourceAssetId(sourceAssetId);
        } else {
            recoveryPoint.setBackupId(backupId);
        }
        assetRecoveryRequestAttributes.setRecoveryPoint(recoveryPoint);
        // Null fields are dropped by NON_NULL and a default mapper does not wrap the root, so
        // buildCloudRequestWithBackupId("rp1") yields {"recoveryPoint":{"backupId":"rp1"}}.
        recoveryRequestBody.setAttributes(mapper.convertValue(assetRecoveryRequestAttributes, JsonNode.class));
        return recoveryRequestBody;
    }
}
