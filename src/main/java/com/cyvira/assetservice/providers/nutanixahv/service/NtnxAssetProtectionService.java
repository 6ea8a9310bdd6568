/*
 * Adds or removes an active protection record for a Nutanix asset ID. The ID is first treated as a
 * VM group and, only when a NoDataException reaches the outer catch, as a single VM. Both public
 * methods take the same path: look up the target, check the PROTECT operation through the access
 * checker, then build or find the protection record and pass it to the active-protection
 * repository to save or delete. Adding protection to a group also needs PROTECT access on the
 * cluster named by each server in the group. Unknown IDs or clusters raise BadArgumentException
 * and denied access raises NoPermissionException, with messages localized through the message
 * source and the context's locale.
 */
package com.cyvira.assetservice.providers.nutanixahv.service;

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
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupServer;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.converter.AhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxActiveProtectionDetailsRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestContextDto;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;

/**
 * Spring creates this bean and injects its collaborators, and the service keeps no per-request
 * state, so each call works only from its arguments.
 */
@Component
public class NtnxAssetProtectionService {

    @Autowired
    private NtnxAssetRepository ntnxAssetRepository;

    @Autowired
    private NtnxAssetGroupRepository ntnxAssetGroupRepository;

    /**
     * Saves and deletes both per-VM and per-group protection records, and each successful add or
     * remove path ends with exactly one call to it.
     */
    @Autowired
    private NtnxActiveProtectionDetailsRepository activeProtectionDetailRepos;

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(NtnxAssetProtectionService.class);

    /**
     * Decides whether the caller's auth context may run the PROTECT operation on an access-control
     * ID or namespace, and every path consults it before a record is saved or deleted.
     */
    @Autowired
    private NtnxAccessChecker<Authorizable> ntnxAccessChecker;

    @Autowired
    private AhvAssetGroupObjectConverter ntnxAssetGroupObjectConverter;

    /**
     * Turns the localizable message keys into exception text, using the locale taken from the
     * query context.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Add active protection details to a Nutanix VM Group, or to a VM if no group matches the asset ID.
     *
     * @param protectionDto Include the ProtectionModificationRequest
     *                      which will contain the details of the active protection to add
     * @throws AssetServiceException
     */
    public void addProtection(ProtectionModificationRequestContextDto protectionDto,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext)
            throws AssetServiceException,OperationFailedException {

        // The request carries both the asset ID to look up and the protection fields that are
        // copied into the new record.
        ProtectionModificationRequest addProtectionRequest = protectionDto.getModifyProtection();
        NtnxAsset ntnxAsset = null;
        try {
            LOGGER.debug("Checking a VM group for asset ID: " + addProtectionRequest.getAssetId());
            // Any NoDataException raised in this try block, such as one from this lookup, sends
            // control to the catch block, which retries the same ID as a single VM.
            AssetGroup ntnxGroup = ntnxAssetGroupRepository.findGroupAssetById(
                    addProtectionRequest.getAssetId(),
                    ntnxQueryContext.getLocale());

            // A null group counts as an invalid ID and does not fall back to the VM lookup; only a
            // NoDataException does.
            if (ntnxGroup == null) {
                throw new BadArgumentException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_INVALID_ASSET_ID
                                .localize(messageSource, ntnxQueryContext.getLocale())));
            }

            LOGGER.debug("Adding protection details for VM Group.");
            // Access is checked before anything is saved, so a denied group or cluster leaves no
            // protection record behind.
            checkProtectAccessForGroup(ntnxGroup, ntnxQueryContext);

