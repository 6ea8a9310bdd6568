/*
 * Wraps the singleton asset service client to look up assets for a workload, either by asset id or
 * by provider-generated id through an OData-style filter. Client failures, and an empty result by
 * asset id, become InvalidInputException with code 9952, while the provider-id search returns null
 * when nothing matches. getProviderGeneratedIdFromAsset builds on getAssetById, so it shares that
 * error mapping.
 */
package com.cyvira.recoverypointservice.util;

import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetserviceclient.dto.GetAssetDto;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * This class provides the utility methods to use the Asset services.
 */
@Component
public class AssetDBServiceClientUtil {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetDBServiceClientUtil.class);
    private static final String ASSET_FILTER = "commonAssetAttributes/providerGeneratedId eq ";

    /**
     * Resolves one asset through the client's single-asset call, leaving the last two request
     * fields null. Any of the three client exceptions and an empty Optional both end in
     * InvalidInputException(9952), so a caller cannot tell a missing asset from a service failure.
     */
    public Asset getAssetById(String assetId, String workload) throws InvalidInputException {
        GetAssetDto getAssetDto = new GetAssetDto(workload, assetId, null, null);
        Optional<Asset> assetResult = null;
        try {
            assetResult = DefaultAssetServiceClientService.getInstance().getAsset(getAssetDto);
        } catch (InvalidInputException | NotInRepositoryException | AssetServiceException exception) {
            LOGGER.error("AssetId:" + assetId + " not found/could not retrieved from the Asset Service.");
            throw new InvalidInputException(9952);
        }
        if (assetResult.isPresent()) {
            return assetResult.get();
        } else {
            LOGGER.error("Asset serviced return null response for the AssetId:" + assetId);
            throw new InvalidInputException(9952);
        }
    }

    /**
     * Returns the first asset of the returned page, or null when the page is null or empty, rather
     * than throwing. For providerGenId o'x the filter becomes
     * commonAssetAttributes/providerGeneratedId eq 'o''x', and a null id turns into the literal
     * 'null' through String.valueOf.
     */
    public Asset getAssetByProviderGenId(String providerGenId, String workload) throws InvalidInputException {
        Asset asset = null;
        // Single quotes are doubled so the id stays one OData string literal
        String assetFilterStr = ASSET_FILTER + "'" + String.valueOf(providerGenId).replace("'", "''") + "'";
        GetAssetsDto getAssetsDto = new GetAssetsDto(workload, assetFilterStr, null,
                Constants.EMPTY, Constants.EMPTY, 1, 0, Constants.EMPTY);
        Page<Asset> assetRes = null;
        try {
            LOGGER.debug("Calling the Asset service to fetch the asset with filter [" + assetFilterStr + "]");
            assetRes = DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
        } catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
            LOGGER.error("Asset with providerGenId :" + providerGenId + " not found/could not retrieved from the " +
                    "Asset Service.");
            throw new InvalidInputException(9952);
        }
        if (assetRes != null && !assetRes.getContent().isEmpty()) {
            asset = assetRes.getContent().get(0);
            LOGGER.debug("Returning asset with accessControlId " +
                    asset.getCommonAssetAttributes().getAccessControlId());
        }
        return asset;
    }

    /**
     * Returns the provider-generated id of the asset with this id; an asset without common
     * attributes is reported with the same 9952 code as a failed lookup.
     */
    public String getProviderGeneratedIdFromAsset(String assetId, String workload) throws InvalidInputException {
        Asset assetInfo = getAssetById(assetId, workload);
        if (assetInfo != null && assetInfo.getCommonAssetAttributes() != null) {
            return assetInfo.getCommonAssetAttributes().getProviderGeneratedId();
        }
        throw new InvalidInputException(9952);
    }
}
