/*
 * Adds and removes protection-plan records for either a single RHV VM or a VM group identified by
 * the same asset id. Each public method first looks the id up as a VM through the asset
 * repository, and a NoDataException from that lookup is what sends control to the group repository
 * instead. Group operations need protect permission on both the manager namespace derived from the
 * group's filter constraint and the group's own access control id, while VM operations check only
 * the VM's access control id. Adding builds a new details record from the request and saves it;
 * removing finds the existing protection whose policy name and subscription id match the request,
 * drops it from the in-memory set and deletes it through the protection details repository.
 */
package com.cyvira.assetservice.providers.rhv.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.ProtectionModificationRequest;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetdbmodel.model.ActiveProtectionDetails;
import com.cyvira.assetservice.assetdbmodel.model.AllActiveProtectionDetails;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.rhv.accesscontrol.RhvAccessChecker;
import com.cyvira.assetservice.providers.rhv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.rhv.model.RhvAsset;
import com.cyvira.assetservice.providers.rhv.query.RhvQueryContext;
import com.cyvira.assetservice.providers.rhv.repository.RhvActiveProtectionDetailsRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetGroupRepository;
import com.cyvira.assetservice.providers.rhv.repository.RhvAssetRepository;
import com.cyvira.assetservice.providers.rhv.util.Constants;
import com.cyvira.assetservice.providers.rhv.util.LocalizableMessageKeys;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Service class for the protection operations
 */
@Component
public class RhvAssetProtectionService {

	/**
	 * Asset group database repo
	 */
	@Autowired
	private RhvAssetGroupRepository rhvAssetGroupRepository;
	
	/**
	 * Asset  database repo
	 */
	@Autowired
	private RhvAssetRepository rhvAssetRepository;
	
	/**
	 * Repository to manage active protection details and it is used to store/delete 
	 * asset protection details
	 */
	@Autowired
	private RhvActiveProtectionDetailsRepository activeProtectionDetailRepos;
	
	/**
	 * logger for the plug-in
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(RhvAssetProtectionService.class);
	
	/**
	 * RBAC authorization Service.
	 */
	@Autowired
	private RhvAccessChecker<Authorizable> rhvAccessChecker;
	
	/**
	 * message source to fetch localized error message
	 */
	@Autowired
	private MessageSource messageSource;
	