            addGroupProtectionAndPersist(ntnxGroup, addProtectionRequest,
                    ntnxQueryContext.getLocale());
        } catch (NoDataException ex) {
            LOGGER.debug("No VM Group found for asset ID:" + addProtectionRequest.getAssetId()
                    + ". Checking a VM for this asset ID.");
            ntnxAsset = ntnxAssetRepository.findById(addProtectionRequest.getAssetId(),
                    ntnxQueryContext.getLocale());

            // Both the wrapper and its inner asset must be present, because the namespace and the
            // saved record both come from the inner asset.
            if (ntnxAsset == null || ntnxAsset.getAsset() == null) {
                throw new BadArgumentException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_INVALID_ASSET_ID
                                .localize(messageSource, ntnxQueryContext.getLocale())));
            }

            LOGGER.debug("Adding protection details for VM.");
            // The VM's access-control ID is parsed into a Namespace here, whereas the group paths
            // pass their access-control ID to the checker directly.
            Namespace namespace = Namespace.fromString(
                    ntnxAsset.getAsset().getAccessControlId());

            if (!ntnxAccessChecker.checkAccess(namespace, ntnxQueryContext.getAuthContext(),
                    AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
                // The denial message names the id parameter from the context's criteria query
                // rather than the request's asset ID.
                String id = (String) ntnxQueryContext.getNtnxCriteriaQuery().getParameters().get("id");
                throw new NoPermissionException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource,
                                ntnxQueryContext.getLocale(),
                                AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE, id)));
            }

            // Reached only when the VM exists and PROTECT access has been granted on its
            // namespace.
            addProtectionAndPersist(ntnxAsset, addProtectionRequest, ntnxQueryContext.getLocale());
        }
    }

    /**
     * Check access control on Asset Group and also on it's servers, whether user have the required PROTECT permission to protect the Asset Group
     *
     * @param ntnxGroup Asset Group for which we protect
     * @param ntnxQueryContext
     * @throws AssetServiceException
     */
    private void checkProtectAccessForGroup(AssetGroup ntnxGroup,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) {

        // Check if PROTECT operation can be executed by user on Asset Group
        if (!ntnxAccessChecker.checkAccess(ntnxGroup.getAccessControlId(),
                ntnxQueryContext.getAuthContext(),
                AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
            LOGGER.error("The user does not have permissions to run the PROTECT operation on Asset Group "
                    + ntnxGroup.getDisplayName());
            throw new NoPermissionException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource,
                            ntnxQueryContext.getLocale(), AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE,
                            ntnxGroup.getId())));
        }

        // Check if PROTECT operations can be executed by user on servers in Asset Group
        for (AssetGroupServer server : ntnxGroup.getServers()) {
            // Each server name is looked up as a cluster. The first denied or unknown cluster
            // throws and ends the loop, so the whole group is rejected, and a group with no
            // servers needs only the group-level check above.
            try {
                NtnxAssetCluster assetCluster = ntnxAssetRepository.findClusterByName(
                        server.getServerName(), ntnxQueryContext.getLocale());

                if (!ntnxAccessChecker.checkAccess(assetCluster.getAccessControlId(),
                        ntnxQueryContext.getAuthContext(),
                        AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
                    LOGGER.error(
                            "The user does not have permissions to run the PROTECT operation on cluster: "
                                    + assetCluster.getClusterName());
                    throw new NoPermissionException(Collections.singletonList(
                            NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource,
                                    ntnxQueryContext.getLocale(),
                                    AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE,
                                    assetCluster.getGuid())));
                }
            } catch (NoDataException e) {
                LOGGER.error("Cluster " + server.getServerName()
                        + " added in VM Group " + ntnxGroup.getDisplayName()
                        + " is not found. Protection of such VM Group is not supported.");
                // A missing cluster becomes a BadArgumentException naming the group and the
                // server. Because the NoDataException is caught here, it never reaches
                // addProtection's catch block and cannot trigger the VM fallback.
                throw new BadArgumentException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_CLUSTER_NOT_FOUND_FOR_ASSET
                                .localize(messageSource,
                                        ntnxQueryContext.getLocale(),
                                        ntnxGroup.getDisplayName(),
                                        server.getServerName())));
            }
        }
    }

    /**
     * Add active protection to Nutanix Individual Asset
     * @param ntnxAsset asset to which active protection will be added
     * @param addProtectionRequest contains all the details of active protection
     * @param locale locale object
     */
    private void addProtectionAndPersist(NtnxAsset ntnxAsset,
            ProtectionModificationRequest addProtectionRequest, Locale locale)
            throws OperationFailedException{

        // The details object starts empty and is filled only from a
        // ProtectionModificationRequestDto; for any other request type it still reaches the
        // repository, with no fields and no asset set.
        ActiveProtectionDetails activeProtectionDetails = new ActiveProtectionDetails();

        if(addProtectionRequest instanceof ProtectionModificationRequestDto){
            ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto)addProtectionRequest;
            activeProtectionDetails.setProtectionPlanName(dto.getProtectionPlanName());
            activeProtectionDetails.setSloId(dto.getSloId());
            activeProtectionDetails.setPolicyName(dto.getPolicyName());
            activeProtectionDetails.setSubscriptionId(dto.getSubscriptionId());
            activeProtectionDetails.setIsProtectionPlanCustomized(dto.getIsProtectionPlanCustomized());
            // Links the record to the VM's inner asset, the same object whose access-control ID
            // was checked.
            activeProtectionDetails.setAsset(ntnxAsset.getAsset());
        }
        activeProtectionDetailRepos.saveActiveProtectionDetails(activeProtectionDetails, locale);
    }

    /**
     * Add active protection to Nutanix Group Asset
     * @param ntnxGroup Group Asset to which protection will be added
     * @param addProtectionRequest contains all the details of active protection
     * @param locale locale object
     */
    private void addGroupProtectionAndPersist(AssetGroup ntnxGroup,
            ProtectionModificationRequest addProtectionRequest, Locale locale) {

        // Built the same way as the per-VM record: fields are copied only from a
        // ProtectionModificationRequestDto, and the object is saved either way.
        AssetGroupActiveProtectionDetails groupProtectionDetails = new AssetGroupActiveProtectionDetails();

        if(addProtectionRequest instanceof ProtectionModificationRequestDto){
            ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto)addProtectionRequest;
            groupProtectionDetails.setProtectionPlanName(dto.getProtectionPlanName());
            groupProtectionDetails.setSloId(dto.getSloId());
            groupProtectionDetails.setPolicyName(dto.getPolicyName());
            groupProtectionDetails.setSubscriptionId(dto.getSubscriptionId());
            groupProtectionDetails.setIsProtectionPlanCustomized(dto.getIsProtectionPlanCustomized());
            // Links the record to the group that passed the group and cluster access checks.
            groupProtectionDetails.setAssetGroup(ntnxGroup);
        }
        activeProtectionDetailRepos.saveAssetGroupActiveProtectionDetails(groupProtectionDetails, locale);
    }

    /**
     * Remove protection plan details from the Nutanix VM Group or VM
     *
     * @param removeProtectionRequest Contains details of the protection to remove from the asset
     */
    public void removeProtectionPlan(ProtectionModificationRequest removeProtectionRequest,
            NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext) throws AssetServiceException {
        NtnxAsset ntnxAsset = null;
        String assetId = removeProtectionRequest.getAssetId();

        try {
            LOGGER.debug("Checking a VM group for asset ID: " + assetId);
            AssetGroup ntnxGroup = ntnxAssetGroupRepository.findGroupAssetById(assetId,
                    ntnxQueryContext.getLocale());
            // As in addProtection, a null group is an invalid ID, while a NoDataException moves on
            // to the VM path.
            if (ntnxGroup == null) {
                throw new BadArgumentException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_INVALID_ASSET_ID
                                .localize(messageSource, ntnxQueryContext.getLocale())));
            }

            // Removal checks PROTECT only on the group itself, not on the clusters of its servers
            // as adding does.
            if (!ntnxAccessChecker.checkAccess(
                    ntnxGroup.getAccessControlId(), ntnxQueryContext.getAuthContext(),
                    AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
                LOGGER.error("User does not have PROTECT permission on Asset Group "
                        + ntnxGroup.getDisplayName());
                throw new NoPermissionException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource,
                                ntnxQueryContext.getLocale(),
                                AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE,
                                ntnxGroup.getId())));
            }

            removeVmGroupProtectionPlan(ntnxGroup, removeProtectionRequest,
                    ntnxQueryContext.getLocale());
        } catch (NoDataException ex) {
            LOGGER.debug("No VM Group found for asset ID:"
                    + assetId + ". Checking a VM for this asset ID.");
            ntnxAsset = ntnxAssetRepository.findById(assetId,
                    ntnxQueryContext.getLocale());

            // Only a null wrapper is rejected here; the inner asset is used next for both the
            // namespace and the denial message.
            if (ntnxAsset == null) {
                throw new BadArgumentException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_INVALID_ASSET_ID
                                .localize(messageSource, ntnxQueryContext.getLocale())));
            }

            Namespace namespace = Namespace.fromString(
                    ntnxAsset.getAsset().getAccessControlId());
            if (!ntnxAccessChecker.checkAccess(namespace, ntnxQueryContext.getAuthContext(),
                    AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE)) {
                // Here the denial message names the inner asset's own ID.
                throw new NoPermissionException(Collections.singletonList(
                        NutanixAhvLocalizableMessageKeys.NO_PERMISSION_ASSET_ID.localize(messageSource,
                                ntnxQueryContext.getLocale(),
                                AccessControlConstants.NUTANIX_PROTECT_OPERATION_NAMESPACE,
                                ntnxAsset.getAsset().getId())));
            }

            // Reached only after the VM is found and PROTECT access is granted.
            removeVmProtectionPlan(ntnxAsset, removeProtectionRequest, ntnxQueryContext.getLocale());
        }
    }

    /**
     * Finds the first protection on the VM's inner asset whose policy name and subscription ID
     * equal the request's, removes it from the in-memory set, and then deletes the stored record.
     * For example, with protections (P1, S1) and (P2, S1), a request for P2 and S1 removes only
     * the second. No match, or a request that is not a ProtectionModificationRequestDto, raises
     * BadArgumentException.
     */
    private void removeVmProtectionPlan(NtnxAsset ntnxAsset,
            ProtectionModificationRequest protectionDto, Locale locale) {

        LOGGER.debug("Removing protection for VM " + ntnxAsset.getAsset().getDisplayName()
                + " with asset ID: " + ntnxAsset.getAssetId() + " and subscription ID: "
                + protectionDto.getSubscriptionId());

        Set<AllActiveProtectionDetails> activeProtections = ntnxAsset.getAsset().getActiveProtectionDetails();

        AllActiveProtectionDetails removedActiveProtections = null;
        Iterator activeProtectionDetailsIterator = activeProtections.iterator();
        while (activeProtectionDetailsIterator.hasNext()) {

            AllActiveProtectionDetails activeProtection = (AllActiveProtectionDetails) activeProtectionDetailsIterator.next();

            if (protectionDto instanceof ProtectionModificationRequestDto) {
                ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto)protectionDto;
                if (isActiveProtectionEquals(activeProtection, dto)) {
                    removedActiveProtections = activeProtection;
                    // Iterator.remove is the way to change the set while iterating over it, and
                    // break stops the loop after the first match, so at most one protection is
                    // removed per call.
                    activeProtectionDetailsIterator.remove();
                    break;
                }
            }
        }
        if(removedActiveProtections == null){
            LOGGER.error("Unable to find matching protections for the AHV asset with asset ID: "
                    + protectionDto.getAssetId());
            throw new BadArgumentException(NutanixAhvLocalizableMessageKeys.
                    ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET.localize(messageSource, locale,
                    protectionDto.getAssetId()));
        }

        // The delete uses the matched record's own subscription ID and asset ID, not the values in
        // the request.
        activeProtectionDetailRepos.deleteActiveProtectionDetails(removedActiveProtections.getSubscriptionId(),
                removedActiveProtections.getAssetId(), locale);
    }

    /**
     * Finds the first group protection whose subscription ID equals the request's, ignoring the
     * policy name, and deletes the stored record by that subscription ID and the group's asset
     * group ID. The match is not removed from the group's in-memory set here. With records (S1)
     * and (S2), a request for S2 deletes the S2 record, and no match raises BadArgumentException.
     */
    private void removeVmGroupProtectionPlan(AssetGroup ntnxGroup,
            ProtectionModificationRequest protectionDto, Locale locale) {

        LOGGER.debug("Removing protection for VM Group " + ntnxGroup.getDisplayName()
                + " with group ID: " + ntnxGroup.getAssetGroupId() + " and subscription ID: "
                + protectionDto.getSubscriptionId());

        Set<AssetGroupActiveProtectionDetails> groupActiveProtections = ntnxGroup.getActiveProtections();

        AssetGroupActiveProtectionDetails removedProtections = null;
        Iterator activeProtectionDetailsIterator = groupActiveProtections.iterator();
        while (activeProtectionDetailsIterator.hasNext()) {

            AssetGroupActiveProtectionDetails details = (AssetGroupActiveProtectionDetails)activeProtectionDetailsIterator.next();

            if (protectionDto instanceof ProtectionModificationRequestDto) {
                ProtectionModificationRequestDto dto = (ProtectionModificationRequestDto)protectionDto;
                if (isGroupActiveProtectionEquals(details, dto)) {
                    removedProtections = details;
                    break;
                }
            }
        }
        if(removedProtections == null){
            LOGGER.error("No matching VM Group protections found for asset ID: "
                    + protectionDto.getAssetId());
            throw new BadArgumentException(Collections.singletonList(
                    NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_DETAILS_NOT_FOUND_FOR_ASSET.localize(messageSource, locale,
                    protectionDto.getAssetId())));
        }

        // The group ID comes from the matched record's own link to its asset group.
        activeProtectionDetailRepos.deleteGroupActiveProtectionDetails(removedProtections.getSubscriptionId(),
                removedProtections.getAssetGroup().getAssetGroupId(), locale);
    }

    /**
     * Matches on both policy name and subscription ID. Because equals is called on the request's
     * values, those two must be non-null, while null values on the stored record just give false.
     */
    private boolean isActiveProtectionEquals(AllActiveProtectionDetails activeProtection, ProtectionModificationRequestDto modificationRequest) {
        return (modificationRequest.getPolicyName().equals(activeProtection.getPolicyName()) &&
                modificationRequest.getSubscriptionId().equals(activeProtection.getSubscriptionId()));
    }

    private boolean isGroupActiveProtectionEquals(AssetGroupActiveProtectionDetails groupProtection,
            ProtectionModificationRequestDto modificationRequest) {

        // Group protections match on subscription ID alone, so the request's policy name plays no
        // part when removing protection from a group.
        return modificationRequest.getSubscriptionId().equals(groupProtection.getSubscriptionId());
    }
}
