/*
 * Declares how protection details are saved and deleted for single RHV assets and for RHV asset
 * groups. Each record is keyed by subscription ID plus an asset or asset group ID, and the locale
 * selects the language of error text.
 */
package com.cyvira.assetservice.providers.rhv.repository;

import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;

import java.util.Locale;

public interface RhvActiveProtectionDetailsRepository {

    ActiveProtectionDetails saveActiveProtectionDetails(ActiveProtectionDetails activeProtectionDetails, Locale locale)
            throws AssetServiceException;

    void deleteActiveProtectionDetails(String subscriptionId, Integer assetId, Locale locale);

    AssetGroupActiveProtectionDetails saveVMGroupActiveProtectionDetails(
            AssetGroupActiveProtectionDetails groupProtectionDetails, Locale locale) throws AssetServiceException;

    void deleteVMGroupActiveProtectionDetails(AssetGroupActiveProtectionDetails protectionDetails, Locale locale);
}
