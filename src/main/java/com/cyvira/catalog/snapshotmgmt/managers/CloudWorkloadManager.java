/*
 * Builds a page of cloud targets that a cloud asset's backup image can be restored to, keeping
 * only those the caller may use as a restore destination. getRecoveryTargets checks the backup id
 * and copy, loads the catalog image, and loads the source asset, which also records the snapshot
 * server host. For original-asset restores of a TAR-format copy with feature 1 enabled, targets
 * are subnet location assets read from the asset service. Otherwise they come from the snapshot
 * server API for the copy's snapshot id. Either full list then goes through
 * getPermittedRecoveryTargetData, which checks access per target and fills the requested page.
 * backupId, snapshotServer and dataFormat are instance fields written during a call and read by
 * later helpers, and the public entry point is synchronized around that shared state.
 */
package com.cyvira.catalog.snapshotmgmt.managers;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetserviceclient.common.Operations;
import com.cyvira.assetserviceclient.dto.GetAssetsDto;
import com.cyvira.assetserviceclient.service.DefaultAssetServiceClientService;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.catalog.images.util.BackupIdUtils;
import com.cyvira.catalog.images.util.ClientWorkloadRBACOdataFilter;
import com.cyvira.catalog.service.images.ImagesService;
import com.cyvira.catalog.service.images.dto.FragmentDto;
import com.cyvira.catalog.service.images.dto.ImageDto;
import com.cyvira.catalog.snapshotmgmt.dto.RecoveryTargetData;
import com.cyvira.catalog.snapshotmgmt.dto.RecoveryTargetExtendedAttributeData;
import com.cyvira.catalog.snapshotmgmt.mapper.RecoveryTargetMapper;
import com.cyvira.catalog.snapshotmgmt.restclient.dto.RecoveryTarget;
import com.cyvira.catalog.snapshotmgmt.snapshotapi.SnapshotServerAPI;
import com.cyvira.catalog.snapshotmgmt.util.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.snapshotprovider.rbac.FilterData;
import com.cyvira.config.snapshotprovider.rbac.SnapshotRBACResolver;
import com.cyvira.configclient.accesscontrol.CloudObjectCheckAccessHelper;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DataFormat;
import com.cyvira.nbenums.domain.enums.VmImageType;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.MaxLimitOffsetPageRequest;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.security.rbac.exception.CyviRaUnauthorizedException;
import com.cyvira.security.rbac.service.RBACFilterCriteriaService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.shiro.authz.AuthorizationException;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.stereotype.Component;

