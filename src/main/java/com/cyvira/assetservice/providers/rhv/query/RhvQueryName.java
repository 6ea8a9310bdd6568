/*
 * Lists the RHV named-query kinds and maps a query context to one of them. The query name decides,
 * together with the asset type or relationship name where the name alone is ambiguous. RhvQuery
 * passes the result to the executor factory, which picks the executor.
 */
package com.cyvira.assetservice.providers.rhv.query;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.providers.rhv.dto.RhvAssetWriteContextDto;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.MessageSource;

public enum RhvQueryName {
    GET_ASSET_COUNT,
    GET_ASSET_BY_ID,
    GET_ASSETS,
    CREATE_ASSET,
    UPDATE_ASSETS,
    CREATE_ASSETGROUP,
    DELETE_ASSET,
    UPDATE_ASSETGROUP,
    RELATED_ASSETS_ASSETGROUP,
    CLEANUP_ASSETS,
    ADD_ASSET_PROTECTION,
    REMOVE_ASSET_PROTECTION,
    GET_ASSET_NAMESPACE;

    /**
     * An explicit 'assetType' parameter wins. Otherwise the type of the first write DTO is used,
     * and null is returned when neither is present.
     */
    private static String getAssetType(RhvCriteriaQuery rhvCriteriaQuery) {
        String assetType = (String)rhvCriteriaQuery.getParameters().get("assetType");
        if (StringUtils.isEmpty(assetType)) {
            List<RhvAssetWriteContextDto> writeDtos = (List<RhvAssetWriteContextDto>) (rhvCriteriaQuery.getParameters().get("RHVAssetWriteContext"));
            if (!CollectionUtils.isEmpty(writeDtos)) {
                assetType = writeDtos.get(0).getType();
            }
        }
        return assetType;
    }

    public static RhvQueryName getByQueryContext(RhvQueryContext rhvQueryContext, MessageSource messageSource) throws BadArgumentException{

        RhvCriteriaQuery<? extends CyviRaResource> rhvCriteriaQuery = rhvQueryContext.getRhvCriteriaQuery();
        String queryName = rhvCriteriaQuery.getQueryName();
        String relationshipType = null;
        String assetType = null;

        // With no parameters both values stay null, so only branches that test the name alone can
        // match.
        if(null != rhvCriteriaQuery.getParameters()) {
            relationshipType = (String)rhvCriteriaQuery.getParameters().get("relationshipName");
            assetType = getAssetType(rhvCriteriaQuery);
        }
        
        if ("assets".equals(queryName)) {
            return GET_ASSETS;
        }  else if ("asset-by-id".equals(queryName)) {
            return GET_ASSET_BY_ID;
        } else if ("assets-count".equals(queryName)) {
            return GET_ASSET_COUNT;
        } else if ("create-assets".equals(queryName) && "rhvAssetVMGroup".equals(assetType)) {
            return CREATE_ASSETGROUP;
        } else if ("create-assets".equals(queryName)) {
            return CREATE_ASSET;
        } else if ("update-assets".equals(queryName) && "rhvAssetVMGroup".equals(assetType)) {
            return UPDATE_ASSETGROUP;
        } else if ("delete-assets".equals(queryName)) {
            return DELETE_ASSET;
        } else if ("update-assets".equals(queryName)) {
            return UPDATE_ASSETS;
        } else if ("related-assets".equals(queryName) && "asset-groups".equals(relationshipType)) {
            return RELATED_ASSETS_ASSETGROUP;
        } else if ("cleanup-assets".equals(queryName)){
            return CLEANUP_ASSETS;
        } else if ("add-assets-protection".equals(queryName)) {
            return ADD_ASSET_PROTECTION;
        } else if ("remove-assets-protection".equals(queryName)) {
            return REMOVE_ASSET_PROTECTION;
        } else if ("rhv-get-asset-namespace".equals(queryName)) {
            return GET_ASSET_NAMESPACE;
        } else {
            // Unknown names are rejected with a message localized to the context's locale.
            throw new BadArgumentException(Collections.singletonList(
                    LocalizableMessageKeys.INVALID_NAMED_QUERY_PARAM
                            .localize(messageSource, rhvQueryContext.getLocale())));
        }
    }
}
