/*
 * Deletes a single Nutanix AHV asset (a VM, a container, a cluster or a VM group), chosen by the
 * asset type string in a delete-context DTO. Each branch loads the entity from a repository and
 * checks the caller's delete permission against the entity's namespace. It refuses the delete
 * while protection, recovery points or mapped VMs remain. Otherwise it hands removal to the
 * unregister-and-remove transaction service and then publishes an audit event through Spring's
 * event publisher. Most refusals are reported by writing a FAILED work item under the DTO's
 * correlation id, but a denied cluster delete throws NoPermissionException instead.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroup;
import com.cyvira.assetservice.assetgroupmodel.model.AssetGroupActiveProtectionDetails;
import com.cyvira.assetservice.providers.nutanixahv.accesscontrol.NtnxAccessChecker;
import com.cyvira.assetservice.providers.nutanixahv.audit.DeleteNtnxAssetAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.DeleteNtnxAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetClusterAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAssetContainerAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.NtnxAuditEventTypeEnum;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxAssetAuditEvents;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxAssetClusterAuditEvent;
import com.cyvira.assetservice.providers.nutanixahv.audit.UnAuthorizedNtnxAssetGroupAuditEvents;
import com.cyvira.assetservice.providers.nutanixahv.converter.AhvAssetGroupObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.converter.NtnxAssetObjectConverter;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDeleteContextDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetDto;
import com.cyvira.assetservice.providers.nutanixahv.dto.NtnxAssetGroupDto;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAsset;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetCluster;
import com.cyvira.assetservice.providers.nutanixahv.model.NtnxAssetContainer;
import com.cyvira.assetservice.providers.nutanixahv.query.NtnxQueryContext;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetGroupRepository;
import com.cyvira.assetservice.providers.nutanixahv.repository.NtnxAssetRepository;
import com.cyvira.assetservice.providers.nutanixahv.util.AccessControlConstants;
import com.cyvira.assetservice.providers.nutanixahv.util.NutanixAhvLocalizableMessageKeys;
import com.cyvira.assetservicecommon.recoverypoint.RecoveryPointPresenceClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.resource.CyviRaResource;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean whose collaborators are all field-injected; the single public method runs inside one
 * Spring transaction, so a runtime exception from any step rolls back the removal work done so
 * far.
 */