@Component
public class CloudWorkloadManager {

	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudWorkloadManager.class);

	/**
	 * getAssetDtoByProviderGenId appends a quoted id to this prefix; for id abc the filter becomes
	 * "commonAssetAttributes/providerGeneratedId eq 'abc'".
	 */
	private static final String ASSET_FILTER = "commonAssetAttributes/providerGeneratedId eq ";
	private static final String ERR_MSG_DETAIL_GET_ANY_REC_TARGET_OPERATION = "'get any Recovery Target' operation";
	private static final String ERR_MSG_DETAIL_GET_ASSET_OPERATION = "'get asset' operation";
	private static final String ERR_MSG_DETAIL_SUFFIX = "the given asset";
	/**
	 * Joined with ASSET_LOCTYPE_FILTER into "assetType eq 'location' and
	 * extendedAttributes/attachmentInfo.loctype eq 'subnet'", so only subnet location assets
	 * become asset-service targets.
	 */
	private static final String ASSET_TYPE_FILTER = "assetType eq ";
	private static final String ASSET_LOCTYPE_FILTER = "extendedAttributes/attachmentInfo.loctype eq ";
	/**
	 * Keys are read from the Jackson tree built from an Asset. JsonNode.get returns null for an
	 * absent key, so a missing key makes the following asText call throw a NullPointerException.
	 */
	private static final String ASSETDB_EA_CONFIGID = "configId";
	private static final String CLOUD = "cloud";
	private static final String VENDOR = "vendor";
	private static final String SERVICEDOMAIN = "serviceDomain";
	private static final String DISPLAY_NAME_LONG = "displayNameLong";
	private static final String REGION = "region";
	private static final String DISPLAY_NAME="displayName";
	/**
	 * Page size used only for disk-restore requests to the snapshot server; a returned page
	 * shorter than this ends the fetch loop.
	 */
	private static final int DISK_RESTORE_MAX_PAGE_LIMIT = 1000;

	// instance variables
	private String backupId;
	/**
	 * Written by getAssetDetailsFromAssetService from the asset's cpHost and read through
	 * getSnapshotServer. It must therefore be set before getRecoveryTargetDataFromCP runs.
	 */
	private String snapshotServer;
	/**
	 * Starts as UNDEFINED and changes only when a fragment of the restore copy matches in
	 * getRecoveryTargets; the TAR routing check reads it.
	 */
	private DataFormat dataFormat = DataFormat.UNDEFINED;

	@Autowired
	private ImagesService imagesService;
	@Autowired
	private SnapshotServerAPI snapServerApi;

	@Autowired
	private SnapshotRBACResolver snapshotRBACResolver;
	@Autowired
	private RBACFilterCriteriaService rbacFilterCriteriaService;
	@Autowired
	private RecoveryTargetMapper recoveryTargetMapper;
	@Autowired
	private ClientWorkloadRBACOdataFilter clientWorkloadRBACOdataFilter;
	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	private AuthorizationSubjectManager authorizationSubjectManager;

	@Autowired
	private AssetService assetService;

    @Autowired
    private CloudObjectCheckAccessHelper cloudObjectCheckAccessHelper;

	// get the list of targets to which cloud asset can be restored
	public synchronized Page<RecoveryTargetData> getRecoveryTargets(String backupId, String copy, String recoveryContext,
			LimitOffsetPageRequest pageRequest, String filterQuery) throws InconsistentDataException,
			InvalidInputException, NotInRepositoryException, RepositoryCouldNotExecuteException, MalformedURLException,
			URISyntaxException, NBException {

		String who = ":getRecoveryTargets() - ";
		Optional<ImageDto> imageDetails;
		// Set first, because validateCopyNumber, getImageDetails, getSnapshotId and the log and
		// error messages read backupId from the field rather than from a parameter.
		setBackupId(backupId);

		// Validate client name and extract provider-generated id (useful for snapshot
		// case)
		String assetId = new BackupIdUtils().parseClient(backupId);

		// Validate copy number for backupId
		int copyNo = validateCopyNumber(copy);

		// Look up image for backupId
		imageDetails = getImageDetails();

		//check if snapshot indexed or not
		if (recoveryContext.equals(Constants.RecoveryContext.FILES_FOLDERS.getValue())) {
			// Only file and folder recovery requires an indexed snapshot; other contexts skip this
			// check.
			checkSnapshotIsIndexedOrNot(imageDetails);
		}

		//Get asset info for original assets
		JsonNode node = null;
		String assetType = "";

		// Besides returning the asset as JSON, this call stores the asset's cpHost as
		// snapshotServer. It throws if the asset is missing, the caller is unauthorized, or cpHost
		// is empty, so no target lookup happens in those cases.
		node = getAssetDetailsFromAssetService(assetId);
		assetType = node.get("assetType").asText();
		// getImageDetails throws rather than return a missing image, so imageDetails is present
		// here. This branch only picks the data format of the copy being restored.
		if (imageDetails != null && recoveryContext.equals(Constants.RecoveryContext.ORIGINAL_ASSET.getValue())
				&& featureToggle.isFeatureEnabled(1)) {
			//Check if the copy is tar
			int copyNumber = copyNo ==0 ? imageDetails.get().getPrimaryCopy(): copyNo;
			LOGGER.debug("Processing  "+imageDetails.get().getFragments().size()+" fragments.");
			Iterator<FragmentDto> iterator= imageDetails.get().getFragments().iterator();
			while (iterator.hasNext()) {
				FragmentDto fragDto = iterator.next();
				LOGGER.debug("Comparing restore copy Number "+copyNumber +" and fragment copy number "+fragDto.getCopyNumber());
				// The first fragment of the matching copy sets dataFormat, and the loop stops
				// there. If no fragment matches, dataFormat keeps its current value.
				if(copyNumber == fragDto.getCopyNumber()) {
					setDataFormat(fragDto.getDataFormat());
					LOGGER.debug("Comparing restore copy Number "+copyNumber +" and the data format is "+fragDto.getDataFormat());
					break;
				}
			}
		}
		else{
			// Reached whenever any of the three conditions fails, including a non-original-asset
			// context or a disabled feature; in that case dataFormat is not updated.
			LOGGER.debug("imageDto is null for backupId "+getBackupId()+" Fragments will not be queried");
		}

		// All three conditions must hold for the asset-service route: original-asset context, TAR
		// data format and feature 1 enabled. Every other case needs a snapshot id.
		if(recoveryContext.equals(Constants.RecoveryContext.ORIGINAL_ASSET.getValue()) && getDataFormat() == DataFormat.TAR &&
				featureToggle.isFeatureEnabled(1)){
			return getRecoveryTargetDataFromAssetService(recoveryContext,pageRequest,assetId,filterQuery,assetType);
		}
		else{
			// Get snapshot id for backupId
			String snapId = getSnapshotId(assetId, copyNo, imageDetails);
			// extractSnapshotId returns an empty string when the media descriptor lacks a snapshot
			// id, which is reported here as inconsistent data.
			if (snapId != null && !snapId.isEmpty()) {
				return getRecoveryTargetDataFromCP(recoveryContext, pageRequest, assetId, snapId, filterQuery);

			} else {
				LOGGER.error(who + "Failed to get Snapshot id for backupId: " + backupId);
				throw new InconsistentDataException(238, new LocalizableMessage(
						"catalog.error.images.imageContents.foundButNoContents", new String[] { backupId }));
			}
		}
	}

	/**
	 * Gathers every subnet location asset page by page, turns each into a RecoveryTargetData, then
	 * hands the full list to getPermittedRecoveryTargetData for access checks and paging.
	 */
	@NotNull
	private Page<RecoveryTargetData> getRecoveryTargetDataFromAssetService(String recoveryContext, LimitOffsetPageRequest pageRequest,
																		   String assetId,String filterQuery, String assetType)
			throws InvalidInputException, NotInRepositoryException, AssetServiceException {
		Page<Asset> assetRes=null;
		int targetCount = 0;
		int offset = 0;
		List<RecoveryTargetData> baseRecoveryTargetData = new ArrayList<>();
		String assetFilterStr =  ASSET_TYPE_FILTER + "'location'" + " and " + ASSET_LOCTYPE_FILTER + "'subnet'";
		// append user applied filters
		if (!filterQuery.isEmpty()) {
			// Target names are taken from displayNameLong, as set further down, so a user filter
			// written against "(displayName)" is rewritten to "(displayNameLong)" to match the
			// same value.
			if(filterQuery.contains("(displayName)")){
				filterQuery= filterQuery.replace("(displayName)","(displayNameLong)");
			}

			// The user filter is appended after " and " without extra parentheses around it.
			assetFilterStr += " and " + filterQuery;

		}
		LOGGER.debug("Calling the Asset service to fetch the assets with filter [" + assetFilterStr + "]");
		do {
			// Requests one page of NB_MAX_PAGE_SIZE assets at the running offset, so successive
			// calls read offsets 0, N, 2N and so on, where N is that page size.
			GetAssetsDto getAssetsDto = new GetAssetsDto(CLOUD, assetFilterStr, null, "", "", PaginationConstants.NB_MAX_PAGE_SIZE, offset, "");
			assetRes = DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
			//Prepare the Base list of all the targets cloud, vendor, servicedomain, configid, region,  NSG name and id
			if (assetRes != null && !assetRes.getContent().isEmpty()) {
				for (Asset asset : assetRes.getContent()) {
					RecoveryTargetData recoveryTargetData = new RecoveryTargetData();
					RecoveryTargetExtendedAttributeData extendedAttribute = new RecoveryTargetExtendedAttributeData();
					// valueToTree turns the Asset into a JsonNode, so vendor, configId,
					// serviceDomain, displayNameLong and region can be read by key instead of
					// through typed accessors.
					ObjectMapper objectMapper = new ObjectMapper();
					JsonNode assetNode = null;
					assetNode = objectMapper.valueToTree(asset);
					// configId is cast to ArrayNode, so it must be a JSON array. Each element's
					// text becomes one entry in the target's config id list.
					ArrayNode configIdArrayNode=(ArrayNode)assetNode.get(ASSETDB_EA_CONFIGID);
					List<String> configIds = new ArrayList<>();
					configIdArrayNode.forEach(n->configIds.add(n.asText()));
					extendedAttribute.setVendor(assetNode.get(VENDOR).asText());
					extendedAttribute.setConfigId(configIds);
					extendedAttribute.setServiceDomainId(assetNode.get(SERVICEDOMAIN).asText());
					// The target id is the asset's providerGeneratedId. This is the same field
					// that applyRBAC2Criteria later looks up through ASSET_FILTER to find the
					// access control id.
					recoveryTargetData.setId(asset.getCommonAssetAttributes().getProviderGeneratedId());
					recoveryTargetData.setName(assetNode.get(DISPLAY_NAME_LONG).asText());
					recoveryTargetData.setExtendedAttributes(extendedAttribute);
					recoveryTargetData.setRegion(assetNode.get(REGION).asText());
					baseRecoveryTargetData.add(recoveryTargetData);
				}
			}
			// The loop ends when the service reports no further page. The while condition also
			// ends it on an empty page.
			if(!assetRes.hasNext()){
				LOGGER.debug("No more pages available, hence skip the subsequent Asset API targets call.");
				break;
			}
			offset+=PaginationConstants.NB_MAX_PAGE_SIZE;
		}while(!assetRes.isEmpty());

		// This is the unfiltered count. It becomes the page total only if a full page of permitted
		// targets is found.
		targetCount = baseRecoveryTargetData.size();
		if (targetCount == 0) {
			LOGGER.debug("No recovery targets fetched for asset : " + assetId);
			// No candidates means no access checks are needed; the result is an empty page with
			// total 0.
			return new PageImpl<>(baseRecoveryTargetData, pageRequest, targetCount);
		}
		return getPermittedRecoveryTargetData(pageRequest, targetCount, baseRecoveryTargetData);
	}

	/**
	 * Pulls every recovery target for the snapshot from the snapshot server in fixed-size pages,
	 * maps them to RecoveryTargetData, then applies access checks and paging like the
	 * asset-service route.
	 */
	@NotNull
	private Page<RecoveryTargetData> getRecoveryTargetDataFromCP(String recoveryContext,LimitOffsetPageRequest pageRequest, String assetId, String snapId, String filterQuery)
			throws URISyntaxException, MalformedURLException, NBException, InvalidInputException, NotInRepositoryException {
		int cpOffset = 0;
		LimitOffsetPageRequest cpPageRequest = null;
		// Disk restore asks for pages of DISK_RESTORE_MAX_PAGE_LIMIT through
		// MaxLimitOffsetPageRequest; every other context uses LimitOffsetPageRequest with
		// NB_MAX_PAGE_SIZE.
		if (recoveryContext.equals(Constants.RecoveryContext.DISK_RESTORE.getValue())) {
			LOGGER.debug("Using MaxLimitOffsetPageRequest for Disk Restore with Page size:"
					+ DISK_RESTORE_MAX_PAGE_LIMIT + " And Offset:" + cpOffset);
			cpPageRequest = new MaxLimitOffsetPageRequest(DISK_RESTORE_MAX_PAGE_LIMIT, cpOffset);
		} else {
			LOGGER.debug("Using LimitOffsetPageRequest with Page size:" + PaginationConstants.NB_MAX_PAGE_SIZE
					+ " And Offset:" + cpOffset);
			cpPageRequest = new LimitOffsetPageRequest(PaginationConstants.NB_MAX_PAGE_SIZE, cpOffset);
		}
		List<RecoveryTarget> recoveryTargets = new ArrayList<>();
		List<RecoveryTarget> tempList;
		//Fetch all recovery targets from Cloudpoint
		do {
			// The host is the cpHost recorded while loading the source asset, or "NONE" if none
			// was recorded.
			tempList = snapServerApi.getRecoveryTargets(getSnapshotServer(), cpPageRequest, assetId, snapId, recoveryContext, filterQuery);
			recoveryTargets.addAll(tempList);
			if (recoveryContext.equals(Constants.RecoveryContext.DISK_RESTORE.getValue())) {
				// A short page means the list is exhausted. For example, disk-restore pages of
				// 1000, 1000 and 350 give three calls at offsets 0, 1000 and 2000, collecting 2350
				// targets.
				if (tempList.size() < DISK_RESTORE_MAX_PAGE_LIMIT) {
					LOGGER.debug("Assets(" + tempList.size() + ") returned are lesser than " + DISK_RESTORE_MAX_PAGE_LIMIT + ", hence skip the subsequent CP API targets call.");
					break;
				}
				// This logs the offset of the page just fetched; the increment below produces the
				// next one.
				LOGGER.debug("Using MaxLimitOffsetPageRequest for Disk Restore with page size:" + DISK_RESTORE_MAX_PAGE_LIMIT + " and offset:" + cpOffset);
				cpOffset += DISK_RESTORE_MAX_PAGE_LIMIT;
				cpPageRequest = new MaxLimitOffsetPageRequest(DISK_RESTORE_MAX_PAGE_LIMIT, cpOffset);
			} else {
				if (tempList.size() < PaginationConstants.NB_MAX_PAGE_SIZE) {
					LOGGER.debug("Assets(" + tempList.size() + ") returned are lesser than " + PaginationConstants.NB_MAX_PAGE_SIZE + ", hence skip the subsequent CP API targets call.");
					break;
				}
				LOGGER.debug("Using LimitOffsetPageRequest with page size:" + PaginationConstants.NB_MAX_PAGE_SIZE + " and offset:" + cpOffset);
				cpOffset += PaginationConstants.NB_MAX_PAGE_SIZE;
				cpPageRequest = new LimitOffsetPageRequest(PaginationConstants.NB_MAX_PAGE_SIZE, cpOffset);
			}
		}while(tempList.size()!=0);

		// The mapped list keeps one entry per fetched RecoveryTarget, as the count that follows
		// assumes.
		List<RecoveryTargetData> recoveryTargetData = recoveryTargetMapper.map(recoveryTargets);
		int targetCount = recoveryTargetData.size();
		if (targetCount == 0) {
			LOGGER.debug("No recovery targets fetched from cloudpoint server for asset : " + assetId);
			return new PageImpl<>(recoveryTargetData, pageRequest, targetCount);
		}
		return getPermittedRecoveryTargetData(pageRequest, targetCount, recoveryTargetData);
	}

	/**
	 * Walks the full candidate list in slices of the requested page size, starting at offset 0,
	 * and checks access for each target. The request's offset counts permitted targets, not raw
	 * ones. With page size 2, offset 1 and targets A (allowed), B (denied), C and D (allowed): A
	 * is skipped, B is dropped, and the page is [C, D] with total 4.
	 */
	@NotNull
	private Page<RecoveryTargetData> getPermittedRecoveryTargetData(LimitOffsetPageRequest pageRequest, int targetCount,
	                                                                List<RecoveryTargetData> recoveryTargetData) {
		List<RecoveryTargetData> targetList = new ArrayList<>();
		// With a page size of 0, the first slice is empty, so the loop never runs and an empty
		// page is returned.
		int limit = pageRequest.getPageSize();
		long offset = 0;
		long toSkip = pageRequest.getOffset();
		LimitOffsetPageRequest nextPageRequest = new LimitOffsetPageRequest(limit, offset);
		// Fetch PageSize number of data by applying RBAC to get resources user is allowed to access.
		for (List<RecoveryTargetData> nextRecoveryTargetData = applyPagination(recoveryTargetData, nextPageRequest);
		     !nextRecoveryTargetData.isEmpty();
		     nextRecoveryTargetData = applyPagination(recoveryTargetData, nextPageRequest)) {
			for (RecoveryTargetData target : nextRecoveryTargetData) {
				try {
					// A denied or unresolvable target throws before it is counted, so only
					// permitted targets use up the skip count or fill the page.
					applyRBAC2Criteria(target);
					if (toSkip > 0) {
						toSkip--;
					} else {
						targetList.add(target);
					}
				} catch (CyviRaUnauthorizedException | NoPermissionException e) {
					LOGGER.error("The caller is unauthorized to access asset : " + target.getId());
				} catch (InvalidInputException e) {
					LOGGER.error("Error while fetching asset");
				}
				// Checked after every target, so no more access lookups are made once the page is
				// full. The total reported is then the unfiltered candidate count.
				if (targetList.size() == limit) {
					return getCustomizedRecoveryTargetData(pageRequest, targetCount, targetList);
				}
			}
			// Moves to the next raw slice of the same size; an empty slice from applyPagination
			// ends the outer loop.
			offset += limit;
			nextPageRequest = new LimitOffsetPageRequest(limit, offset);
		}
		// The list ran out before the page filled, so the total is the number of permitted targets
		// collected.
		return getCustomizedRecoveryTargetData(pageRequest, targetList.size(), targetList);
	}

	@NotNull
	private Page<RecoveryTargetData> getCustomizedRecoveryTargetData(LimitOffsetPageRequest pageRequest, int targetCount, List<RecoveryTargetData> recoveryTargetData) {
		// Only targets on the returned page get their displayName set.
		handleCustomizationForTargets(recoveryTargetData);
		return new PageImpl<>(recoveryTargetData, pageRequest, targetCount);
	}

	// Applies pagination to recovery targets
	private List<RecoveryTargetData> applyPagination(List<RecoveryTargetData> recoveryTargetData, LimitOffsetPageRequest pageRequest) {
		String who = ":applyPagination() - ";

		// toIntExact throws ArithmeticException for an offset beyond int range instead of silently
		// truncating it.
		int offset = Math.toIntExact(pageRequest.getOffset());
		int limit = pageRequest.getPageSize();
		LOGGER.debug(who + "Total Targets: " + recoveryTargetData.size() + "Page Offset: " + offset + " Page Size: " + limit);

		// limit now holds the exclusive end index. Both bounds are then clamped to the list size.
		// For size 5, offset 4 and page size 3: end 7 is clamped to 5, giving subList(4, 5).
		// Offset 6 clamps to 5 and gives an empty view, which ends the caller's loop.
		limit += offset;
        if (offset > recoveryTargetData.size()) {
            offset = recoveryTargetData.size();
        }
        if (limit > recoveryTargetData.size()) {
            limit = recoveryTargetData.size();
        }

        // subList returns a view backed by the list, not a copy.
        return recoveryTargetData.subList(offset, limit);
	}

	private int validateCopyNumber(String copy) throws InvalidInputException {
		// Accepts "primary" as 0, or a decimal from 1 to 10 as itself; anything else throws
		// InvalidInputException. An empty string makes charAt(0) throw
		// StringIndexOutOfBoundsException before any check runs.
		String who = ":validateCopyNumber() - ";
		int copyNumber;
		if (Character.isLetter(copy.charAt(0))) {
			// The comparison is case sensitive, so "Primary" starts with a letter but is rejected.
			if (copy.compareTo("primary") == 0) {
				copyNumber = 0;
				LOGGER.debug(who + "Primary copy number provided: " + copy);
			} else {
				LOGGER.error(who + "Invalid copy number provided: " + copy);
				throw new InvalidInputException(new LocalizableMessage(
						"catalog.error.images.imageContents.InvalidImageCopy", new String[] { copy, backupId }));
			}
		} else {
			try {
				// Strings that do not start with a letter, such as "-1" or "11", are parsed.
				// Out-of-range values and parse failures end up in the same catch, which throws
				// the same invalid-copy error.
				boolean invalidCopy = ((Integer.parseInt(copy) < 1) || (Integer.parseInt(copy) > 10));
				if (invalidCopy) {
					LOGGER.error(who + "Invalid copy number provided: " + copy);
					throw new InvalidInputException(new LocalizableMessage(
							"catalog.error.images.imageContents.InvalidImageCopy", new String[] { copy, backupId }));
				}
			} catch (Exception e) {
				LOGGER.error(who + "Invalid copy number provided: " + copy);
				throw new InvalidInputException(new LocalizableMessage(
						"catalog.error.images.imageContents.InvalidImageCopy", new String[] { copy, backupId }));
			}
			// Parsing again cannot fail here, because the try block has already parsed this value
			// and checked its range.
			copyNumber = Integer.parseInt(copy);
		}

		return copyNumber;
	}

	// Applies RBAC 2.0 Criteria to filter out cloud targets that the caller is not authorized for
	private void applyRBAC2Criteria(RecoveryTargetData recoveryTargetData)
			throws InvalidInputException {
		// Only the exceptions matter here; the asset returned by the lookup is discarded. The
		// caller treats a normal return as access granted.
		String who = ":applyRBAC2Criteria() - ";

		LOGGER.debug(who + "Applying RBAC");
		try {
			fetchAssociatedAssetAndPerformAccessCheck(recoveryTargetData.getId());
		} catch (CyviRaUnauthorizedException | NoPermissionException e) {
			LOGGER.error("The caller is unauthorized to access asset : " + recoveryTargetData.getId());
			throw e;
		} catch (InvalidInputException e) {
			LOGGER.error("Error while fetching asset");
			throw e;
		}
	}

	/**
	 * Get the associated Asset data
	 *
	 * @param providerGeneratedId
	 *            - Provider generated Id for which we are fetching the Asset data
	 * @return Return the Asset data for the given provider generated Id
	 * @throws InvalidInputException
	 *             if the associated asset could not be fetched
	 * @throws CyviRaUnauthorizedException
	 *             if the caller has no restore destination access to the asset
	 */
	private Asset fetchAssociatedAssetAndPerformAccessCheck(final String providerGeneratedId)
			throws InvalidInputException, CyviRaUnauthorizedException {
		// Resolves the target's asset by provider id, then checks its access control id for the
		// restore-destination operation. It returns the asset only when access is granted.
		Asset asset = null;
		LOGGER.debug("Fetching the Asset data for the given providerGeneratedId");

		// Get the associated Asset details for the given asset
		try {
			asset = getAssetDtoByProviderGenId(providerGeneratedId);
		} catch (final InvalidInputException e) {
			LOGGER.error("Unable to get the associated Asset data for the given provider generated Id ["
					+ providerGeneratedId + "]");
			throw e;
		}

		// A lookup that finds no asset is reported with the same InvalidInputException code as a
		// failed asset-service call.
		if (asset == null) {
			LOGGER.error("Failed to find asset with provider ID: " + providerGeneratedId);
			throw new InvalidInputException(9952);
		}

		boolean accessGranted = false;
		// checkAccess gives a boolean and does not throw on denial, so a false result is converted
		// into CyviRaUnauthorizedException below.
		accessGranted = cloudObjectCheckAccessHelper.checkAccess(asset.getCommonAssetAttributes().getAccessControlId(), Operations.OPERATION_RESTORE_DESTINATION);
		// Check access for the asset
		if(accessGranted == false) {
			LOGGER.error("The caller is unauthorized to access asset : " + providerGeneratedId);
			throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
					new String[] { ERR_MSG_DETAIL_GET_ASSET_OPERATION, ERR_MSG_DETAIL_SUFFIX }));
		}

		/* Access is granted implicitly if no exception is thrown */
		return asset;
	}

	private Asset getAssetDtoByProviderGenId(String providerGenId) throws InvalidInputException {
		// Asks the asset service for at most one asset (page size 1, offset 0) whose
		// providerGeneratedId equals the given id. It returns that asset, or null when none
		// matches.
		Asset asset = null;
		// Quotes are doubled so the id stays a single OData string literal
		String assetFilterStr = ASSET_FILTER + "'" + String.valueOf(providerGenId).replace("'", "''") + "'";
		GetAssetsDto getAssetsDto = new GetAssetsDto(CLOUD, assetFilterStr, null, "", "", 1, 0, "");
		Page<Asset> assetRes = null;
		try {
			LOGGER.debug("Calling the Asset service to fetch the asset with filter [" + assetFilterStr + "]");
			assetRes = DefaultAssetServiceClientService.getInstance().getAssets(getAssetsDto);
		} catch (CyviRaUnauthorizedException | NoPermissionException e) {
			LOGGER.error("User does not have access permission for asset with providerGenId : " + providerGenId);
			LOGGER.error(e);
			throw e;
		} catch (InvalidInputException | NotInRepositoryException | AssetServiceException e) {
			LOGGER.error(e);
			throw new InvalidInputException(9952);
		}

		//Return first Asset
		if (assetRes != null && !assetRes.getContent().isEmpty()) {
			asset = assetRes.getContent().get(0);
			LOGGER.debug("Returning asset with accessControlId " + asset.getCommonAssetAttributes().getAccessControlId());
		}
		return asset;
	}


	// Function to fetch asset from asset DB using asset service
	private JsonNode getAssetDetailsFromAssetService(String assetId) throws InconsistentDataException, AuthorizationException, InvalidInputException {

		// Loads the source asset by provider id as JSON, requires a non-empty cpHost on it, and
		// stores that host as snapshotServer for the later snapshot server calls.
		Asset asset = null;
		String who = ":getAssetDetailsFromAssetService() -";
		String cloudPoint = "";

		try {
			asset = getAssetDtoByProviderGenId(assetId);
		} catch (CyviRaUnauthorizedException | NoPermissionException e) {
			LOGGER.error("The caller is unauthorized to access asset : " + assetId);
			LOGGER.error(e);
			throw new CyviRaUnauthorizedException(new LocalizableMessage("exception.error.AccessDenied",
					new String[] { ERR_MSG_DETAIL_GET_ASSET_OPERATION, ERR_MSG_DETAIL_SUFFIX }));
		}


		if (asset == null) {
			throw new InvalidInputException(9952);
		}

		LOGGER.debug(who + "Current Asset details: " + asset.toString());

		ObjectMapper objectMapper = new ObjectMapper();
		JsonNode node = null;
		node = objectMapper.valueToTree(asset);
		cloudPoint = node.get("cpHost").asText();
		String cpServer = cloudPoint == null ? "NONE" : cloudPoint;

		// An empty host fails with the same inconsistent-data error used for a missing snapshot
		// id, naming the backup id.
		if ( !(cpServer.equals("NONE"))  && !cpServer.isEmpty()) {
			LOGGER.debug(who + "cpHost: " + cpServer);
		} else {
			LOGGER.error(who + "Failed to get cpHost for backupId: " + backupId);
			throw new InconsistentDataException(238,
					new LocalizableMessage("catalog.error.images.imageContents.foundButNoContents", new String[] { backupId }));
		}
		setSnapshotServer(cpServer);

		return node;
	}

	// get snapshot id corresponding to the copy number
	private String getSnapshotId(String providerGeneratedId, int copyNo, Optional<ImageDto> imageDetails)
			throws InvalidInputException {
		// Finds the snapshot id for the requested copy. Copy 0 is replaced by the image's primary
		// copy, and the first fragment with that copy number supplies the media descriptor. For
		// example, copy 2 on an image with fragments for copies 1 and 2 uses the second fragment.
		// No match throws InvalidInputException naming the copy.
		String who = ":getSnapshotId() - ";
		String snapshotId = "";
		LOGGER.debug(who + "Lookup up image for backupId: " + backupId);

		List<FragmentDto> fragmentDtoList = imageDetails.get().getFragments();
		Iterator<FragmentDto> fragmentDtoIterator = fragmentDtoList.listIterator();

		if (copyNo == 0) {
			copyNo = imageDetails.get().getPrimaryCopy();
			LOGGER.debug(who + "Selecting primary copy: " + copyNo + " for backupId: " + backupId);
		}

		while (fragmentDtoIterator.hasNext()) {
			FragmentDto aFragment = fragmentDtoIterator.next();
			if (copyNo == aFragment.getCopyNumber()) {
				snapshotId = extractSnapshotId(aFragment.getMediaDesc());
				return snapshotId;
			}
		}
		LOGGER.debug(who + "Catalog image of copy: " + copyNo + " for backup Id: " + backupId + " doesn't exist.");
		throw new InvalidInputException(new LocalizableMessage("catalog.error.images.imageContents.NoContents",
				new String[]  { String.valueOf(copyNo) }));

	}

	// get image details from catalog
	private Optional<ImageDto> getImageDetails() throws NotInRepositoryException {

		// A null or empty Optional becomes NotInRepositoryException. Every Optional returned is
		// therefore present, which the get() calls in the callers rely on.
		Optional<ImageDto> imageDetails = imagesService.getImageDetails(backupId);
		if (imageDetails != null && imageDetails.isPresent()) {
			return imageDetails;
		} else {
			LOGGER.debug("Catalog image for backup Id: " + backupId + " doesn't exist.");
			throw new NotInRepositoryException(new LocalizableMessage("catalog.info.images.image.Description", new String[] { backupId }));
		}
	}

	// From the catalog image media descriptor get the snapshot id from snapshot or indexed snapshot
	String extractSnapshotId(String mediaDesc) {

		// get the snapshot id corresponding to the input copy no.
		String who = ":extractSnapshotId() -";
		// Returns the text between the first "<snapshot_id>" and the first "</snapshot_id>". For
		// example, "<snapshot_id>snap-1</snapshot_id>" gives "snap-1". An empty descriptor or a
		// missing start tag returns an empty string. A missing end tag makes indexOf return -1,
		// and substring then throws StringIndexOutOfBoundsException.
		String snapId;
		String SnapIdIdentifierBegin = "<snapshot_id>";
		String SnapIdIdentifierEnd = "</snapshot_id>";

		if(mediaDesc.isEmpty()) {
			LOGGER.error(who + "Invalid media descriptor " + mediaDesc + " for backupId: " + backupId);
			return "";
		}

		int startSnapId = mediaDesc.indexOf(SnapIdIdentifierBegin);
		if(startSnapId == -1) {
			LOGGER.error(who +"Failed to find snapshotId in " +mediaDesc +" for backupId: " +backupId);
			return "";
		}

		startSnapId += SnapIdIdentifierBegin.length();
		int endSnapId = mediaDesc.indexOf(SnapIdIdentifierEnd);

		snapId = mediaDesc.substring(startSnapId, endSnapId);
		LOGGER.debug(who + "SnapshotId " + snapId);
		return snapId;
	}


	//check the indexing status of the catalog image pfitype
	public void checkSnapshotIsIndexedOrNot(Optional<ImageDto> imageDetails) throws InvalidInputException {
		// An absent image is not checked. A present image passes if its pfiType is 6 or its VM
		// type is IMAGE_REC_VM_TYPE_MAPPED; otherwise InvalidInputException 9874 is thrown.
		if (imageDetails != null && imageDetails.isPresent()) {
			int pfiType = imageDetails.get().getPfiType();
			if (pfiType != 6 && imageDetails.get().getVmType() != VmImageType.IMAGE_REC_VM_TYPE_MAPPED) {

				LOGGER.error("Invalid snapshot PFI type " + pfiType + " is specified.");
				throw new InvalidInputException(9874,
						new LocalizableMessage("catalog.snapshotmgmt.cloudRecoveryTargets.invalidSnapTypeForGRT"));
			}
			LOGGER.debug("Snapshot is indexed. pfiType= " + pfiType + " vmType= "+imageDetails.get().getVmType());
		}
	}

	//log the RBAC criteria matrix
	private void logAllCriteriaMatrix(List<List<FilterData>> criteriaMatrix) {
		// Writes each inner criteria list at debug level, prefixed by its index, by delegating
		// each list to logCriteriaMatrix.
		String who = ":logAllCriteriaMatrix() - ";

		// log all the criteria that will be used for this operation
		for (int criteriaMatrixIndex = 0; criteriaMatrixIndex < criteriaMatrix.size(); criteriaMatrixIndex++) {
			LOGGER.debug(who + "RBAC Criteria Matrix #" + criteriaMatrixIndex);
			logCriteriaMatrix(criteriaMatrix.get(criteriaMatrixIndex));
		}
	}

	//log the criteria matrix
	private void logCriteriaMatrix(List<FilterData> criteriaMatrix) {
		// Logs one tab-separated header, then one row per FilterData with join, operation, left
		// expression, right value and level in the same column order.
		String who = ":logCriteriaMatrix() - ";
		LOGGER.debug(who + "Criteria Header:\t" + "Join\t" + "Operation\t" + "Key Criteria\t" + "Value\t" + "Query Level");
		for (FilterData filterData : criteriaMatrix) {
			LOGGER.debug(who + "Criteria Row:\t" + filterData.getJoinOperation() + "\t" + filterData.getOperation()
					+ "\t" + filterData.getLExpression() + "\t" + filterData.getRValue()
					+ "\t" + filterData.getCurrentLevel());
		}
	}

	/**
	 * Copies each target's name into displayName, so the page shows the same text the name was
	 * built from.
	 */
	private void handleCustomizationForTargets(List<RecoveryTargetData> recoveryTargetDataList) {
		for(RecoveryTargetData recoveryTargetData : recoveryTargetDataList) {
			recoveryTargetData.setDisplayName(recoveryTargetData.getName());
		}
	}

	//get the snapshot server
	private String getSnapshotServer() {
		// Falls back to "NONE" until a host has been recorded.
		return snapshotServer == null ? "NONE" : snapshotServer;
	}

	// set the snapshot server
	private void setSnapshotServer(String cpServer) {
		snapshotServer = cpServer;
	}

	//get the backupId
	public String getBackupId() {
		// Returns "NONE" instead of null when no backup id has been set.
		return backupId == null ? "NONE" : backupId;
	}

	// set the backup Id
	public void setBackupId(String backupId) {
		this.backupId = backupId;
	}

	/**
	 * Holds the data format of the last matching fragment found by getRecoveryTargets, or
	 * UNDEFINED if none has matched.
	 */
	public DataFormat getDataFormat() {
		return dataFormat;
	}

	private void setDataFormat(DataFormat dataFormat) {
		this.dataFormat = dataFormat;
	}
}
