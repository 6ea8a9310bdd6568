/*
 * Looks up assets in the asset service and reduces each to an AssetInfo. Both lookups run the
 * asset-service client call inside authorizationSubjectManager.executeAsWebService. Every failure
 * path ends in NBException with code 4046, so callers cannot tell these cases apart by code: a
 * thrown service error, an empty result or missing common attributes. One lookup is by workload
 * and asset id; the other builds an RBAC filter for a VMware client and requires exactly one
 * match.
 */
package com.cyvira.recovery.instantaccess.dao;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.rbac.RecoveryRBACFilterQuery;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

@Component
public class AssetInfoUtil {
    @Autowired
    private RecoveryRBACFilterQuery recoveryRBACFilterQuery;

    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    /**
     * Builds the result only when the asset exists and has common attributes; the asset id comes
     * from the argument, not from the returned asset.
     */
    public AssetInfo getAssetById(Constants.Workload workloadType, String assetId) throws NBException, NotInRepositoryException {
        GetAssetDto getAssetDto = new GetAssetDto(workloadType.getValue(), assetId, null, null);
        Optional<Asset> assetRes = null;
        try {
            // The client call runs inside a lambda so executeAsWebService can run it as the
            // web-service subject; service and execution errors become code 4046.
            assetRes = authorizationSubjectManager.executeAsWebService(() -> {
                             return DefaultAssetServiceClientService.getInstance().getAsset(getAssetDto);
                       });
        } catch (AssetServiceException | CallableExecutionException e) {
            throw new NBException(4046);
        }
        if (assetRes.isPresent() && assetRes.get().getCommonAssetAttributes() != null) {
            AssetInfo assetInfo = new AssetInfo();
            assetInfo.setAssetId(assetId);
            assetInfo.setDisplayName(assetRes.get().getCommonAssetAttributes().getDisplayName());
            assetInfo.setAccessControlId(assetRes.get().getCommonAssetAttributes().getAccessControlId());
            return assetInfo;
        } else {
            throw new NBException(4046);
        }
    }

    /**
     * Unlike getAssetById, the AssetInfo returned here carries only the access control id and
     * display name; its asset id stays null.
     */
    public AssetInfo getVmwareAsset(String client) throws NBException, NotInRepositoryException {
        // The filter combines the VMware workload with RBAC rules for the given client name, and
        // is also written into error logs to identify the query.
        String filter = recoveryRBACFilterQuery.buildRBACQuery(Constants.Workload.VMWARE, client);
        GetAssetsDto getAssetsDto = new GetAssetsDto(Constants.Workload.VMWARE.getValue(),
                filter, null, null, null, 1, 0, null);
        Page<Asset> assetPage = null;
        try {
            assetPage = authorizationSubjectManager.executeAsWebService(() -> {
                           return DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
                       });
        } catch (AssetServiceException | CallableExecutionException e) {
            throw new NBException(4046);
        }
        if (assetPage != null) {
            List<Asset> assets = assetPage.getContent();
            // Zero matches and several matches are both rejected, so a client that resolves to two
            // VMware assets fails instead of getting one picked.
            if (assets.size() != 1) {
                Logger.error("Expected only one asset with query" + filter + " but found " + assets.size());
                throw new NBException(4046);
            }
            Asset asset = assets.get(0);
            if (asset != null && asset.getCommonAssetAttributes() != null) {
                   AssetInfo assetInfo = new AssetInfo();
                   assetInfo.setAccessControlId(asset.getCommonAssetAttributes().getAccessControlId());
                   assetInfo.setDisplayName(asset.getCommonAssetAttributes().getDisplayName());
                   return assetInfo;
            } else {
                Logger.error("CommonAssetAttributes are missing" + filter);
                throw new NBException(4046);
            }
        } else {
            // A null page from the client is treated the same as no match.
            throw new NBException(4046);
        }
     }
}
