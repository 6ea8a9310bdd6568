package com.cyvira.assetdbclient.assetgroup.service;

import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupPreviewDto;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.data.domain.Page;

/**
 * Contract for listing, previewing, creating, updating and deleting asset groups. Implementations
 * decide how criteria are checked; checkAssetGroupDto is the shared entry point for rejecting an
 * invalid group before it is stored. The two "ViaAssetService" lookups go through another service,
 * which is why they can also report interruption, timeout and execution failures that the direct
 * lookups cannot. Preview returns matching assets as a page, so callers must page through results
 * rather than expect the full match set in one call.
 */
public interface AssetGroupService {

    /**
     * Returns a paginated list of Asset Groups based on the number of items per page.
     *
     * @param showFields comma separated meta data fields
     * @param pageable   page request, page size and offset
     * @return Page<AssetGroupDto>
     * @throws InvalidInputException
     */
    Page<AssetGroupDto> getAssetGroups(String showFields, LimitOffsetPageRequest pageable)
            throws InvalidInputException;

    /**
     * Returns a paginated list of Asset Groups obtained through the asset service.
     *
     * @param showFields comma separated meta data fields
     * @param pageable   page request, page size and offset
     * @return Page<AssetGroupDto>
     * @throws ExecuteAsException
     * @throws ExecutionException
     * @throws InterruptedException
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws TimeoutException
     */
    Page<AssetGroupDto> getAssetGroupsViaAssetService(String showFields, LimitOffsetPageRequest pageable)
            throws ExecuteAsException, ExecutionException, InterruptedException,
            InvalidInputException, NotInRepositoryException, TimeoutException;

    /**
     * Returns the list of assets that belongs to a criteria
     *
     * @param previewDto         preview request holding the criteria
     * @param assetPageRequest   page request, size of assetsReturned and offset
     * @return Page<AssetDto>
     * @throws InvalidInputException
     * @deprecated Use `previewAssetGroup`.
     */
    @Deprecated
    Page<AssetDto> previewAssetGroupV2(AssetGroupPreviewDto previewDto, LimitOffsetPageRequest assetPageRequest)
            throws InvalidInputException, PermissionDeniedException;

    /**
     * Returns the list of assets that belongs to a criteria
     *
     * @param previewDto         preview request holding the criteria
     * @param assetPageRequest   page request, size of assetsReturned and offset
     * @return Page<AssetDto>
     * @throws InvalidInputException
     */
    Page<AssetDto> previewAssetGroup(AssetGroupPreviewDto previewDto, LimitOffsetPageRequest assetPageRequest)
            throws InvalidInputException, PermissionDeniedException;

    /**
     * Creates an asset group.
     *
     * @param newAssetGroup
     * @throws InvalidInputException
     */
    AssetGroupDto createAssetGroup(AssetGroupDto newAssetGroup) throws InvalidInputException, PermissionDeniedException, ConflictingRequestException;

    /**
     * Updates an asset group.
     *
     * @param assetGroupId asset group id
     * @param updateGroup  updated asset group data
     * @throws InvalidInputException
     */
    void updateAssetGroup(String assetGroupId, AssetGroupDto updateGroup) throws InvalidInputException, PermissionDeniedException, NotInRepositoryException, ConflictingRequestException;

    /**
     * Deletes an asset group.
     *
     * @param assetGroupId asset group id
     */
    void deleteAssetGroup(String assetGroupId) throws InvalidInputException, PermissionDeniedException, NotInRepositoryException, ConflictingRequestException;

    /**
     * providing re-tagging functionality for all assets to asset groups
     */
    void reTagAssetsToGroups();

    /**
     * Returns the meta data information of asset group
     *
     * @param assetGroupId asset group id
     * @return Optional<AssetGroupDto>
     */
    Optional<AssetGroupDto> getAssetGroupDetails(String assetGroupId);

    /**
     * Returns asset group details by invoking external service.
     *
     * @param assetGroupId asset group id
     * @return Optional<AssetGroupDto>
     * @throws InterruptedException
     */
    Optional<AssetGroupDto> getAssetGroupByIdViaAssetService(String assetGroupId)
            throws InterruptedException;

    /**
     * Returns a paginated list of Asset Groups containing required meta data based on the number of items per page
     *
     * @param assetGroupList list of assetgroups
     * @param showFields      meta data fields to show
     * @return Page<AssetGroupDto>
     */
    Page<AssetGroupDto> assembleMetaData(Page<AssetGroupDto> assetGroupList, Set<String> showFields);

    /**
     * Returns asset group with meta data populated
     *
     * @param assetGroupDto asset group that is sent to client
     * @param showFields    meta data fields to show
     * @return AssetGroupDto
     */
    AssetGroupDto assembleMetaData(AssetGroupDto assetGroupDto, Set<String> showFields);

    /**
     * Inspects data contained by an AssetGroupDto in order to decide whether is a valid resource or not
     * @param assetGroupDto
     * @throws InvalidInputException
     */
    void checkAssetGroupDto(AssetGroupDto assetGroupDto) throws InvalidInputException;

}
