package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.assetservice.api.dto.asset.AssetWriteContext;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.nbserialize.resource.CyviRaResource;

/**
 * Service to perform operations based on AssetWriteContext request type.
 *
 * @param <T> The AssetWriteContext type.
 * @param <R> The return type.
 */
public interface RhvAssetWriteContextService<T extends AssetWriteContext, R extends CyviRaResource> {

    /**
     * Perform this operation on the request.
     * @param  assetWriteContext the resource.
     * @param  rhvQueryContext the query context.
     * @return  response
     */

    R service(T assetWriteContext, RhvQueryContext<? extends CyviRaResource> rhvQueryContext);
}
