/*
 * Selects the query service for an asset type. Virtual-machine assets go to the VM service and
 * groups go to the group service, each injected by bean qualifier. Any other type raises
 * BadArgumentException with a message localized through the message source for the given locale.
 */
package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservice.providers.rhv.util.RhvAssetType;

import java.util.Collections;
import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Factory class which returns a corresponding service to query for assets as well as asset groups
 *
 */
@Component
public class RhvIterableResultsFactoryService {

    @Autowired
    @Qualifier("rhvAssetVMService")
    RhvIterableResultService rhvAssetVMService;


    @Autowired
    @Qualifier("rhvAssetGroupService")
    RhvIterableResultService rhvAssetGroupService;

    @Autowired
    MessageSource messageSource;


    public RhvIterableResultService getRhvAssetServiceByAssetType(RhvAssetType assetType, Locale locale) {

        RhvIterableResultService rhvAssetService = null;
        switch (assetType) {
            case RHV_ASSET_VM:
                rhvAssetService = rhvAssetVMService;
                break;
            case RHV_ASSET_GROUP:
                rhvAssetService = rhvAssetGroupService;
                break;
            // The result is never null, because unmatched types throw here. A null assetType fails
            // at the switch itself with a NullPointerException.
            default:
                throw new BadArgumentException(
                        Collections.singletonList(
                                LocalizableMessageKeys.INVALID_ASSET_TYPE_GETRHVASSETSERVICE.localize(messageSource, locale)));
        }
        return rhvAssetService;
    }
}
