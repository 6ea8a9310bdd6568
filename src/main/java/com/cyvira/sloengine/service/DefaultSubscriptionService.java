/*
 * Manages the subscriptions that attach an asset or asset group to a protection plan held as an
 * SLO. It reads, creates, clones, updates, resets and deletes subscriptions, edits a
 * subscription's raw policy, and starts an immediate backup. Public operations hold a
 * ReentrantReadWriteLock from SloEngineLock, keyed by a subscription id or an SLO id, and resolve
 * the SLO and asset through verifyRBACForSubscription. They then check compatibility and hand
 * protection to a SubscriptionStrategy. When the workload's feature toggle is on, they also record
 * protection details in the asset service. Failures are audited with a failure code, remote
 * asset-service changes are compensated where the code can, and the exception is rethrown.
 */
package com.cyvira.sloengine.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.assetservice.api.dto.asset.ProtectionDetails;
import com.cyvira.assetservice.api.dto.asset.enums.IsProtectionPlanCustomized;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatusCode;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.auditing.exception.AuditConnectException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.util.Pair;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.CloudProviderType;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.audit.SLOEngineAudit;
import com.cyvira.sloengine.beans.assetdb.AhvAsset;
import com.cyvira.sloengine.beans.assetdb.AssetGroup;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.assetdb.CloudAsset;
import com.cyvira.sloengine.beans.assetdb.KubernetesAsset;
import com.cyvira.sloengine.beans.assetdb.RhvAsset;
import com.cyvira.sloengine.beans.assetdb.VMwareAsset;
import com.cyvira.sloengine.beans.backupnow.BackupRequestDto;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.beans.storage.StorageUnit;
import com.cyvira.sloengine.clients.BackupNowClient;
import com.cyvira.sloengine.clients.PolicyClient;
import com.cyvira.sloengine.clients.SloAssetServiceClientUtilIntf;
import com.cyvira.sloengine.constants.SloConstants;
import com.cyvira.sloengine.converter.Converter;
import com.cyvira.sloengine.dao.SubscriptionRepository;
import com.cyvira.sloengine.delegation.DelegationRuleUtil;
import com.cyvira.sloengine.dto.BackupNowRequestDto;
import com.cyvira.sloengine.dto.SelectionType;
import com.cyvira.sloengine.dto.SloDto;
import com.cyvira.sloengine.dto.SubscriptionDto;
import com.cyvira.sloengine.exception.ApiClientException;
import com.cyvira.sloengine.exception.AssetServiceException;
import com.cyvira.sloengine.exception.ConflictException;
import com.cyvira.sloengine.exception.DelegationValidationException;
import com.cyvira.sloengine.exception.EntityNotFoundException;
import com.cyvira.sloengine.exception.InvalidRequestException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.maintenance.SloEngineLock;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SLOCapability;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.Subscription;
import com.cyvira.sloengine.notification.SloNotificationHelperService;
import com.cyvira.sloengine.policymanagement.PolicyJsonUtil;
import com.cyvira.sloengine.policymanagement.PolicyManager;
import com.cyvira.sloengine.rbac.SloRbacEvaluator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Besides its constants, the class holds only injected collaborators, so concurrent requests are
 * coordinated entirely through the locks handed out by sloEngineLock. Every featureToggle check in
 * the class passes the same literal id.
 */
