/*
 * Contract for storing one incoming asset DTO within a service context and reporting the outcome
 * as an AssetResponse.
 */
package com.cyvira.assetdb.asset.service;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetResponse;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;

public interface AssetTransactions {

    AssetResponse createOrUpdateAsset(AssetDto assetDto, AssetServiceContext assetServiceContext) throws RepositoryCouldNotExecuteException;
}