@Component
public class NtnxAssetDeleteService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxAssetDeleteService.class);

    @Autowired
    private NtnxAssetRepository ntnxAssetRepo;

    @Autowired
    private NtnxAssetGroupRepository ntnxAssetGroupRepo;

    /**
     * Decides whether the caller's authorization context may perform the Nutanix delete operation
     * on a namespace; the cluster and group branches always consult it, while the VM and container
     * branches consult it only for the delete-assets query.
     */
    @Autowired
    private NtnxAccessChecker<NtnxAsset> ntnxAccessChecker;

    @Autowired
    private ApplicationEventPublisher eventPublisher;

    @Autowired
    private NtnxAssetObjectConverter converter;

    @Autowired
    private AhvAssetGroupObjectConverter assetGroupConverter;

    @Autowired
    private MessageSource messageSource;

    /**
     * Performs the actual unregister and removal of each kind of entity; every branch calls it
     * only after its permission and state checks have passed.
     */
    @Autowired
    private NtnxAssetUnregisterAndRemoveTransactionService ntnxUnregisterAndRemoveTransactionService;

    /**
     * Consulted only for VMs, after the active-protection check, with the asset's
     * provider-generated id and the provider name AHV.
     */
    @Autowired
    private RecoveryPointPresenceClient recoveryPointPresenceClient;

    private NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext;

    public NtnxAssetDeleteService(NtnxQueryContext<? extends CyviRaResource> ntnxQuerycontext) {
        this.ntnxQuerycontext = ntnxQuerycontext;
    }

    /**
     * Deletes the asset described by the given DTO after checking delete permission for it
     *
     * @param ntnxQueryContext ntnxQueryContext
     * @param dto              asset id, asset type and correlation id of the asset to delete
     */
    @Transactional
    public void deleteNtnxAsset(NtnxQueryContext<? extends CyviRaResource> ntnxQueryContext,
            NtnxAssetDeleteContextDto dto) {
        // Prefix for log lines so messages from this method can be told apart from the audit
        // helpers' own prefixes.
        String who = "deleteNtnxAsset -  ";
        // Every work item written below, success or failure, is tagged with this correlation id so
        // the caller can match results to its request.
        String correlationId = dto.getCorrelationId();

        // Dispatch is on the exact, case-sensitive type string; any value other than the four
        // cases falls to default, and a null type makes the String switch throw
        // NullPointerException before any branch runs.
        switch (dto.getAssetType()) {
        case "vm": {
            LOGGER.debug(who + "vm asset type is provided for deletion");
            NtnxAsset asset = null;
            try {
                // Only NoDataException is caught here, so other repository failures propagate out
                // of the transactional method.
                asset = ntnxAssetRepo.findById(dto.getAssetId(), ntnxQueryContext.getLocale());
            } catch (NoDataException ex) {
                // A missing VM is reported as a FAILED work item naming the requested id, and
                // asset stays null so the rest of the branch is skipped.
                ntnxQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100,
                        correlationId, NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, ntnxQueryContext.getLocale(),
                                dto.getAssetId()));
                LOGGER.error("AHV VM Asset DELETE failed. " + ex.getLocalizedMessage());
            }

            // The DTO is built once, before any check, because both the unauthorized audit and the
            // post-removal delete audit need it.
            if (asset != null) {
                //Convert entity to DTO
                NtnxAssetDto assetDto = converter.convertNutanixAssetToNtnxAssetDto(asset, null, null);
                // Namespace used for the permission check; it comes from the VM entity itself, not
                // from the DTO.
                Namespace namespace = asset.getNamespace();

                //Check ACM permission for Asset only in delete-assets API
                if ("delete-assets".equals(ntnxQueryContext.getNtnxCriteriaQuery().getQueryName())
                        && !(ntnxAccessChecker.checkAccess(namespace, ntnxQueryContext.getAuthContext(), AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE))) {
                    // The unauthorized audit is published before the FAILED work item, and the
                    // return stops the branch before the protection and recovery-point checks, so
                    // nothing is removed.
                    auditDeleteAssetUnauthorizedOperation(assetDto, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_DELETE_UNAUTHORIZED_EVENT,
                            ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
                    ntnxQueryContext.getOperationResponseWrapper().updateWorkItemResponse("FAILED", null, 100, correlationId,
                            NutanixAhvLocalizableMessageKeys.NO_PERMISSION_DELETE_VM.localize(messageSource, ntnxQueryContext.getLocale(),
                                    AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE.toString()));
                    return;
                }

                // CollectionUtils.isEmpty treats a null collection as empty, so a VM whose
                // protection details are null passes this check just like one with an empty set;
                // one or more active protections blocks the delete.
                if (!CollectionUtils.isEmpty(asset.getAsset().getAllActiveProtectionDetails())) {
                    ntnxQueryContext.getOperationResponseWrapper()
                            .updateWorkItemResponse("FAILED", null, 100, correlationId, NutanixAhvLocalizableMessageKeys.
                                    ASSETS_DELETE_ERROR_ACTIVE_PROTECTION.localize(messageSource, ntnxQueryContext.getLocale(), dto.getAssetId()));
                    return;
                }

                // Reached only when no active protection remains; for example, a VM with no
                // protection but existing recovery points is still refused here with the
                // recovery-point message.
                if (recoveryPointPresenceClient.hasRecoveryPoints(asset.getAsset().getProviderGeneratedId(), "AHV")) {
                    ntnxQueryContext.getOperationResponseWrapper()
                            .updateWorkItemResponse("FAILED", null, 100, correlationId, NutanixAhvLocalizableMessageKeys.
                                    ASSETS_DELETE_ERROR_RECOVERY_POINT.localize(messageSource, ntnxQueryContext.getLocale(), dto.getAssetId()));
                    return;
                }
                // Removal happens before the audit, so if unregistering throws, no delete audit is
                // published and the transaction is rolled back.
                ntnxUnregisterAndRemoveTransactionService.unregisterAndRemoveNtnxVM(asset, ntnxQueryContext, correlationId);
                // The audit uses the DTO captured before removal, so it still describes the VM
                // that was deleted.
                auditDeleteAssetConfiguration(assetDto, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_DELETE_EVENT,
                        ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
            }
            // Without this break the VM case would fall into the container case.
            break;
        }

        case "container": {
            NtnxAssetContainer ntnxAssetContainer = null;
            try {
                // Containers are looked up through the asset repository, not a separate container
                // repository.
                ntnxAssetContainer = ntnxAssetRepo.findContainerById(dto.getAssetId(), ntnxQueryContext.getLocale());
            } catch (NoDataException ex) {
                LOGGER.error("AHV container asset delete failed. " + ex.getLocalizedMessage());
                // Same not-found handling as the VM branch: a FAILED work item is written, and the
                // null container skips the rest of the branch.
                ntnxQueryContext.getOperationResponseWrapper()
                        .updateWorkItemResponse("FAILED", null, 100, correlationId,
                                NutanixAhvLocalizableMessageKeys.ASSET_NOT_EXIST.localize(messageSource, ntnxQueryContext.getLocale(),
                                        dto.getAssetId()));
            }

            // Unlike the cluster branch, the container's access-control id is passed straight to
            // the checker rather than parsed into a Namespace first.
            if (ntnxAssetContainer != null) {
                //Check ACM permission for Container only in delete-assets API
                if ("delete-assets".equals(ntnxQueryContext.getNtnxCriteriaQuery().getQueryName()) && !(ntnxAccessChecker
                        .checkAccess(ntnxAssetContainer.getAccessControlId(), ntnxQueryContext.getAuthContext(),
                                AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE))) {
                    // The unauthorized audit records the delete permission name; the success audit
                    // further down passes null in that position.
                    auditDeleteContainer(ntnxAssetContainer, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CONTAINER_DELETE_UNAUTHORIZED_EVENT,
                            AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE.toString(), ntnxQueryContext.getPrincipal(), ntnxQueryContext
                                    .getLocale());
                    LOGGER.error(who + "No DELETE permission for container: " + ntnxAssetContainer.getContainerName());
                    ntnxQueryContext.getOperationResponseWrapper()
                            .updateWorkItemResponse("FAILED", null, 100, correlationId,
                                    NutanixAhvLocalizableMessageKeys.
                                            NO_PERMISSION_DELETE_CONTAINER.localize(messageSource, ntnxQueryContext.getLocale(),
                                                    AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE.toString()));
                    // Returning here keeps an unauthorized caller from reaching the mapped-VM
                    // check and learning whether the container holds VMs.
                    return;
                }

                // Only a container with a known, empty asset list may be deleted
                if (ntnxAssetContainer.getAssets() == null || !ntnxAssetContainer.getAssets().isEmpty()) {
                    // A null asset list is refused just like a non-empty one. For example, a
                    // container holding two VMs is refused with
                    // CONTAINER_DELETE_ERROR_FOUND_MAPPED_VM, and only an empty, non-null list
                    // reaches the removal path.
                    LOGGER.error(who + "Container [" + ntnxAssetContainer.getContainerName() + "] " + "is associated with VM assets, delete of "
                            + "the container is not allowed.");
                    ntnxQueryContext.getOperationResponseWrapper()
                            .updateWorkItemResponse("FAILED", null, 100, correlationId,
                                    NutanixAhvLocalizableMessageKeys.
                                            CONTAINER_DELETE_ERROR_FOUND_MAPPED_VM.localize(messageSource, ntnxQueryContext.getLocale(),
                                                    dto.getAssetId()));
                } else {
                    //Unregister and remove the container
                    ntnxUnregisterAndRemoveTransactionService.unregisterAndRemoveNtnxContainer(ntnxAssetContainer, ntnxQueryContext, correlationId);
                    // Published only after removal succeeds, with a null permission because no
                    // permission failure is being recorded.
                    auditDeleteContainer(ntnxAssetContainer, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CONTAINER_DELETE_EVENT,
                            null, ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
                }
            }
            // Ends the container case so it cannot fall into the cluster case.
            break;
        }

        case "cluster": {
            LOGGER.debug(who + "Cluster asset type is provided for deletion");
            NtnxAssetCluster ntnxAssetCluster = null;
            try {
                // Cluster lookup may throw NoDataException, which is turned into a FAILED work
                // item below without a log line.
                ntnxAssetCluster = ntnxAssetRepo.findClusterById(dto.getAssetId(), ntnxQueryContext.getLocale());
            } catch (NoDataException ex) {
                ntnxQueryContext.getOperationResponseWrapper()
                        .updateWorkItemResponse("FAILED", null, 100, correlationId,
                                NutanixAhvLocalizableMessageKeys.
                                        ASSET_NOT_EXIST.localize(messageSource, ntnxQueryContext.getLocale(),
                                                dto.getAssetId()));
            }

            if (ntnxAssetCluster != null) {
                String clusterName = ntnxAssetCluster.getClusterName();
                // The cluster's access-control id is parsed into a Namespace, which is used both
                // for the check and as the key in the exception's detail map.
                Namespace namespace = Namespace.fromString(ntnxAssetCluster.getAccessControlId());

                //Check ACM permission for Cluster
                if (!ntnxAccessChecker.checkAccess(namespace, ntnxQueryContext.getAuthContext(),
                        AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE)) {
                    // The cluster check has no query-name condition, so every caller of this
                    // method needs delete permission on the cluster.
                    auditDeleteClusterUnauthorizedOperation(ntnxAssetCluster, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLUSTER_DELETE_UNAUTHORIZED_EVENT,
                            ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
                    LOGGER.error(who + "No delete permission for cluster: " + clusterName);

                    // Unlike the other branches, a denied cluster delete is signalled by throwing,
                    // after the audit event has been published. The detail map is keyed by the
                    // namespace string and maps to the raw access-control id.
                    throw new NoPermissionException(Collections.emptyList(),
                            Collections.singletonMap(namespace.toString(), ntnxAssetCluster.getAccessControlId()));
                }
                // The cluster is removed without the protection or recovery-point checks that the
                // VM branch applies.
                ntnxUnregisterAndRemoveTransactionService.unregisterAndRemoveNtnxCluster(ntnxAssetCluster, ntnxQueryContext, correlationId);
                // Published only after removal returns normally, using the cluster entity rather
                // than a DTO.
                auditDeleteCluster(ntnxAssetCluster, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_CLUSTER_DELETE_EVENT,
                        ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
            }
            // Ends the cluster case so it cannot fall into the vmGroup case.
            break;
        }
        case "vmGroup": {
            AssetGroup assetGroup = null;
            try {
                // Groups come from the group repository, and failures in this branch are reported
                // with addWorkItem rather than updateWorkItemResponse.
                assetGroup = ntnxAssetGroupRepo.findGroupAssetById(dto.getAssetId(), ntnxQueryContext.getLocale());
            } catch (NoDataException ex) {
                LOGGER.error("AHV Asset Group DELETE failed." + ex.getLocalizedMessage());
                // The group-not-found message is localized without the group id, unlike the
                // not-found messages of the other branches.
                ntnxQueryContext.getOperationResponseWrapper()
                        .addWorkItem(new WorkItemStatus("FAILED"), null, 100, correlationId,
                                NutanixAhvLocalizableMessageKeys.GROUP_DELETE_ERROR.localize(messageSource, ntnxQueryContext.getLocale()));
            }

            // The group DTO is built with the query's meta fields, so the audit events reflect
            // whatever fields the request selected.
            if (assetGroup != null) {
                //Convert entity to DTO
                NtnxAssetGroupDto assetGroupDto = assetGroupConverter.convertAssetGroupToAssetGroupDto(assetGroup,
                        null, ntnxQueryContext.getNtnxCriteriaQuery().getMetaFields());
                Namespace assetGroupNamespace = assetGroup.getNamespace();
                AuthorizationContext authContext = ntnxQueryContext.getAuthContext();
                // Permission is checked on every call regardless of query name. The if/else
                // structure means exactly one of removal, protection refusal or permission refusal
                // happens for a found group.
                if (ntnxAccessChecker.checkAccess(assetGroupNamespace, authContext,
                        AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE)) {
                    // A null protection set is treated as empty, so a group with null or zero
                    // active protections is removed, and one or more protections refuses the
                    // delete.
                    Set<AssetGroupActiveProtectionDetails> groupSubscription = assetGroup.getActiveProtections();
                    if (groupSubscription == null || groupSubscription.isEmpty()) {
                        // Removal precedes the audit, so a failing unregister leaves no delete
                        // audit and rolls back the transaction.
                        ntnxUnregisterAndRemoveTransactionService.unregisterAndRemoveNtnxGroup(assetGroup, ntnxQueryContext, correlationId);
                        auditDeleteAssetGroupConfiguration(assetGroupDto, ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
                    } else {
                        // The refusal message carries the group's own id taken from the entity
                        // rather than the id requested in the DTO.
                        ntnxQueryContext.getOperationResponseWrapper()
                                .addWorkItem(new WorkItemStatus("FAILED"), null, 100, correlationId,
                                        NutanixAhvLocalizableMessageKeys.ACTIVE_PROTECTION_ASSET_GROUP_DELETE_ERROR.localize(messageSource,
                                                ntnxQueryContext.getLocale(), assetGroup.getId()));
                    }
                } else {
                    // The unauthorized audit is published before the FAILED work item, mirroring
                    // the VM branch.
                    auditDeleteGroupUnauthorizedOperation(assetGroupDto, NtnxAuditEventTypeEnum.NUTANIX_AHV_ASSET_GROUP_DELETE_UNAUTHORIZED_EVENT,
                            ntnxQueryContext.getPrincipal(), ntnxQueryContext.getLocale());
                    ntnxQueryContext.getOperationResponseWrapper()
                            .addWorkItem(new WorkItemStatus("FAILED"), null, 100, correlationId, NutanixAhvLocalizableMessageKeys
                                    .NO_PERMISSION_DELETE_GROUP.localize(messageSource, ntnxQueryContext.getLocale()));
                }
            }
            // Ends the vmGroup case so it cannot fall into default.
            break;
        }

        default: {
            // Unknown types are logged and reported as a FAILED work item carrying the rejected
            // type string; nothing is looked up or removed.
            LOGGER.error(who + "Unsupported asset type is provided for deletion" + dto.getAssetType());
            ntnxQueryContext.getOperationResponseWrapper()
                    .updateWorkItemResponse("FAILED", null, 100, correlationId,
                            NutanixAhvLocalizableMessageKeys.
                                    UNSUPPORTED_ASSET_TYPE.localize(messageSource, ntnxQueryContext.getLocale(),
                                            dto.getAssetType()));
            break;
        }
        }
    }

    /**
     * Publish unAuthorized DELETE audit event for asset.
     *
     * @param existingAsset Existing asset DTO
     * @param event         NtnxAuditEventTypeEnum
     * @param userPrincipal Principal username
     * @param locale        locale
     */
    private void auditDeleteAssetUnauthorizedOperation(NtnxAssetDto existingAsset, NtnxAuditEventTypeEnum event,
            String userPrincipal, Locale locale) {
        // Log prefix for this helper.
        String who = ":auditDeleteAssetUnauthorizedOperation -  ";
        LOGGER.debug(who + "Asset record exist, Audit with DELETE operation.");
        // The event carries the delete namespace's string form as the permission that was missing.
        eventPublisher.publishEvent(new UnAuthorizedNtnxAssetAuditEvents(
                existingAsset, event, AccessControlConstants.NUTANIX_DELETE_OPERATION_NAMESPACE.toString(), userPrincipal, locale));
    }

    /**
     * Publish DeleteNtnxAssetAuditEvent to save audit record for DELETE operation
     * of asset configuration.
     *
     * @param existingAsset Existing asset DTO
     * @param event         NtnxAuditEventTypeEnum
     * @param userPrincipal Principal username
     * @param locale        locale
     */
    private void auditDeleteAssetConfiguration(NtnxAssetDto existingAsset, NtnxAuditEventTypeEnum event,
            String userPrincipal, Locale locale) {
        String who = ":auditDeleteAssetConfiguration -  ";
        LOGGER.debug(who + "Asset record exist, Audit with DELETE operation.");
        // Published only from the VM branch after a successful removal; the event type is passed
        // in rather than fixed here.
        eventPublisher.publishEvent(new DeleteNtnxAssetAuditEvent(existingAsset, event, userPrincipal, locale));
    }

    /**
     * Publish UnAuthorizedNtnxAssetClusterAuditEvent to save audit record for unauthorized DELETE operation
     * of cluster.
     *
     * @param ntnxCluster   Existing NtnxAssetCluster in repository
     * @param event         NtnxAuditEventTypeEnum
     * @param userPrincipal Principal username
     * @param locale        locale
     */
    private void auditDeleteClusterUnauthorizedOperation(NtnxAssetCluster ntnxCluster, NtnxAuditEventTypeEnum event,
            String userPrincipal, Locale locale) {
        String who = ":auditDeleteClusterConfiguration -  ";
        LOGGER.debug(who + "Cluster record exists, Audit with DELETE unauthorized operation.");
        // The event receives the cluster entity itself, so listeners see the cluster's state at
        // the time of the refusal.
        eventPublisher.publishEvent(new UnAuthorizedNtnxAssetClusterAuditEvent(ntnxCluster, event, userPrincipal, locale));
    }

    /**
     * Publish UnAuthorizedNtnxAssetGroupAuditEvents to save audit record for unauthorized DELETE operation
     * of Asset Group.
     *
     * @param assetGroupDto Asset group DTO
     * @param event         NtnxAuditEventTypeEnum
     * @param userPrincipal Principal username
     * @param locale        locale
     */
    private void auditDeleteGroupUnauthorizedOperation(NtnxAssetGroupDto assetGroupDto, NtnxAuditEventTypeEnum event,
            String userPrincipal, Locale locale) {
        String who = ":auditDeleteClusterConfiguration -  ";
        LOGGER.debug(who + "Asset Group record exists, Audit with DELETE unauthorized operation.");
        // Like the VM unauthorized audit, this records the delete namespace string as the missing
        // permission, alongside the group DTO.
        eventPublisher.publishEvent(new UnAuthorizedNtnxAssetGroupAuditEvents(assetGroupDto, event, AccessControlConstants
                .NUTANIX_DELETE_OPERATION_NAMESPACE.toString(), userPrincipal, locale));
    }

    /**
     * Publish NtnxAssetClusterAuditEvent to save audit record for DELETE operation
     * of cluster.
     *
     * @param ntnxCluster   Deleted NtnxAssetCluster
     * @param event         NtnxAuditEventTypeEnum
     * @param userPrincipal Principal username
     * @param locale        locale
     */
    private void auditDeleteCluster(NtnxAssetCluster ntnxCluster, NtnxAuditEventTypeEnum event, String userPrincipal, Locale locale) {
        String who = ":auditDeleteClusterConfiguration -  ";
        LOGGER.debug(who + "Cluster record deleted, Audit with DELETE operation.");
        // Called with the cluster entity after removal has returned, so the event reflects the
        // object as it was held in memory.
        eventPublisher.publishEvent(new NtnxAssetClusterAuditEvent(ntnxCluster, event, userPrincipal, locale));
    }

    /**
     * Publish delete audit event for Asset Group.
     *
     * @param assetGroupDto Asset group DTO
     * @param principal     Principal username
     * @param locale        locale
     */
    private void auditDeleteAssetGroupConfiguration(NtnxAssetGroupDto assetGroupDto, String principal, Locale locale) {
        String who = ":auditDeleteAssetGroupConfiguration -  ";
        LOGGER.debug(who + "Asset Group record exist, Audit with DELETE operation.");
        // No event type is passed for group deletes; the event class is given only the DTO,
        // principal and locale.
        eventPublisher.publishEvent(new DeleteNtnxAssetGroupAuditEvents(assetGroupDto, principal, locale));
    }

    /**
     * Publish Audit
     *
     * @param ntnxContainer  NtnxAssetContainer
     * @param auditEventType NtnxAuditEventTypeEnum
     * @param permission     access permission name, or null
     * @param userPrincipal  Principal user name
     * @param locale         Locale
     */
    private void auditDeleteContainer(NtnxAssetContainer ntnxContainer, NtnxAuditEventTypeEnum auditEventType,
            String permission, String userPrincipal, Locale locale) {
        // Shared by the container's authorized and unauthorized paths; the caller's permission
        // argument, null or the delete namespace name, is forwarded unchanged, and the second
        // constructor argument is always null here.
        eventPublisher.publishEvent(new NtnxAssetContainerAuditEvent(ntnxContainer, null, auditEventType,
                permission, userPrincipal, locale));
    }
}