@Service
public class DefaultSubscriptionService implements SubscriptionService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(DefaultSubscriptionService.class);

    /**
     * Audit helpers use two messages. AUDIT_FAILED_STR is logged for the audit exceptions they
     * expect plus IllegalArgumentException. UNABLE_TO_AUDIT_STR is logged for any other Exception.
     */
    private static final String UNABLE_TO_AUDIT_STR = "Unable to perform auditing: ";

    private static final String AUDIT_FAILED_STR = "Auditing operation failed due to error: ";

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private SubscriptionDbService subscriptionDbService;

    @Autowired
    private SloService sloService;

    @Autowired
    private Converter converter;

    @Autowired
    private SLOEngineAudit sloAudit;
    
    @Autowired
    private SubscriptionRepository subscriptionRepository;

    /**
     * Chosen per asset by getSubscriptionStrategy. It is used only for CLOUD assets when the
     * feature toggle is off or the plan is not CIP-migrated.
     */
    @Autowired
    private SubscriptionStrategyMultipleAssetsPerPolicy subscriptionStrategyMultipleAssetsPerPolicy;

    @Autowired
    private SubscriptionStrategySingleAssetPerPolicy subscriptionStrategySingleAssetPerPolicy;

    /**
     * acquireSloLock returns a read/write lock for an id string. Callers key it by subscription id
     * or SLO id depending on the operation, and deleteSubscription drops the subscription's entry
     * with deleteSloLock.
     */
    @Autowired
    private SloEngineLock sloEngineLock;

    @Autowired
    private PolicyClient policyClient;

    @Autowired
    private PolicyManager policyManager;

    @Autowired
    private BackupNowClient backupNowClient;

    @Autowired
    private SloServiceHelper sloServiceHelper;

    @Autowired
    private SloRbacEvaluator sloRbacEvaluator;

    @Autowired
    private StorageService storageService;

    /**
     * Serves two roles: it fetches assets by id for the getXxxAsset helpers, and it adds or
     * removes the protection-detail records that mirror each subscription on the asset side.
     */
    @Autowired
    private SloAssetServiceClientUtilIntf assetService;

    @Autowired
    private DelegationRuleUtil delegationHelper;
    
    @Autowired
    private SloNotificationHelperService sloNotificationHelperService;
    
    /**
     * Holds only a read lock keyed by the subscription id, so concurrent reads of one subscription
     * do not block each other, while delete, update and reset on the same id (write lock) wait.
     * Success and failure are each audited with their own code, and the original exception is
     * rethrown after the failure audit.
     */
    @Override
    public SubscriptionDto getSubscription(final String sloId, final String subscriptionId,
            final ServiceContext serviceCtx) {
        final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(subscriptionId);
        subscriptionLock.readLock().lock();
        try {
            final Subscription subscription = subscriptionDbService.getSubscription(sloId, subscriptionId);
            // Check the user has permission to view the subscription given the assets in it
            final Pair<SLO, BaseAsset> pair = verifyRBACForSubscription(serviceCtx, subscription, sloId);
            final SLO slo = pair.getName();
            // setSubscriptionCapabilities reads the subscription's schedules, so whatever this
            // call places on the subscription must be there before the capabilities are computed
            // on the next line.
            policyManager.setAttrAndSchedulesOnSubscription(subscription, subscription.getSubscriptionPolicy().getPolicyName());
            setSubscriptionCapabilities(subscription, slo);
            handleAuditing(serviceCtx, 2130,
                    sloId, subscriptionId);
            return converter.convert(subscription, SubscriptionDto.class);
        } catch (Exception e) {
            handleAuditing(serviceCtx, 2111,
                    sloId, subscriptionId);
            throw e;
        } finally {
            subscriptionLock.readLock().unlock();
        }
    }

    @Override
    @Transactional
    public SubscriptionDto createSubscription(final String sloId, final SubscriptionDto subscriptionDto,
            final ServiceContext serviceCtx) throws InvalidInputException {
        BaseAsset asset = null;
        SLO slo = null;
        SubscriptionStrategy subscriptionStrategy = null;
        Subscription subscription = null;
        Subscription savedSubscription = null;
        // Becomes true only after addProtection succeeded and its response passed
        // verifyNamedQueryResponse. The rollback therefore removes protection details only when
        // they were actually recorded.
        boolean needToRollBackProtectionDetails = false;
        boolean isCustomSubscription = false;
        ProtectionModificationRequestDto protectionDetails = null;
        final ReentrantReadWriteLock sloLock = sloEngineLock.acquireSloLock(sloId);
        sloLock.readLock().lock();
        try {
            // The policy name is assigned by the strategy when the asset is protected, so a
            // client-supplied name is rejected before any other work.
            if (subscriptionDto.getPolicy() != null) {
                throw new InvalidRequestException("Policy name should not be specified in the request");
            }
            // This first conversion serves only the RBAC and duplicate checks. The DTO is changed
            // by delegation below, so the entity is rebuilt from it again afterwards.
            subscription = converter.convert(subscriptionDto, Subscription.class);
            final Pair<SLO, BaseAsset> pair = verifyRBACForSubscription(serviceCtx, subscription, sloId);
            slo = pair.getName();
            asset = pair.getValue();
            // Throws ConflictException when the selection is already subscribed to this SLO. With
            // the asset feature on and no protect permission on the existing subscription's
            // workload, it throws UnauthorizedException instead.
            existingSubscriptionErrorHandle(sloId, subscription, asset.getAccessControlId());
            policyManager.setAttrAndSchedulesOnSlo(slo);
            SloDto sloDto = converter.convert(slo, SloDto.class);
            // The validator's result replaces whatever customized flag the client sent. The value
            // is then read back so that the rest of the method uses one decision.
            isCustomSubscription = delegationHelper.validateCustomizedSubscription(sloDto, subscriptionDto, false);
            subscriptionDto.setIsCustomized(isCustomSubscription);
            final boolean isCustomized = subscriptionDto.getIsCustomized();
            if (isCustomized) {
                delegationHelper.applyDelegationRules(sloDto, subscriptionDto, false);
            } else {
                // A non-customized subscription drops its own schedules and policy definition. The
                // strategy then protects it with the plan's settings, and the capability
                // calculation falls back to the plan's capabilities.
                subscriptionDto.setSchedules(null);
                subscriptionDto.setPolicyDefinition(null);
            }
            // Rebuilt so that the entity reflects the delegation rules or the cleared fields
            // applied to the DTO above.
            subscription = converter.convert(subscriptionDto, Subscription.class);

            checkSloAndAssetCompatibility(slo, asset);
            checkCloudPolicyAndAssetCompatibility(slo, subscription, asset);
             // validate schedules for customized subscription, if it is not empty
            if (null != subscriptionDto.getSchedules() && !subscriptionDto.getSchedules().isEmpty()) {
                // Only customized subscriptions carry schedules at this point, so an empty or null
                // list skips validation.
                sloServiceHelper.checkScheduleValidity(subscriptionDto.getSchedules(), asset.getWorkloadType().name());
            }

            //Set subscription capabilities
            setSubscriptionCapabilities(subscription, slo);
            subscriptionStrategy = getSubscriptionStrategy(asset);
            // protectAsset returns the persisted subscription. Capabilities computed above are
            // copied onto it so that the returned DTO reports them.
            savedSubscription = subscriptionStrategy.protectAsset(asset, slo, subscription);
            savedSubscription.setCapabilities(subscription.getCapabilities());
            // The asset-service record is built from the saved subscription's id and policy name,
            // so it can only be made after protectAsset.
            if (isAssetFeatureEnabled(asset.getWorkloadType().name())) {
                protectionDetails = getProtectionDetails(slo.getName(),
                        sloId, asset.getAssetId(), savedSubscription.getId(),
                        savedSubscription.getSubscriptionPolicy().getPolicyName(), isCustomized);

                final Page<OperationResponse> responses
                                      = assetService.addProtection(protectionDetails,
                                              asset.getWorkloadType(), Boolean.FALSE);
                verifyNamedQueryResponse(responses);
                needToRollBackProtectionDetails = true;
                // Marks the subscription as having an asset-service record. deleteSubscription
                // checks this mark before removing the record.
                savedSubscription.setIsSubscriptionMigrated();
            }

            LOGGER.debug("Successfully added subscription " + subscription.getId()
                    + " for asset " + subscription.getSelectionId());
            handleAuditing(serviceCtx, 2107, subscription.getSlo().getName(),
                    subscription.getId());
            sloNotificationHelperService.sendProtectionPlanSubscriptionNotification(asset.getDisplayName(),
                    asset.getAssetTypeFromPlugin(), "Create", slo.getName(), isCustomized,
                    asset.getBaseAssetType().name(), asset.getWorkloadType().name());

            return converter.convert(savedSubscription, SubscriptionDto.class);
        } catch (RuntimeException re) {

            // The SLO name is used once the SLO is resolved; before that, only the raw SLO id is
            // available for the audit entry.
            handleAuditing(serviceCtx, 2108,
                    (null != slo ? slo.getName() : sloId), null);
            try {
                // Rollback runs in reverse order of the forward steps: first the strategy
                // unprotects the saved subscription, then the asset-service record is removed.
                // Logged failures of either kind do not hide the original exception, which is
                // rethrown after logging.
                if (null != subscriptionStrategy && null != asset && null != savedSubscription) {
                    subscriptionStrategy.unProtectAsset(asset, sloId, savedSubscription);
                }
                if (needToRollBackProtectionDetails && null != asset) {
                    final Page<OperationResponse> responses =
                            assetService.removeProtection(protectionDetails, asset.getWorkloadType());
                    verifyNamedQueryResponse(responses);
                }
            } catch (AssetServiceException | SloInternalServerErrorException e1) {
                LOGGER.error(e1, e1);
                LOGGER.error("Failed to roll back asset protection details, "
                        + "policy and slp during create subscription");
            }
           
            LOGGER.error(re, re);
            throw re;
        } finally {
            sloLock.readLock().unlock();
        }
    }

	/**
	 * A null lookup result means the selection is free and the method returns without effect. For
	 * a duplicate, the permission check runs first, so a caller without protect rights gets
	 * UnauthorizedException rather than the conflict.
	 */
	private void existingSubscriptionErrorHandle(final String sloId, Subscription subscription,
			String accessControlId) {
		Subscription existingSubscription = subscriptionDbService.getSubscriptionByAssetIdAndSloId(
		        subscription.getSelectionId(), sloId);
		if (Objects.nonNull(existingSubscription)) {
			if (isAssetFeatureEnabled(existingSubscription.getSlo().getWorkloadType())
					&& !validateProtectOperation(existingSubscription.getSlo().getWorkloadType(),accessControlId)) {
				throw new UnauthorizedException("User not authorized to Protect.");
			}
			LOGGER.error("Asset/Asset Group " + subscription.getSelectionId()
			        + " is already subscribed to slo " + sloId);
			throw new ConflictException(9700);
		}
	}

    /**
     * Clones an existing subscription's protection onto a new asset under the same SLO. The read
     * lock is keyed by the source subscription id, so a concurrent delete or update of the source
     * waits for the clone. RBAC is verified twice: for the source's asset and for the target's
     * asset. On failure, the operation is audited and the exception rethrown.
     */
    @Override
    @Transactional
    public SubscriptionDto subscribeAssetLikeExistingSubscription(final String sloId,
            final String existingSubscriptionId,
            final SubscriptionDto subscriptionDto,
            final ServiceContext serviceCtx) throws InvalidInputException {
        SLO slo = null;
        final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(existingSubscriptionId);
        subscriptionLock.readLock().lock();
        try {
            final Subscription existingSubscription = subscriptionDbService
                    .getSubscription(sloId, existingSubscriptionId);
            final Pair<SLO, BaseAsset> pair1 = verifyRBACForSubscription(serviceCtx, existingSubscription, sloId);
            slo = pair1.getName();
            final BaseAsset oldAsset = pair1.getValue();
            Subscription newSubscription = converter.convert(subscriptionDto, Subscription.class);
            final Pair<SLO, BaseAsset> pair2 = verifyRBACForSubscription(serviceCtx, newSubscription, sloId);
            final BaseAsset newAsset = pair2.getValue();
            // Source and target must share a workload type. For example, a VMWARE source cannot be
            // cloned onto a CLOUD target.
            if (!newAsset.getWorkloadType().equals(oldAsset.getWorkloadType())) {
                throw new ConflictException(9735);
            }

            checkSloAndAssetCompatibility(slo, newAsset);
            checkCloudPolicyAndAssetCompatibility(slo, newSubscription, newAsset);

            // Duplicate check for the target: the same selection id may appear only once per SLO.
            if (null != subscriptionDbService.getSubscriptionByAssetIdAndSloId(
                    newSubscription.getSelectionId(), sloId)) {
                LOGGER.error("Asset/Asset Group " + newSubscription.getSelectionId()
                        + " is already subscribed to slo " + sloId);
                throw new ConflictException(9700);
            }
            // Both the SLO and the source subscription receive their attributes and schedules from
            // their policies, so that the delegation check on the next lines sees complete values.
            policyManager.setAttrAndSchedulesOnSlo(slo);
            policyManager.setAttrAndSchedulesOnSubscription(existingSubscription,
                    existingSubscription.getSubscriptionPolicy().getPolicyName());

            // apply delegating rules on attributes obtained from source asset and SLO
            final SloDto sloDto = converter.convert(slo, SloDto.class);
            final SubscriptionDto existingSubscriptionDto = converter.convert(existingSubscription,
                    SubscriptionDto.class);
            // Rules are applied to a DTO of the source subscription. A violation throws here,
            // before the target is protected. This DTO's customized flag is what the asset-service
            // record and the notification report.
            delegationHelper.applyDelegationRules(sloDto, existingSubscriptionDto, true);

            // The one-argument overload is used, so for CLOUD the strategy depends only on the
            // feature toggle.
            final SubscriptionStrategy subscriptionStrategy = getSubscriptionStrategy(newAsset);
            newSubscription = subscriptionStrategy.protectTargetAssetLikeSourceAsset(
                    newAsset, slo, existingSubscription, newSubscription);
            if (isAssetFeatureEnabled(newAsset.getWorkloadType().name())) {
                final ProtectionModificationRequestDto protectionDetails = getProtectionDetails(slo.getName(),
                        sloId, newAsset.getAssetId(), newSubscription.getId(),
                        newSubscription.getSubscriptionPolicy().getPolicyName(),
                        existingSubscriptionDto.getIsCustomized());

                final Page<OperationResponse> responses
                                      = assetService.addProtection(protectionDetails,
                                              newAsset.getWorkloadType(), Boolean.FALSE);
                verifyNamedQueryResponse(responses);
                newSubscription.setIsSubscriptionMigrated();
            }

            // For CLOUD workload type the existing SLO schedules are applied to the new subscription
            if (newAsset.getWorkloadType() == WorkloadType.CLOUD) {
                // CLOUD targets take the plan's schedules directly. Other workloads read schedules
                // back from the new subscription's own policy, which the strategy created.
                newSubscription.setSchedules(slo.getSchedules());
            } else {
                policyManager.setAttrAndSchedulesOnSubscription(newSubscription,
                        newSubscription.getSubscriptionPolicy().getPolicyName());
            }
            // Set subscription capabilities
            setSubscriptionCapabilities(newSubscription, slo);

            LOGGER.debug("Successfully added subscription " + newSubscription.getId()
                    + " for asset " + newSubscription.getSelectionId());
            handleAuditing(serviceCtx, 2122, newSubscription.getSlo().getName(),
                    newSubscription.getId());
            sloNotificationHelperService.sendProtectionPlanSubscriptionNotification(newAsset.getDisplayName(),
                    newAsset.getAssetTypeFromPlugin(), "Create", slo.getName(),
                    existingSubscriptionDto.getIsCustomized(), newAsset.getBaseAssetType().name(),
                    newAsset.getWorkloadType().name());

            return converter.convert(newSubscription, SubscriptionDto.class);
        } catch (RuntimeException re) {
            handleAuditing(serviceCtx, 2123,
                    (null != slo ? slo.getName() : sloId), null);
            LOGGER.error(re, re);
            throw re;
        } finally {
            subscriptionLock.readLock().unlock();
        }
    }

    /**
     * Takes the write lock keyed by the subscription id, so no read or update of that subscription
     * runs during deletion. The lock entry is dropped in finally, after unlocking, on success and
     * on failure alike.
     */
    @Override
    public void deleteSubscription(final String sloId, final String subscriptionId, final ServiceContext serviceCtx) {
        ProtectionModificationRequestDto protectionDetails = null;
        BaseAsset asset = null;
        final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(subscriptionId);
        subscriptionLock.writeLock().lock();

        try {
            final Subscription subscription = subscriptionDbService.getSubscription(sloId, subscriptionId);
            final Pair<SLO, BaseAsset> pair = verifyRBACForSubscription(serviceCtx, subscription, sloId);
            final SLO slo = pair.getName();
            asset = pair.getValue();
            LOGGER.debug("Unsubscribing subscription "
                    + subscription.getId() + " for asset " + subscription.getSelectionId());

            // Only subscriptions marked at creation with setIsSubscriptionMigrated have an
            // asset-service record to remove.
            if (subscription.getIsSubscriptionMigrated() && isAssetFeatureEnabled(asset.getWorkloadType().name())) {
                protectionDetails = getProtectionDetails(slo.getName(), sloId,
                            asset.getAssetId(), subscription.getId(),
                            subscription.getSubscriptionPolicy().getPolicyName(),
                            subscription.getIsCustomized());

                Page<OperationResponse> responses =
                        assetService.removeProtection(protectionDetails, asset.getWorkloadType());
                verifyNamedQueryResponse(responses);
            }
            // Unlike create, the strategy here is chosen with the SLO's own CIP-migrated flag. A
            // CLOUD plan that is not migrated is therefore unprotected through the
            // multiple-assets-per-policy strategy.
            final SubscriptionStrategy subscriptionStrategy
                    = getSubscriptionStrategy(asset, slo.getIsSloMigratedToCip());
            final String policyName = subscriptionStrategy.unProtectAsset(asset, sloId, subscription);
            LOGGER.info("Asset: " + asset.getDisplayName() + " removed from policy: " + policyName);

            LOGGER.debug("Successfully deleted subscription "
                    + subscription.getId() + " for asset " + subscription.getSelectionId());
            handleAuditing(serviceCtx, 2109, slo.getName(), subscription.getId());
            sloNotificationHelperService.sendProtectionPlanSubscriptionNotification(asset.getDisplayName(), asset.getAssetTypeFromPlugin(),
                    "Delete", slo.getName(), subscription.getIsCustomized(), asset.getBaseAssetType().name(),
                    asset.getWorkloadType().name());
        } catch (RuntimeException e) {
            // protectionDetails is non-null only once the record was built, so the record is
            // re-added whenever removal was attempted. This includes the case where
            // removeProtection itself was the failing call.
            if (null != asset && null != protectionDetails) {
                try {
                    Page<OperationResponse> responses =
                            assetService.addProtection(protectionDetails, asset.getWorkloadType(), false);
                    verifyNamedQueryResponse(responses);
                } catch (SloInternalServerErrorException ex) {
                    LOGGER.error(ex, ex);
                    LOGGER.error("Failed to roll back protection details "
                            + "during delete subscription call");
                }
            }
            handleAuditing(serviceCtx, 2110, sloId, subscriptionId);
            throw e;
        } finally {
            subscriptionLock.writeLock().unlock();
            sloEngineLock.deleteSloLock(subscriptionId);
        }
    }

    /**
     * The body's id must be non-null and equal the path id; otherwise the else branch throws
     * before any lock or audit. The update needs both schedules and a policy definition, keeps the
     * selection unchanged, and always marks the subscription customized. New SLPs created during
     * the update are collected in slpList so that a failure can delete them.
     */
    @Override
    @Transactional
    public void updateSubscription(final String sloId, final String subscriptionId,
            SubscriptionDto subscriptionDto, final ServiceContext serviceCtx) {
        SLO slo = null;
        Subscription subscription = null;
        // Declared outside the try so that the catch block can pass the SLPs that
        // updateSubscriptionPolicy added to forceDeleteSlps.
        final List<SLP> slpList = new ArrayList<>();
        ProtectionModificationRequestDto originProtectionDetails = null;
        BaseAsset asset = null;
        if (null != subscriptionDto.getId() && subscriptionId.equals(subscriptionDto.getId())) {
            final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(subscriptionDto.getId());
            subscriptionLock.writeLock().lock();
            try {
                subscription = converter.convert(subscriptionDto, Subscription.class);
                final Subscription existingSubscription = subscriptionDbService.
                        getSubscription(sloId, subscriptionDto.getId());
                final Pair<SLO, BaseAsset> pair = verifyRBACForSubscription(serviceCtx, existingSubscription, sloId);
                slo = pair.getName();
                asset = pair.getValue();

                // A partial update is rejected: both schedules and policy definition must be
                // supplied.
                if (null == subscriptionDto.getSchedules()
                        || null == subscriptionDto.getPolicyDefinition()) {
                    throw new InvalidRequestException(9739);
                }
                // Changing the target is not allowed. For example, an existing ASSET selection
                // "a1" updated to ASSETGROUP "a1", or to ASSET "a2", is rejected.
                if (!(existingSubscription.getSelectionType().equals(subscription.getSelectionType()))
                        || !(existingSubscription.getSelectionId().equals(subscription.getSelectionId()))) {
                    throw new InvalidRequestException(9731);
                }

                // CLOUD subscriptions can be edited only when the feature toggle is on and the SLO
                // is CIP-migrated.
                if (asset.getWorkloadType() == WorkloadType.CLOUD
                        && (!featureToggle.isFeatureEnabled(1)
                                || !slo.getIsSloMigratedToCip())) {
                    LOGGER.error("Subscription policy edit is not allowed for CLOUD workload type");
                    throw new InvalidRequestException(9712);
                }
                policyManager.setAttrAndSchedulesOnSlo(slo);
                final SloDto sloDto = converter.convert(slo, SloDto.class);
                // The stored subscription is first checked against the current delegation rules.
                // Either exception type from that check becomes a single InvalidRequestException,
                // so the update never builds on a subscription that no longer passes the rules.
                try {
                    policyManager.setAttrAndSchedulesOnSubscription(existingSubscription,
                            existingSubscription.getSubscriptionPolicy().getPolicyName());
                    // apply delegating rules on attributes obtained from source asset and SLO
                    final SubscriptionDto existingSubDto = converter.convert(existingSubscription,
                            SubscriptionDto.class);
                    delegationHelper.applyDelegationRules(sloDto, existingSubDto, true);
                } catch (DelegationValidationException | InvalidRequestException e) {
                    LOGGER.error("Detected delegation exception for subscription prior to update, preventing update.");
                    throw new InvalidRequestException(9750);
                }
                // The new schedules and the new DTO are validated next. Errors from these checks
                // propagate unchanged, unlike those of the check on the stored subscription.
                sloServiceHelper.checkScheduleValidity(subscriptionDto.getSchedules(), asset.getWorkloadType().name());
                final SubscriptionDto subDto = converter.convert(subscription, SubscriptionDto.class);
                delegationHelper.applyDelegationRules(sloDto, subDto, true);
                if (isAssetFeatureEnabled(asset.getWorkloadType().name())) {
                    // A snapshot of the asset's current record for this subscription, taken before
                    // it is overwritten, is used by the catch block to restore it. It is null when
                    // the asset holds no matching record, and then nothing is restored.
                    originProtectionDetails
                            = getProtectionDetailsFromAsset(asset, subscriptionId);
                    final ProtectionModificationRequestDto protectionDetails = getProtectionDetails(slo.getName(),
                            sloId, asset.getAssetId(), existingSubscription.getId(),
                            existingSubscription.getSubscriptionPolicy().getPolicyName(), true);
                    final Page<OperationResponse> responses
                            = assetService.addProtection(protectionDetails,
                                    asset.getWorkloadType(), Boolean.FALSE);
                    verifyNamedQueryResponse(responses);
                }
                
                //Set subscription capabilities
                setSubscriptionCapabilities(subscription, slo);
                
                // Update policy
                subscription.setSubscriptionPolicy(existingSubscription.getSubscriptionPolicy());
                // The false argument distinguishes an update from resetSubscription, which passes
                // true. New SLPs are appended to slpList and are persisted against the SLO before
                // the policy is pushed.
                final Policy newPolicy = policyManager.updateSubscriptionPolicy(slo,
                        subscription, asset, slpList, false);
                storageService.persistSloSlp(slo, slpList, existingSubscription);
                policyManager.updatePolicy(newPolicy);
                // Any successful edit leaves the stored subscription flagged customized.
                updateCustomizedFlag(asset.getAssetId(), sloId, true);
                handleAuditing(serviceCtx, 2120,
                        slo.getName(), subscription.getId());
                sloNotificationHelperService.sendProtectionPlanSubscriptionNotification(asset.getDisplayName(),
                        asset.getAssetTypeFromPlugin(), "Update", slo.getName(), Boolean.TRUE ,
                        asset.getBaseAssetType().name(), asset.getWorkloadType().name());
            } catch (RuntimeException re) {
                // The compensation order is: restore the old asset-service record if one was
                // captured, force-delete the SLPs created during this call, audit the failure, and
                // rethrow.
                try {
                    if (null != originProtectionDetails) {
                        final Page<OperationResponse> responses =
                                assetService.addProtection(originProtectionDetails,
                                        asset.getWorkloadType(), Boolean.FALSE);
                        verifyNamedQueryResponse(responses);
                    }
                } catch (SloInternalServerErrorException ex) {
                    LOGGER.error(ex, ex);
                    LOGGER.error("Failed to roll back protection details "
                            + "during update subscription");
                }
                storageService.forceDeleteSlps(slpList);
                handleAuditing(serviceCtx, 2121,
                        (null == slo) ? sloId : slo.getName(), subscriptionDto.getId());
                LOGGER.error(re, re);
                throw re;
            } finally {
                subscriptionLock.writeLock().unlock();
            }
        } else {
            // Reached when the body id is null or differs from the path id.
            throw new InvalidRequestException(9722);
        }
    }

    /**
     * Replaces the subscription's policy with a raw payload sent to the policy service. Auditing
     * sits in finally and picks the success or failure code from isSuccess, so every exit,
     * including exceptions, writes exactly one audit entry. ApiClientException from the policy
     * service surfaces as InvalidRequestException.
     */
    @Override
    public HttpHeaders updateSubscriptionPolicy(final String sloId,
            final String subscriptionId, final String policyPayload, final String policyName,
            final ServiceContext serviceCtx) {
        HttpHeaders headers = null;
        SLO slo = null;
        boolean isSuccess = false;
        final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(subscriptionId);
        subscriptionLock.writeLock().lock();
        try {
            // Checks that policyName is the policy mapped to this subscription, ignoring case,
            // then verifies RBAC.
            final Pair<SLO, BaseAsset> pair = validateSubscriptionPolicyRequest(
                    sloId, subscriptionId, policyName, serviceCtx);
            slo = pair.getName();
            final BaseAsset asset = pair.getValue();
            final Subscription sub = subscriptionDbService.getSubscription(sloId, subscriptionId);
            if (asset.getWorkloadType() == WorkloadType.CLOUD && !featureToggle
                    .isFeatureEnabled(1)) {
                LOGGER.error("Subscription policy edit is not allowed for CLOUD workload type");
                throw new InvalidRequestException(9712);
            }
            // The asset-service record is written as customized, because a raw policy edit
            // customizes the subscription.
            if (isAssetFeatureEnabled(asset.getWorkloadType().name())) {
                final ProtectionModificationRequestDto protectionDetails = getProtectionDetails(slo.getName(),
                        sloId, asset.getAssetId(), sub.getId(),
                        sub.getSubscriptionPolicy().getPolicyName(), true);
                final Page<OperationResponse> responses
                        = assetService.addProtection(protectionDetails, asset.getWorkloadType(), Boolean.FALSE);
                verifyNamedQueryResponse(responses);
            }
            // Attributes come from the named policy, and delegation rules run with the false flag
            // before the payload is pushed. A rule violation therefore stops the call before the
            // policy service is contacted.
            policyManager.setAttrAndSchedulesOnSlo(slo);
            policyManager.setAttrAndSchedulesOnSubscription(sub, policyName);
            final SloDto sloDto = converter.convert(slo, SloDto.class);
            final SubscriptionDto subDto = converter.convert(sub, SubscriptionDto.class);
            delegationHelper.applyDelegationRules(sloDto, subDto, false);
            updateCustomizedFlag(asset.getAssetId(), sloId, true);
            headers = policyClient.updatePolicy(policyPayload, policyName);
            isSuccess = true;
        } catch (ApiClientException e) {
            throw new InvalidRequestException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw e;
        } finally {
            handleUpdateSubscriptionPolicyAuditing(serviceCtx, (isSuccess ? 2118
                    : 2119), policyName, subscriptionId, sloId);
            subscriptionLock.writeLock().unlock();
        }
        return headers;
    }

    /**
     * Validation runs before the lock is taken. The policy body is written into the caller's
     * policyOutput, and only the response headers are returned. A success is not audited; only
     * runtime failures other than ApiClientException are.
     */
    @Override
    public HttpHeaders getSubscriptionPolicy(final String sloId,
            final String subscriptionId, final String policyName, final ServiceContext serviceCtx,
            final StringBuilder policyOutput) {
        validateSubscriptionPolicyRequest(sloId, subscriptionId, policyName, serviceCtx);
        final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(subscriptionId);
        subscriptionLock.readLock().lock();
        HttpHeaders headers = null;
        try {
            headers = policyClient.getPolicyByNameSkipDeserialize(policyName, policyOutput);
        } catch (ApiClientException e) {
            throw new InvalidRequestException(e.getMessage(), e);
        } catch (RuntimeException e) {
            // A runtime failure is audited and then rethrown.
            handleAuditing(serviceCtx, 2111, sloId, subscriptionId);
            throw e;
        } finally {
            subscriptionLock.readLock().unlock();
        }
        return headers;
    }

    /**
     * Maps a workload type name to whether its asset-service protection records are used. Each
     * listed type is gated by the feature toggle, and any other type returns false.
     */
    private Boolean isAssetFeatureEnabled(final String type) {
        final WorkloadType workloadType = WorkloadType.fromName(type);
        switch (workloadType) {
            case RHV:
                return featureToggle.isFeatureEnabled(1);
            case CLOUD:
                return featureToggle.isFeatureEnabled(1)
                        && featureToggle.isFeatureEnabled(1);
            case VMWARE:
                return featureToggle.isFeatureEnabled(1);
            case SQL_SERVER:
                return featureToggle.isFeatureEnabled(1);
            case AHV:
                return featureToggle.isFeatureEnabled(1);
            case KUBERNETES:
                return featureToggle.isFeatureEnabled(1);
            default:
                return Boolean.FALSE;
        }
    }

    /**
     * Starts an immediate backup for an asset under a plan. When the asset already has a
     * subscription with a policy mapping, the temporary policy is based on that subscription
     * policy under the subscription's read lock. Otherwise it is based on the plan itself under
     * the SLO's read lock, after the compatibility checks. Returns one response per job id created
     * by the manual backup.
     */
    @Override
    public List<BackupResponseDto> backupNow(String sloId, BackupNowRequestDto backupNowRequestDto,
            final ServiceContext serviceCtx) {


        LOGGER.debug("BackupNow service: obtaining the details of the protection plan " + sloId);
        final SLO slo = sloService.getSloById(serviceCtx, sloId);
        final String workloadType = slo.getWorkloadType();

        BaseAsset asset = null;
        asset = getAssetWithAssetService(backupNowRequestDto.getSelectionType(),
                                         backupNowRequestDto.getSelectionId(),
                                         workloadType);

        // With the feature on, the caller needs view and subscribe access on the SLO plus protect
        // permission on the asset's access control id.
        if (featureToggle.isFeatureEnabled(1)) {
            sloRbacEvaluator.checkAccess(Arrays.asList(new Namespace[] {
                RootNamespaces.VIEW, SloConstants.SLO_SUBSCRIBE_OPERATION }), sloId);
            if (!validateProtectOperation(workloadType, asset.getAccessControlId())) {
                throw new UnauthorizedException("User not authorized to Protect.");
            }
        }

        LOGGER.debug("BackupNow service: checking if the asset is subscribed to the protection plan " + sloId);
        final Subscription subscription
                = subscriptionDbService.getSubscriptionByAssetIdAndSloId(backupNowRequestDto.getSelectionId(),
                sloId);
        SloPolicyMapping subPolicy = null;
        // A missing subscription, or a subscription without a policy mapping, both lead to the
        // plan-based path below.
        if (subscription != null) {
            subPolicy = subscriptionDbService.getSubscriptionPolicy(subscription.getId());
        }
        ReentrantReadWriteLock resourceLock = null;
        try {
            String backupNowPolicy;
            if (subPolicy != null) {
                resourceLock = sloEngineLock.acquireSloLock(subscription.getId());
                resourceLock.readLock().lock();
                LOGGER.debug("BackupNow service: creating temporary policy using the subscription policy "
                        + subPolicy.getPolicyName());
                backupNowPolicy = policyManager.createPolicyForBackupNow(slo, asset, subPolicy.getPolicyName());
            } else {
                resourceLock = sloEngineLock.acquireSloLock(slo.getId());
                resourceLock.readLock().lock();
                checkSloAndAssetCompatibility(slo, asset);
                // subscription may be null here. The cloud check then falls back to the SLO's
                // policy JSON or to the SLO's policy mapping.
                checkCloudPolicyAndAssetCompatibility(slo, subscription, asset);
                LOGGER.debug("BackupNow service: creating temporary policy using the specified protection plan.");
                backupNowPolicy = policyManager.createPolicyForBackupNow(slo, asset, null);
            }
            LOGGER.debug("BackupNow service: calling the manual backup API to initiate an immediate backup of the policy "
                    + backupNowPolicy);
            return runManualBackup(backupNowPolicy);
        } finally {
            // resourceLock stays null if a failure happens before either branch acquires it, so
            // unlock is attempted only for a lock that was taken.
            if (null != resourceLock) {
                resourceLock.readLock().unlock();
            }
        }

    }

    /**
     * Wraps each returned job id in a BackupResponseDto, keeping their order. For example, job ids
     * [101, 102] give two responses, and an empty list gives an empty response.
     */
    private List<BackupResponseDto> runManualBackup(final String policyName) {
        final BackupRequestDto backupRequest = new BackupRequestDto();
        backupRequest.setPolicyName(policyName);
        final List<Integer> jobIds = backupNowClient.runManualBackup(backupRequest);
        final List<BackupResponseDto> backupNowResponse = new ArrayList<>();
        jobIds.forEach((final Integer jobId) -> backupNowResponse.add(new BackupResponseDto(jobId)));
        return backupNowResponse;
    }

    /**
     * Writes an audit entry for an SLO engine operation. Unused audit fields are passed as null.
     * No exception leaves this method, so it can be called from catch blocks without replacing the
     * exception being handled.
     */
    private void handleAuditing(final ServiceContext ctx, final int operation, final String sloName,
            final String subscriptionId) {
        try {
            sloAudit.auditSLOEngineOperation(ctx, operation, null, null, sloName, subscriptionId,
                    null, null);
        } catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
            LOGGER.error(AUDIT_FAILED_STR, e);
        } catch (Exception e) {
            LOGGER.error(UNABLE_TO_AUDIT_STR, e);
        }
    }

    /**
     * Same swallowing behaviour as handleAuditing, for policy-edit audits that also record the
     * policy name.
     */
    private void handleUpdateSubscriptionPolicyAuditing(final ServiceContext ctx, final int operation,
            final String policyName, final String subscriptionId, final String sloName) {
        try {
            sloAudit.auditUpdatePolicyOperation(ctx, operation, policyName, subscriptionId, sloName);
        } catch (AuditConnectException | AuditFailedException | IllegalArgumentException e) {
            LOGGER.error(AUDIT_FAILED_STR, e);
        } catch (Exception e) {
            LOGGER.error(UNABLE_TO_AUDIT_STR, e);
        }
    }

    /**
     * Passes true for the migration flag, so a CLOUD asset gets the single-asset strategy whenever
     * the feature toggle is on.
     */
    private SubscriptionStrategy getSubscriptionStrategy(final BaseAsset asset) {
        return getSubscriptionStrategy(asset, true);
    }

    /**
     * Example: RHV, VMWARE, SQL_SERVER, AHV and KUBERNETES always get the single-asset strategy.
     * CLOUD with the toggle on and isSloMigratedToCip true gets single-asset, and CLOUD with the
     * toggle off or the flag false gets multiple-assets. Any other type falls to the single-asset
     * default.
     */
    private SubscriptionStrategy getSubscriptionStrategy(final BaseAsset asset,
            boolean isSloMigratedToCip) {
        final SubscriptionStrategy subscriptionStrategy;
        switch (asset.getWorkloadType()) {
            case RHV:
            case VMWARE:
            case SQL_SERVER:
            case AHV:
            case KUBERNETES:
                subscriptionStrategy = subscriptionStrategySingleAssetPerPolicy;
                break;
            case CLOUD:
                // single asset per policy for CIP-migrated plans, otherwise multiple assets per policy
                if (!featureToggle.isFeatureEnabled(1)
                    || !isSloMigratedToCip) {
                    subscriptionStrategy = subscriptionStrategyMultipleAssetsPerPolicy;
                } else {
                    subscriptionStrategy = subscriptionStrategySingleAssetPerPolicy;
                }
                break;
            default:
                subscriptionStrategy = subscriptionStrategySingleAssetPerPolicy;
                break;
        }
        return subscriptionStrategy;
    }

    /**
     * Runs its checks in order and throws on the first failure. The SLO's workload type, when set,
     * must match the asset's. A CLOUD asset with the feature on needs a CIP-migrated plan and a
     * cloud provider matching the asset's location. A Kubernetes asset with the feature on must
     * not be marked unprotectable.
     */
    private void checkSloAndAssetCompatibility(final SLO slo, final BaseAsset asset) {
        if (slo.getWorkloadType() != null
                && asset.getWorkloadType() != WorkloadType.fromName(slo.getWorkloadType())) {
            throw new ConflictException(9735);
        }

        if (asset.getWorkloadType() == WorkloadType.CLOUD
                && featureToggle.isFeatureEnabled(1)
                && !slo.getIsSloMigratedToCip()) {
            LOGGER.error("Cannot subscribe to this protection plan. The protection plan is in old format, "
                    + "create a new protection plan, or wait till the protection plan gets converted.");
            throw new InvalidRequestException(9755);
        }

        if (asset.getWorkloadType() == WorkloadType.CLOUD
                && featureToggle.isFeatureEnabled(1)) {
            final CloudProviderType sloCloudProvider = getCloudProviderFromSLO(slo);
            // Returns from the whole method. No later check applies to a CLOUD asset anyway, so
            // nothing is skipped.
            if (null == sloCloudProvider) {
                LOGGER.debug("No Cloud provider found for the protection plan");
                return;
            }
            // The asset's location string is parsed as a provider. For example, a plan capability
            // "CloudProvider:Azure" matches only an asset whose location parses to Azure.
            if (sloCloudProvider != CloudProviderType.fromName(asset.getLocation())) {
                throw new ConflictException(9752);
            }
        }
        // k8s check - is protectable
        if (asset.getWorkloadType() == WorkloadType.KUBERNETES
                && featureToggle.isFeatureEnabled(1)) {
            Map<String, Object> extAttributes = asset.getExtendedAttributes();
            // A missing IS_PROTECTABLE attribute defaults to "YES". Only a value equal to "NO",
            // ignoring case (for example "no"), blocks the subscription.
            if ("NO".equalsIgnoreCase((String)extAttributes.getOrDefault("IS_PROTECTABLE", "YES"))) {
                throw new InvalidRequestException(9757);
            }
        }
    }

    /**
     * Applies only to CLOUD assets whose plan names a cloud provider. The policy JSON is taken
     * from the first source available: the subscription's own JSON, then the SLO's JSON, then the
     * SLO built from the SLO's policy mapping. If none yields JSON, validation is skipped.
     */
    private void checkCloudPolicyAndAssetCompatibility(
            final SLO slo, final Subscription subscription, final BaseAsset asset) {
        final String who = "checkCloudPolicyAndAssetCompatibility() ";
        if (!WorkloadType.CLOUD.equals(asset.getWorkloadType())) {
            return;
        }
        final CloudProviderType sloCloudProvider = getCloudProviderFromSLO(slo);
        if (null == sloCloudProvider) {
            LOGGER.debug("No Cloud provider found for the protection plan");
            return;
        }

        JsonNode policyJson = null;
        if (null != subscription && null != subscription.getPolicyJson()) {
            policyJson = subscription.getPolicyJson();
        } else if (null != slo.getPolicyJson()) {
            policyJson = slo.getPolicyJson();
        } else if (null != slo.getSloPolicyMapping()) {
            final SLO tempSlo = policyManager.getSloFromPolicy(slo.getSloPolicyMapping().getPolicyName());
            policyJson = tempSlo.getPolicyJson();
        }
        if (null == policyJson) {
            LOGGER.debug(who + "policyJson is NULL");
            return;
        }
        validateAzureResourceGroup(sloCloudProvider, policyJson, asset);
    }

    /**
     * Returns the provider from the first capability of the form "CloudProvider:<name>", in the
     * set's iteration order. Example: "CloudProvider:Azure" splits to ["CloudProvider", "Azure"]
     * and yields Azure. "CloudProvider" alone splits to one part and is skipped. Returns null when
     * there are no capabilities or no match.
     */
    private CloudProviderType getCloudProviderFromSLO(SLO slo) {
        CloudProviderType sloCloudProvider = null;
        final Set<SLOCapability> sloCapabilities = slo.getCapabilities();
        if (null == sloCapabilities) {
            LOGGER.debug("No SLO capabilities found.");
            return null;
        }
        for (SLOCapability capability : sloCapabilities) {
            final String[] keyVal = capability.getCapability().split(":");
            if (keyVal.length > 1 && keyVal[0].equals("CloudProvider")) {
                sloCloudProvider = CloudProviderType.fromName(keyVal[1]);
                break;
            }
        }
        return sloCloudProvider;
    }

    // Azure and AzureStack share a common conflict check when using resource group parameter
    private void validateAzureResourceGroup(final CloudProviderType cloudProviderType,
                           final JsonNode policyJson, final BaseAsset asset) {
        // Azure plans are always checked, and AzureStack plans only with the feature toggle on. A
        // blank or missing resource group name turns the check off. Otherwise the resource group's
        // region and subscription id must equal the asset's, ignoring case. Example: policy region
        // "eastus" against asset region "EastUS" passes, while "westus" throws ConflictException.
        if (cloudProviderType.equals(CloudProviderType.Azure)
                || (cloudProviderType.equals(CloudProviderType.AzureStack)
                        && featureToggle.isFeatureEnabled(1))) {
            final String sloRgName = PolicyJsonUtil.getResourceGroup(policyJson, "name");
            //ResourceGroup property is not set, no need for validation
            if (sloRgName == null || "".equalsIgnoreCase(sloRgName.trim())) {
                LOGGER.debug("Resource group option is not set.");
                return;
            }
            final String sloRgRegion = PolicyJsonUtil.getResourceGroup(policyJson, "region");
            final String sloRgSubId = PolicyJsonUtil.getResourceGroup(policyJson, "subscriptionId");
            if (!sloRgRegion.equalsIgnoreCase(asset.getRegion())) {
                LOGGER.debug("Region of ResourceGroup & Asset(Group) do not match. "
                        + sloRgRegion + "!=" + asset.getRegion());
                throw new ConflictException(9758);
            }
            if (!sloRgSubId.equalsIgnoreCase(asset.getSubscriptionId())) {
                LOGGER.debug("Subscription ID of ResourceGroup & Asset(Group) do not match. "
                        + sloRgSubId + "!=" + asset.getSubscriptionId());
                throw new ConflictException(9758);
            }
        }
    }

    /**
     * Writes only when the flag actually changes. For example, isCustom true on an already
     * customized subscription causes no save, and false on a customized one clears it and saves.
     */
    private void updateCustomizedFlag(final String assetId, final String sloId,
                                                           final boolean isCustom) {
        final Subscription subscription = subscriptionRepository.findBySelectionIdAndSlo_Id(assetId, sloId);
        boolean changed = false;
        if (isCustom && !subscription.getIsCustomized()) {
            subscription.setIsCustomized(true);
            changed = true;
        } else if (!isCustom && subscription.getIsCustomized()) {
            subscription.setIsCustomized(false);
            changed = true;
        }
        if (changed) {
            subscriptionRepository.save(subscription);
        }

    }

    /**
     * The request must name the policy mapped to the subscription. A missing mapping and a name
     * mismatch both give the same not-found error. Example: mapping "PlanA_sub" accepts
     * "plana_SUB" because the comparison ignores case. RBAC is checked only after the name
     * matches.
     */
    private Pair<SLO, BaseAsset> validateSubscriptionPolicyRequest(final String sloId,
            final String subscriptionId, final String policyName,
            final ServiceContext serviceCtx) {
        final SloPolicyMapping subPolicy = subscriptionDbService.getSubscriptionPolicy(subscriptionId);
        if (subPolicy == null) {
            throw new EntityNotFoundException(9721);
        }
        if (!policyName.equalsIgnoreCase(subPolicy.getPolicyName())) {
            LOGGER.error("Invalid policy Name: " + policyName
                    + " for subid: " + subscriptionId);
            throw new EntityNotFoundException(9721);
        }
        final Subscription subscription = subscriptionDbService.getSubscription(sloId, subscriptionId);
        return verifyRBACForSubscription(serviceCtx, subscription, sloId);
    }

    /**
     * Resolves the SLO with the caller's context, fetches the subscription's asset according to
     * the SLO's workload type, and, with the feature on, checks view and subscribe access on the
     * SLO. An ApiClientException from the asset fetch becomes EntityNotFoundException. The pair
     * holds the SLO passed through converter.convert as its name and the asset as its value, which
     * is how every caller reads it.
     */
    private Pair<SLO, BaseAsset> verifyRBACForSubscription(final ServiceContext serviceCtx,
            final Subscription subscription, final String sloId) {
        final SLO slo = sloService.getSloById(serviceCtx, sloId);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Validated RBAC permissions for SLO: " + slo.getName());
        }
        final String workloadType = slo.getWorkloadType();
        BaseAsset asset = null;
        try {
            asset = getAssetWithAssetService(subscription.getSelectionType(), subscription.getSelectionId(),
                                             workloadType);
        } catch (ApiClientException e) {
            throw new EntityNotFoundException(9715);
        }
        if (featureToggle.isFeatureEnabled(1)) {
            sloRbacEvaluator.checkAccess(Arrays.asList(new Namespace[] {
                RootNamespaces.VIEW, SloConstants.SLO_SUBSCRIBE_OPERATION }), sloId);
        }
        final SLO tempSlo = converter.convert(slo, SLO.class);
        return new Pair<SLO, BaseAsset>(tempSlo, asset);
    }

    /**
     * Dispatches on the exact enum name of the SLO's workload type. A type outside the six handled
     * here gives EntityNotFoundException.
     */
    private BaseAsset getAssetWithAssetService(final SelectionType selectionType,
                                               final String selectionId, final String workloadType) {
        if (workloadType.equals(WorkloadType.VMWARE.name())) {
                return getVMwareAsset(selectionType, selectionId);
        }
        if (workloadType.equals(WorkloadType.RHV.name())) {
            return getRhvAsset(selectionType, selectionId);
        }
        if (workloadType.equals(WorkloadType.AHV.name())) {
            return getAhvAsset(selectionType, selectionId);
        }
        if (workloadType.equals(WorkloadType.SQL_SERVER.name())) {
            return getSqlAsset(selectionType, selectionId);
        }
        if (workloadType.equals(WorkloadType.CLOUD.name())) {
                return getCloudAsset(selectionType, selectionId);
        }
        if (workloadType.equals(WorkloadType.KUBERNETES.name())) {
            return getKubernetesAsset(selectionType, selectionId);
        }
        throw new EntityNotFoundException(9715);
    }

    private BaseAsset getKubernetesAsset(final SelectionType selectionType, final String selectionId) {
        BaseAsset asset = null;
        // Kubernetes accepts only single assets; any other selection type, asset groups included,
        // is rejected.
        if (selectionType == SelectionType.ASSET) {
             asset = assetService.getAssetById("kubernetes", selectionId, false, KubernetesAsset.class);
        } else {
            throw new InvalidRequestException("Invalid selection type specified: " + selectionType.name());
        }
        return asset;
    }

    /**
     * Single assets are read as CloudAsset and groups as AssetGroup. Any other selection type is
     * rejected. The RHV, AHV and VMware helpers below follow the same pattern with their own asset
     * class.
     */
    private BaseAsset getCloudAsset(final SelectionType selectionType, final String selectionId) {
        BaseAsset asset = null;
        if (selectionType == SelectionType.ASSET) {
            asset = assetService.getAssetById("cloud", selectionId, false, CloudAsset.class);
        } else if (selectionType == SelectionType.ASSETGROUP) {
            asset = assetService.getAssetById("cloud", selectionId, false, AssetGroup.class);
        } else {
            throw new InvalidRequestException("Invalid selection type specified: " + selectionType.name());
        }
        return asset;
    }

    private BaseAsset getSqlAsset(final SelectionType selectionType, final String selectionId) {
        BaseAsset asset = null;
        // Unlike the other helpers, the selection type is passed straight to the asset service
        // instead of being checked here.
        asset = assetService.getSqlAssetById(selectionId, selectionType, false);
        return asset;
    }


    private BaseAsset getRhvAsset(final SelectionType selectionType, final String selectionId) {
        BaseAsset asset = null;
        if (selectionType == SelectionType.ASSET) {
            asset = assetService.getAssetById("rhv", selectionId, false, RhvAsset.class);
        } else if (selectionType == SelectionType.ASSETGROUP) {
            asset = assetService.getAssetById("rhv", selectionId, false, AssetGroup.class);
        } else {
            throw new InvalidRequestException("Invalid selection type specified: " + selectionType.name());
        }
        return asset;
    }

    private BaseAsset getAhvAsset(final SelectionType selectionType, final String selectionId) {
        BaseAsset asset = null;
        if (selectionType == SelectionType.ASSET) {
            asset = assetService.getAssetById("ahv", selectionId, false, AhvAsset.class);
        } else if (selectionType == SelectionType.ASSETGROUP) {
            asset = assetService.getAssetById("ahv", selectionId, false, AssetGroup.class);
        } else {
            throw new InvalidRequestException("Invalid selection type specified: " + selectionType.name());
        }
        return asset;
    }

    private BaseAsset getVMwareAsset(final SelectionType selectionType, final String selectionId) {
        BaseAsset asset = null;
        if (selectionType == SelectionType.ASSET) {
            asset = assetService.getAssetById("vmware", selectionId, false, VMwareAsset.class);
        } else if (selectionType == SelectionType.ASSETGROUP) {
            asset = assetService.getAssetById("vmware", selectionId, false, AssetGroup.class);
        } else {
            throw new InvalidRequestException("Invalid selection type specified: " + selectionType.name());
        }
        return asset;
    }

    /**
     * Replaces the subscription's capabilities. When the subscription has schedules, the storage
     * units they reference are validated and the capabilities are derived from the schedules and
     * those units. When it has none, they are a fresh HashSet copying the SLO's capabilities, or
     * an empty set when the SLO has none.
     */
    private void setSubscriptionCapabilities(final Subscription subscription, final SLO slo) {
        final Set<SLOCapability> capabilities;
        if (null != subscription.getSchedules() && !subscription.getSchedules().isEmpty()) {
            Map<String, StorageUnit> stuMap = storageService.validateStorageFromSchedules(subscription.getSchedules(), slo.getWorkloadType());
            capabilities = sloServiceHelper.getCapabilities(subscription.getSchedules(), stuMap, slo);
        } else {
            capabilities = new HashSet<SLOCapability>();
            if (slo.getCapabilities() != null && !slo.getCapabilities().isEmpty()) {
                capabilities.addAll(slo.getCapabilities());
            }
        }
        subscription.setCapabilities(capabilities);
    }

    /**
     * Builds the asset-service protection record from plain values. The boolean becomes
     * IsProtectionPlanCustomized YES or NO.
     */
    private ProtectionModificationRequestDto getProtectionDetails(final String protectionPlanName,
                                                                  final String sloId, final String assetId,
                                                                  final String subscriptionId,
                                                                  final String subPolicyName,
                                                                  boolean isProtectionPlanCustomized) {

        final ProtectionModificationRequestDto protectionModificationRequestDto =
                new ProtectionModificationRequestDto();
        protectionModificationRequestDto.setAssetId(assetId);
        if (isProtectionPlanCustomized) {
            protectionModificationRequestDto.setIsProtectionPlanCustomized(IsProtectionPlanCustomized.YES);
        } else {
            protectionModificationRequestDto.setIsProtectionPlanCustomized(IsProtectionPlanCustomized.NO);
        }
        protectionModificationRequestDto.setPolicyName(subPolicyName);
        protectionModificationRequestDto.setProtectionPlanName(protectionPlanName);
        protectionModificationRequestDto.setSloId(sloId);
        protectionModificationRequestDto.setSubscriptionId(subscriptionId);
        return protectionModificationRequestDto;
    }

    /**
     * Rebuilds the request for the record the asset currently holds for this subscription, using
     * the first matching entry. Returns null when the asset has no active protection, no details
     * list, or no entry with this subscription id.
     */
    private ProtectionModificationRequestDto getProtectionDetailsFromAsset(
            final BaseAsset asset, final String subscriptionId ) {

        if (null != asset.getActiveProtection()
                && (null != asset.getActiveProtection().getProtectionDetailsList())) {
            final List<ProtectionDetails> allProtectionDetails
                    = asset.getActiveProtection().getProtectionDetailsList();
            final List<ProtectionDetails> protectionDetails = allProtectionDetails.stream()
                    .filter(p -> subscriptionId.equals(p.getSubscriptionId()))
                    .collect(Collectors.toList());

            if (null != protectionDetails && !protectionDetails.isEmpty()) {
                final ProtectionModificationRequestDto protectionModificationRequestDto =
                        new ProtectionModificationRequestDto();
                protectionModificationRequestDto.setAssetId(asset.getAssetId());
                protectionModificationRequestDto.setSloId(protectionDetails.get(0).getSloId());
                protectionModificationRequestDto.setSubscriptionId(subscriptionId);
                protectionModificationRequestDto.setPolicyName(protectionDetails.get(0).getPolicyName());
                protectionModificationRequestDto.setIsProtectionPlanCustomized(
                        protectionDetails.get(0).getIsProtectionPlanCustomized());
                protectionModificationRequestDto.setProtectionPlanName(
                        protectionDetails.get(0).getProtectionPlanName());
                return protectionModificationRequestDto;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A null page is accepted with no effect. Each response is checked in order, and the first one
     * that is not SUCCESS throws, which ends the forEach. Example: [SUCCESS, FAILED with a
     * FORBIDDEN work item] passes the first response and throws UnauthorizedException on the
     * second.
     */
    private void verifyNamedQueryResponse(
            final Page<OperationResponse> page) throws AssetServiceException {
        if (null != page) {
            page.forEach(response -> {
                // A null response or missing status counts as an asset-service failure with error
                // code 130.
                if (Objects.isNull(response) || Objects.isNull(response.getStatus())) {
                    throw new SloInternalServerErrorException(130,
                            new AssetServiceException("Null response from asset service."));
                }
                if ("SUCCESS".equals(response.getStatus().getStatus())) {
                    LOGGER.debug("Added or removed protection details successfully.");
                    // Returning from the lambda moves on to the next response; it does not leave
                    // the method.
                    return;
                }
                if ("FAILED".equals(response.getStatus().getStatus())) {
                    String errMessage = "";
                    // Only the first work item's status details are read. Without work items, the
                    // failure is raised with an empty message.
                    if (Objects.nonNull(response.getWorkItemResponses())
                            && response.getWorkItemResponses().size() > 0) {
                        final StatusDetails details = response.getWorkItemResponses().get(0)
                                .getStatusDetails();
                        final WorkItemStatusCode reason = details.getStatusCode();
                        if (null != reason && "FORBIDDEN".equals(reason.getCode())) {
                            throw new UnauthorizedException("User does not have protect operation.");
                        }
                        errMessage = details.getMessage();
                        LOGGER.error("Failed to add or remove protection details."
                                + " Error Details: " + errMessage);
                    }
                    throw new SloInternalServerErrorException(130,
                                                              new AssetServiceException(errMessage));
                } else {
                    // Any status other than SUCCESS or FAILED is treated as an unexpected failure.
                    LOGGER.error("Failed to add or remove protection details. An unexpected error occurred.");
                    throw new SloInternalServerErrorException(130);
                }
            });
        }
    }

    /**
     * Returns false when the type or the access control id is empty, or when the workload type is
     * not one of the six handled here. Otherwise the caller's protect permission is checked on the
     * object namespace parsed from the access control id, within the workload's base namespace.
     */
    private Boolean validateProtectOperation(final String type, final String accessControlId) {
        final WorkloadType workloadType = WorkloadType.fromName(type);
        if (StringUtils.isEmpty(type) || StringUtils.isEmpty(accessControlId)) {
            return Boolean.FALSE;
        }
        switch (workloadType) {
            case RHV:
                Namespace operation = new Namespace(new String[] {"OPERATIONS",
                        "ASSETS", "RHV",
                        "PROTECT" });
                Namespace baseNamespace = new Namespace(new String[] {
                        "ASSETS", "RHV"});
                Namespace objectNamespace = Namespace.fromString(accessControlId);
                return sloRbacEvaluator.checkAccess(operation, objectNamespace, baseNamespace);
            case CLOUD:
                operation = new Namespace(new String[] {"OPERATIONS",
                        "ASSETS", "CLOUD",
                        "PROTECT" });
                baseNamespace = new Namespace(new String[] {
                        "ASSETS", "CLOUD"});
                objectNamespace = Namespace.fromString(accessControlId);
                return sloRbacEvaluator.checkAccess(operation, objectNamespace, baseNamespace);
            case VMWARE:
                operation = new Namespace(new String[] {"OPERATIONS",
                        "ASSETS", "VMWARE",
                        "PROTECT" });
                baseNamespace = new Namespace(new String[] {
                        "ASSETS", "VMWARE"});
                objectNamespace = Namespace.fromString(accessControlId);
                return sloRbacEvaluator.checkAccess(operation, objectNamespace, baseNamespace);
            // For SQL_SERVER the operation namespace has three segments, without ASSETS, while its
            // base namespace still includes ASSETS.
            case SQL_SERVER:
                operation = new Namespace(new String[] {"OPERATIONS",
                        "MSSQL",
                        "PROTECT" });
                baseNamespace = new Namespace(new String[] {
                        "ASSETS", "MSSQL"});
                objectNamespace = Namespace.fromString(accessControlId);
                return sloRbacEvaluator.checkAccess(operation, objectNamespace, baseNamespace);
            case AHV:
                operation = new Namespace(new String[] {"OPERATIONS",
                        "ASSETS", "AHV",
                        "PROTECT" });
                baseNamespace = new Namespace(new String[] {
                        "ASSETS", "AHV"});
                objectNamespace = Namespace.fromString(accessControlId);
                return sloRbacEvaluator.checkAccess(operation, objectNamespace, baseNamespace);
            case KUBERNETES:
                operation = new Namespace(new String[] {"OPERATIONS",
                        "ASSETS", "KUBERNETES",
                        "PROTECT" });
                baseNamespace = new Namespace(new String[] {
                        "ASSETS", "KUBERNETES"});
                objectNamespace = Namespace.fromString(accessControlId);
                return sloRbacEvaluator.checkAccess(operation, objectNamespace, baseNamespace);
            default:
                return Boolean.FALSE;
        }
    }

    /**
     * Returns a customized subscription to the plan's settings. It records the asset-service
     * protection as not customized, rebuilds the subscription policy in reset mode, clears the
     * customized flag, then asks the strategy to reset the asset's protection. Work is done under
     * the subscription's write lock.
     */
    @Override
    @Transactional
    public void resetSubscription(final String sloId,
            final String subscriptionId,
            final ServiceContext serviceCtx) {
        SLO slo = null;
        final List<SLP> slpList = new ArrayList<>();
        BaseAsset asset = null;
        // Set once the policy has been pushed and the flag cleared. After that point, a failure is
        // audited and logged but not rethrown, and the asset-service record is not restored.
        boolean tooLateForRollback = false;
        ProtectionModificationRequestDto originProtectionDetails = null;

        final ReentrantReadWriteLock subscriptionLock = sloEngineLock.acquireSloLock(subscriptionId);
        subscriptionLock.writeLock().lock();
        try {
            final Subscription existingSubscription = subscriptionDbService.
                    getSubscription(sloId, subscriptionId);
            final Pair<SLO, BaseAsset> pair = verifyRBACForSubscription(serviceCtx, existingSubscription, sloId);
            slo = pair.getName();
            asset = pair.getValue();
            // The current record is captured before it is overwritten, so that a failure before
            // the policy push can restore it.
            if (isAssetFeatureEnabled(asset.getWorkloadType().name())) {
                originProtectionDetails
                        = getProtectionDetailsFromAsset(asset, subscriptionId);
                final ProtectionModificationRequestDto protectionDetails = getProtectionDetails(slo.getName(),
                        sloId, asset.getAssetId(), existingSubscription.getId(),
                        existingSubscription.getSubscriptionPolicy().getPolicyName(), false);
                Page<OperationResponse> responses = assetService.addProtection(protectionDetails,
                        asset.getWorkloadType(), Boolean.FALSE);
                verifyNamedQueryResponse(responses);
            }
            // Update policy
            setSubscriptionCapabilities(existingSubscription, slo);
            // The true argument selects reset mode, in contrast to updateSubscription's false. The
            // capabilities set just before are part of the subscription this call reads.
            final Policy newPolicy = policyManager.updateSubscriptionPolicy(slo,
                    existingSubscription, asset, slpList, true);
            policyManager.updatePolicy(newPolicy);
            updateCustomizedFlag(asset.getAssetId(), sloId, false);
            tooLateForRollback = true;
            handleAuditing(serviceCtx, 2120,
                    slo.getName(), existingSubscription.getId());
            final SubscriptionStrategy subscriptionStrategy = getSubscriptionStrategy(asset);
            try {
                // An SloInternalServerErrorException here is logged only, because the policy
                // change is already done.
                subscriptionStrategy.resetAssetProtection(sloId, existingSubscription);
            }  catch (SloInternalServerErrorException e) {
                LOGGER.error("Failed to delete SLPs"
                        + "asscociated with customized subscription during reset subscription");
            }
        } catch (Exception e) {
            handleAuditing(serviceCtx, 2121,
                    sloId, subscriptionId);
            // After the cut-off point the exception is swallowed, so the caller sees success.
            // Before it, the old asset-service record is re-added when the asset was resolved, and
            // the exception is rethrown.
            if (tooLateForRollback) {
                LOGGER.error("Failed to cleanup SLPs "
                        + "or auditing, but update policy has been done.");
            } else {
                try {
                    if (null != asset) {
                        final Page<OperationResponse> responses = assetService.addProtection(originProtectionDetails,
                                asset.getWorkloadType(), Boolean.FALSE);
                        verifyNamedQueryResponse(responses);
                    }
                } catch (SloInternalServerErrorException ex) {
                    LOGGER.error(ex, ex);
                    LOGGER.error("Failed to roll back protection details during update subscription");
                }
                throw e;
            }
        } finally {
            subscriptionLock.writeLock().unlock();
        }
    }

}