	/**
	 * Adds protection to the asset
	 * @param protectionDto
	 * @param rhvQueryContext 
	 */
	public void addProtection(ProtectionModificationRequestContextDto protectionDto, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) throws AssetServiceException, OperationFailedException  {
		
		// The single asset id in this request is tried first as a VM and then as a VM group.
		ProtectionModificationRequest addProtectionRequest = protectionDto.getModifyProtection();
		RhvAsset rhvAsset = null;
		try {
			// The group branch in the catch below runs only when this lookup throws
			// NoDataException; on a normal return the group repository is never consulted.
			rhvAsset = rhvAssetRepository.getAssetById(addProtectionRequest.getAssetId());
		}catch (NoDataException ex){
			AssetGroup group = rhvAssetGroupRepository.findGroupAssetById(addProtectionRequest.getAssetId(),WorkloadType.RHV.getDisplayName());
			// A null group means the id matched neither a VM nor a VM group, so the request is
			// rejected as a bad argument with a localized invalid-asset-id message.
			if (group == null) {
				throw new BadArgumentException(
						Collections.singletonList(LocalizableMessageKeys.ACTIVE_PROTECTION_INVALID_ASSET_ID.localize(messageSource, rhvQueryContext.getLocale())));
			}
			LOGGER.debug("Adding the protection details for the RHV VM group.");

			Namespace rhvMgrNamespace = Constants.getNamespaceForRhvMgr(group.getFilterConstraint());
			AuthorizationContext authContext = rhvQueryContext.getAuthContext();
			// The && short-circuits, so the group's access control id is checked only after the
			// namespace check passes; failing either one throws NoPermissionException naming the
			// group id.
			if (!(rhvAccessChecker.checkAccess(rhvMgrNamespace, authContext, Constants.RHV_OPERATION_PROTECT)
					&& rhvAccessChecker.checkAccess(group.getAccessControlId(), authContext,Constants.RHV_OPERATION_PROTECT))) {
				throw new NoPermissionException(
						Collections.singletonList(LocalizableMessageKeys.NO_PERMISSION_ASSET_GROUP_ID.localize(messageSource,rhvQueryContext.getLocale(), group.getId())));

			}

			// After the group path rhvAsset is still null, so the VM block below is skipped and
			// only the group record is saved.
			addGroupProtectionAndPersist(group, addProtectionRequest,rhvQueryContext.getLocale());
		}

		// A returned RhvAsset that wraps no asset is skipped as well, in which case nothing is
		// saved and the method returns without error.
		if(rhvAsset != null && rhvAsset.getAsset() != null) {
			LOGGER.debug("Adding protection details for VM.");
			// The VM path checks only the VM's own access control id, with no manager namespace
			// check.
			if (!rhvAccessChecker.checkAccess(rhvAsset.getAsset().getAccessControlId(), rhvQueryContext.getAuthContext(), Constants.RHV_OPERATION_PROTECT)) {
				throw new NoPermissionException(
						Collections.singletonList(LocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource, rhvQueryContext.getLocale(), rhvAsset.getAsset().getId())));
			}

			addProtectionAndPersist(rhvAsset, addProtectionRequest,rhvQueryContext.getLocale());
		}
		
	}

	/**
	 * Plan fields and the link to the VM's asset are copied only when the request is the
	 * ProtectionModificationRequestDto subtype; the save on the last line runs in either case.
	 */
	private void addProtectionAndPersist(RhvAsset rhvAsset, ProtectionModificationRequest addProtectionRequest,Locale locale) throws OperationFailedException {
		ActiveProtectionDetails activeProtectionDetails = new ActiveProtectionDetails();
		if (addProtectionRequest instanceof ProtectionModificationRequestDto){
			ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto) addProtectionRequest;
			activeProtectionDetails.setProtectionPlanName(dto.getProtectionPlanName());
			activeProtectionDetails.setSloId(dto.getSloId());
			activeProtectionDetails.setPolicyName(dto.getPolicyName());
			activeProtectionDetails.setSubscriptionId(dto.getSubscriptionId());
			activeProtectionDetails.setIsProtectionPlanCustomized(dto.getIsProtectionPlanCustomized());
			activeProtectionDetails.setAsset(rhvAsset.getAsset());
		}
		
		// The repository receives the caller's locale and may throw OperationFailedException,
		// which addProtection passes on to its caller.
		activeProtectionDetailRepos.saveActiveProtectionDetails(activeProtectionDetails, locale);
	}
	
	/**
	 * Group counterpart of addProtectionAndPersist: the same plan fields are copied, but the
	 * record is linked to the AssetGroup and saved through the group-specific repository method.
	 */
	private void addGroupProtectionAndPersist(AssetGroup group, ProtectionModificationRequest addProtectionRequest,Locale locale)
			throws OperationFailedException {
		AssetGroupActiveProtectionDetails groupProtectionDetails = new AssetGroupActiveProtectionDetails();
		if (addProtectionRequest instanceof ProtectionModificationRequestDto){
			ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto) addProtectionRequest;
			groupProtectionDetails.setProtectionPlanName(dto.getProtectionPlanName());
			groupProtectionDetails.setSloId(dto.getSloId());
			groupProtectionDetails.setPolicyName(dto.getPolicyName());
			groupProtectionDetails.setSubscriptionId(dto.getSubscriptionId());
			groupProtectionDetails.setIsProtectionPlanCustomized(dto.getIsProtectionPlanCustomized());
			groupProtectionDetails.setAssetGroup(group);
		}
		
		activeProtectionDetailRepos.saveVMGroupActiveProtectionDetails(groupProtectionDetails, locale);
	}
	
	/**
	 * Scans the VM's active protections for the first entry matching the request's policy name and
	 * subscription id, and stops at that first match.
	 */
	private void removeVmProtectionPlan(RhvAsset rhvAsset, ProtectionModificationRequest protectionDto,Locale locale) {
		LOGGER.debug("removing protection for vm...");
		Set<AllActiveProtectionDetails> activeProtections = rhvAsset.getAsset().getActiveProtectionDetails();
		AllActiveProtectionDetails removedActiveProtections = null;
		for (Iterator<AllActiveProtectionDetails> activeProtectionDetailsIterator = activeProtections
				.iterator(); activeProtectionDetailsIterator.hasNext();) {
			AllActiveProtectionDetails activeProtection = activeProtectionDetailsIterator.next();

			// If the request is not the DTO subtype every entry is skipped, nothing can match, and
			// the not-found exception below is thrown.
			if (!(protectionDto instanceof ProtectionModificationRequestDto))
				continue;
			ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto) protectionDto;

			if (isActiveProtectionEquals(activeProtection, dto)) {
				removedActiveProtections = activeProtection;
				// Removing through the iterator drops the entry from the asset's own set while it
				// is being iterated, which a direct Set.remove inside the loop would not allow.
				activeProtectionDetailsIterator.remove();
				break;
			}
		}
		// Finding no match is treated as a caller error, reported with a localized message naming
		// the requested asset id.
		if (null == removedActiveProtections) {
			LOGGER.error("Unable to find matching protections for the RHV asset with asset ID: " + protectionDto.getAssetId());
			throw new BadArgumentException(
					LocalizableMessageKeys.ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET.localize(messageSource,locale, protectionDto.getAssetId()));
		}
		// The delete is keyed by the removed entry's subscription id and asset id rather than by
		// passing the entry object.
		activeProtectionDetailRepos.deleteActiveProtectionDetails(removedActiveProtections.getSubscriptionId(), removedActiveProtections.getAssetId(),locale);

	}
	
	/**
	 * Group counterpart of removeVmProtectionPlan, working on the group's active protections with
	 * the same matching rule and not-found handling.
	 */
	private void removeVmGroupProtectionPlan(AssetGroup assetGroup, ProtectionModificationRequest protectionDto,
			Locale locale) {
		LOGGER.debug("removing protection for vm group...");
		Set<AssetGroupActiveProtectionDetails> groupActiveProtections = assetGroup.getActiveProtections();
		AssetGroupActiveProtectionDetails removedProtections = null;
		for (Iterator<AssetGroupActiveProtectionDetails> activeProtectionDetailsIterator = groupActiveProtections
				.iterator(); activeProtectionDetailsIterator.hasNext();) {
			AssetGroupActiveProtectionDetails details = activeProtectionDetailsIterator.next();

			if (!(protectionDto instanceof ProtectionModificationRequestDto))
				continue;
			ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto) protectionDto;
			if (isGroupActiveProtectionEquals(details, dto)) {
				removedProtections = details;
				activeProtectionDetailsIterator.remove();
				break;
			}
		}
		if (null == removedProtections) {
			LOGGER.error("No matching group protections found for assetid: " + protectionDto.getAssetId());
			throw new BadArgumentException(Collections.singletonList(
					LocalizableMessageKeys.ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET.localize(messageSource,locale, protectionDto.getAssetId())));
		}
		// Unlike the VM path, the delete is given the removed details object itself.
		activeProtectionDetailRepos.deleteVMGroupActiveProtectionDetails(removedProtections, locale);

	}
	
	/**
	 * Both fields must be equal: a request with policy "Gold" and subscription "S1" matches an
	 * entry with "Gold"/"S1" but not one with "Gold"/"S2". The request's values are dereferenced,
	 * so the request must carry both.
	 */
	private boolean isActiveProtectionEquals(AllActiveProtectionDetails activeProtection,
			ProtectionModificationRequestDto modificationRequest) {
		return modificationRequest.getPolicyName().equals(activeProtection.getPolicyName())
				&& modificationRequest.getSubscriptionId().equals(activeProtection.getSubscriptionId());
	}

	/**
	 * Same matching rule as isActiveProtectionEquals, applied to group protection records.
	 */
	private boolean isGroupActiveProtectionEquals(AssetGroupActiveProtectionDetails groupProtection,
			ProtectionModificationRequestDto modificationRequest) {
		return modificationRequest.getPolicyName().equals(groupProtection.getPolicyName())
				&& modificationRequest.getSubscriptionId().equals(groupProtection.getSubscriptionId());
	}

	/**
	 * Removes the protection plan
	 * @param modificationRequest
	 * @param rhvQueryContext 
	 * @throws AssetServiceException 
	 */
	public void removeProtectionPlan(ProtectionModificationRequest modificationRequest, RhvQueryContext<? extends CyviRaResource> rhvQueryContext) throws AssetServiceException {
		// As in addProtection, the id is resolved first as a VM, and only a NoDataException from
		// that lookup leads to the group lookup.
		RhvAsset rhvAsset = null;
		String assetId = modificationRequest.getAssetId();
		try {
			LOGGER.debug("Check if vm exists with assetid: " + assetId);
			rhvAsset = rhvAssetRepository.getAssetById(assetId);
		}catch (NoDataException ex){
			LOGGER.debug("Unable to find a VM with the asset ID: " + assetId + ". Checking the VM group for this asset ID.");

			AssetGroup assetGroup = rhvAssetGroupRepository.findGroupAssetById(assetId,WorkloadType.RHV.getDisplayName());

			// Neither a VM nor a group exists with this id, so the request is rejected as a bad
			// argument.
			if (assetGroup == null) {
				String error = "No RHV asset found for asset ID: " + assetId;
				LOGGER.debug(error);
				throw new BadArgumentException(
						Collections.singletonList(LocalizableMessageKeys.ACTIVE_PROTECTION_INVALID_ASSET_ID.localize(messageSource, rhvQueryContext.getLocale())));

			}

			// Removal from a group checks both the manager namespace and the group's access
			// control id, as when adding.
			Namespace rhvMgrNamespace = Constants.getNamespaceForRhvMgr(assetGroup.getFilterConstraint());
			AuthorizationContext authContext = rhvQueryContext.getAuthContext();
			if (!(rhvAccessChecker.checkAccess(rhvMgrNamespace, authContext, Constants.RHV_OPERATION_PROTECT)
					&& rhvAccessChecker.checkAccess(assetGroup.getAccessControlId(), authContext, Constants.RHV_OPERATION_PROTECT))) {
				throw new NoPermissionException( Collections.singletonList(LocalizableMessageKeys.NO_PERMISSION_ASSET_GROUP_ID.localize(messageSource, rhvQueryContext.getLocale(), assetGroup.getId())));
			}

			// rhvAsset stays null on this path, so the VM removal block below does not run.
			removeVmGroupProtectionPlan(assetGroup, modificationRequest,rhvQueryContext.getLocale());
		}
		// The VM branch requires only protect permission on the VM's access control id before
		// removing its matching protection.
		if(rhvAsset != null) {
			if(!rhvAccessChecker.checkAccess(rhvAsset.getAsset().getAccessControlId(),rhvQueryContext.getAuthContext(),Constants.RHV_OPERATION_PROTECT)) {
				throw new NoPermissionException( Collections.singletonList(LocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource,rhvQueryContext.getLocale(),rhvAsset.getAsset().getId())));
			}

			removeVmProtectionPlan(rhvAsset, modificationRequest,rhvQueryContext.getLocale());
		}


	}
}
