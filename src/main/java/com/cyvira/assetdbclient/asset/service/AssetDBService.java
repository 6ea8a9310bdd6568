package com.cyvira.assetdbclient.asset.service;

import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusListDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusResponse;
import com.cyvira.assetdbclient.asset.dto.AssetResponse;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.springframework.data.domain.Page;

/**
 * Specifies the complete list of DB operations available for Asset Entity.
 */
public interface AssetDBService {

	/**
	 * Persists asset entities into the database
	 * 
	 * @param assets
	 *            List of assetDto objects to be persisted
	 * @return List of assetResponse objects with the status of each asset
	 * 
	 */
	List<AssetResponse> createOrUpdateAssets(List<AssetDto> assets);

	/**
	 * Retrieves Asset Entities from the database based on pagination details provided in the PageRequestDto obj
	 * 
	 * @param filterCriteria
	 *            RSQL filter can be specified to filter the list
	 * @param pageRequestDto
	 *            object that defines the pagination details (offset, limit, sort)
	 * 
	 * @return A Page of assetDtos retrieved from the database
	 * 
	 * @throws InvalidInputException
	 * @throws RepositoryCouldNotExecuteException
	 */
	Page<AssetDto> getAssets(String filterCriteria, LimitOffsetPageRequest pageRequestDto)
			throws InvalidInputException, RepositoryCouldNotExecuteException;

	/**
	 * Retrieves list of asset entities, based on user permission policy (uses permission filter in RBAC criteria)
	 * 
	 * @param filterCriteria
	 *            the user specified filter criteria (RSQL)
	 * @param pageRequestDto
	 *            the Pageable object used to paginate
	 * @param permissionFilterCriteria
	 *            RBAC criteria
	 * @return Page of AssetDto objects
	 * @throws InvalidInputException
	 * @throws RepositoryCouldNotExecuteException
	 */
	Page<AssetDto> getAssetsByPermission(String filterCriteria, LimitOffsetPageRequest pageRequestDto, String permissionFilterCriteria)
			throws InvalidInputException, RepositoryCouldNotExecuteException;

	/**
	 * Retrieves the complete list of Asset records present in the database based on pagination data specified in the
	 * pageRequestDto parameter that is passed to the method
	 * @param filterCriteria
	 *            RSQL filter can be specified to filter the list of assets
	 * @param pageRequestDto
	 *            defining the pagination details and sort details
	 * @return A Page of assetDto records retrieved from the database
	 * @throws InvalidInputException
	 * @throws RepositoryCouldNotExecuteException
	 */
	Page<AssetDto> getAssetsUnconditionally(String filterCriteria, LimitOffsetPageRequest pageRequestDto)
			throws InvalidInputException, RepositoryCouldNotExecuteException;

	/**
	 * Retrieves the asset record with the given GUID
	 * @param assetGuId
	 *            GUID for the asset
	 * @return an Optional AssetDto object retrieved from the database
	 * @throws RepositoryCouldNotExecuteException
	 */
	Optional<AssetDto> getAsset(String assetGuId) throws RepositoryCouldNotExecuteException;

	/**
	 * Retrieves asset based on asset GUID, based on permission and populates the corresponding asset
	 * @param assetGuId
	 *            identifier of asset to be retrieved
	 * @param permissionFilterCriteria
	 *            permission RBAC
	 * @return an Optional AssetDto object
	 * @throws RepositoryCouldNotExecuteException
	 */
	Optional<AssetDto> getAssetByPermission(String assetGuId, String permissionFilterCriteria) throws RepositoryCouldNotExecuteException;

	/** 
	 * Retrieve asset record based on asset GUID 
	 * @param assetGuId
	 *            identifier of asset to be retrieved
	 * @return an Optional AssetDto object
	 * @throws RepositoryCouldNotExecuteException
	 */
	Optional<AssetDto> getAssetUnconditionally(String assetGuId) throws RepositoryCouldNotExecuteException;

	/**
	 * Fills the given asset with the metadata requested by the given arguments.
	 * @param argAsset asset to expand and fill with objects
	 * @param paramMeta (String) keywords specifying needed information metadata
	 * @return an AssetDto object with objects included 
	 */
	AssetDto assembleMetaData(AssetDto argAsset, Set<String> paramMeta);

	/**
	 * Fills the given assets with the metadata requested by the given arguments.
	 * @param argAssets page of assets to expand and fill with objects
	 * @param paramMeta (String) keywords specifying needed information metadata
	 * @return a Page of AssetDto objects with objects included 
	 */
	Page<AssetDto> assembleMetaData(Page<AssetDto> argAssets, Set<String> paramMeta);

	/**
	 * Removes the assets matching the filter criteria.
	 * @param filterCriteria
	 *            RSQL filter selecting the assets to remove
	 * @param deleteBefore
	 *            cut-off date for the removal
	 */
	void searchAndRemoveAsset(String filterCriteria, Date deleteBefore);

	/**
	 * Removes the assets matching the filter criteria.
	 * @param filterCriteria
	 *            RSQL filter selecting the assets to remove
	 * @throws RepositoryCouldNotExecuteException 
	 */
	void searchAndRemoveAssetUnconditionally(String filterCriteria) throws RepositoryCouldNotExecuteException;

	/**
	 * Writes the last-backup status of each listed asset and returns one response per status.
	 */
	List<AssetLastBackupStatusResponse> createOrUpdateLastBackupStatuses(AssetLastBackupStatusListDto statusList) throws RepositoryCouldNotExecuteException;
}
