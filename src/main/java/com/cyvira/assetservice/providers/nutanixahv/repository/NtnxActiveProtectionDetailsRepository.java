package com.cyvira.assetservice.providers.nutanixahv.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;

import java.util.Locale;

/**
 * An use-case specific repository interface to provide methods to
 * save and delete active protection details as
 * {@link ActiveProtectionDetails} or
 * {@link AssetGroupActiveProtectionDetails}.
 */
public interface NtnxActiveProtectionDetailsRepository
{
    /**
     * Saves protection details for a single asset, using the locale for localized error text.
     */
    ActiveProtectionDetails saveActiveProtectionDetails(ActiveProtectionDetails activeProtectionDetails, Locale locale)
            throws AssetServiceException;

    /**
     * Deletes a single asset's protection details for the given SLP operation type.
     */
    void deleteActiveProtectionDetails(String assetId, Integer slpOperationType, Locale locale);

    /**
     * Same as the asset save, but for protection details that belong to an asset group.
     */
    AssetGroupActiveProtectionDetails saveAssetGroupActiveProtectionDetails(AssetGroupActiveProtectionDetails assetGroupActiveProtectionDetails, 
            Locale locale) throws AssetServiceException;

    /**
     * Deletes a group's protection details for the given SLP operation type.
     */
    void deleteGroupActiveProtectionDetails(String assetGroupId, Integer slpOperationType, Locale locale);
}
