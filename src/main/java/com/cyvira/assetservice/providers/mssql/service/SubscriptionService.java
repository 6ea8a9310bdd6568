/*
 * Records and removes links between SQL Server assets (instances, databases and availability
 * groups) and protection subscriptions, and stamps database links with their latest backup.
 * subscribeAsset and unsubscribeAsset run on the coreTaskPool executor. Each validates the
 * request, checks the caller's protect privilege, loads or builds the Subscription and edits its
 * link set through addAssetAssociation or removeAssetAssociation. Each then reports one SUCCESS or
 * FAILED work item, tagged with the caller's correlation id, to the response context. Exceptions
 * inside them become a localized failure status rather than being thrown.
 * updateSubscriptionDetails runs in the caller's thread, finds subscriptions by policy name and
 * replaces a database's link with one carrying a newer backup time and job id.
 */
package com.cyvira.assetservice.providers.mssql.service;

import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.checkaccess.AuthorizationContext;
import com.cyvira.accesscontrolclient.domain.Authorizable;
import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.api.dto.asset.ProtectionDetails;
import com.cyvira.assetservice.api.dto.namedqueries.StatusDetails;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemResponse;
import com.cyvira.assetservice.api.dto.namedqueries.WorkItemStatus;
import com.cyvira.assetservice.providers.mssql.dto.SqlBaseAsset;
import com.cyvira.assetservice.providers.mssql.dto.SqlWriteDto;
import com.cyvira.assetservice.providers.mssql.enums.AssetType;
import com.cyvira.assetservice.providers.mssql.exception.AccessControlException;
import com.cyvira.assetservice.providers.mssql.exception.EntityNotFoundException;
import com.cyvira.assetservice.providers.mssql.exception.InvalidArgumentException;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroup;
import com.cyvira.assetservice.providers.mssql.model.AvailabilityGroupSubscription;
import com.cyvira.assetservice.providers.mssql.model.Database;
import com.cyvira.assetservice.providers.mssql.model.DatabaseSubscription;
import com.cyvira.assetservice.providers.mssql.model.Instance;
import com.cyvira.assetservice.providers.mssql.model.InstanceSubscription;
import com.cyvira.assetservice.providers.mssql.model.Subscription;
import com.cyvira.assetservice.providers.mssql.repository.AvailabilityGroupRepository;
import com.cyvira.assetservice.providers.mssql.repository.DatabaseRepository;
import com.cyvira.assetservice.providers.mssql.repository.InstanceRepository;
import com.cyvira.assetservice.providers.mssql.repository.SubscriptionRepository;
import com.cyvira.assetservice.providers.mssql.service.audit.AuditService;
import com.cyvira.assetservice.providers.mssql.util.Constants;
import com.cyvira.assetservice.providers.mssql.util.Util;
import com.cyvira.assetservicecommon.dto.namedqueries.ProtectionModificationRequestDto;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * This service class contains a few methods related to subscription.
 *
 */

@Service
public class SubscriptionService {
    
    /**
     * Supplies the access-control client that hasProtectPrivilege uses for every subscribe and
     * unsubscribe request.
     */
    @Autowired
    private AccessControl accessControl;
    /**
     * Subscriptions are looked up here by subscription id or by policy name, and saved after every
     * change to their link sets.
     */
    @Autowired
    private SubscriptionRepository subscriptionRepository;
    /**
     * This and the next two repositories resolve the stored availability group, instance or
     * database whose provider-generated id equals the asset's id.
     */
    @Autowired
    AvailabilityGroupRepository agRepository;
    @Autowired
    InstanceRepository instanceRepository;
    @Autowired
    DatabaseRepository dbRepository;
    /**
     * Used in the catch blocks to write a localized error into the work item's status details.
     */
    @Autowired
    Util util;
    @Autowired
    MessageSource messageSource;
    /**
     * Records subscribe and unsubscribe attempts that fail the privilege check, with the asset id
     * and subscription id.
     */
    @Autowired
    AuditService auditService;

    private static final ILogger LOGGER = LoggerFactory.getLogger(SubscriptionService.class);

    /**
     * This function is responsible for subscribing an asset to a protection plan.
     *
     * @param asset
     * @param correlationId
     * @param dto
     * @param queryContext
     * @param responseContext
     * @throws Exception
     */
    @Transactional
    @Async("coreTaskPool")
    public void subscribeAsset(SqlBaseAsset asset, String correlationId, ProtectionModificationRequestDto dto, QueryContext queryContext,
            QueryResponseContext responseContext) throws Exception {
        // The method returns nothing to its caller, which gets control back at once because of the
        // async executor. The outcome reaches the caller only through
        // responseContext.updateBatchResponse at the end, whether the steps succeed or throw.
        LOGGER.debug("Received request for subscribe asset with the following args " + correlationId + " " + dto + " " + queryContext);
        WorkItemResponse response = new WorkItemResponse();
        response.setCorrelationId(correlationId);
        StatusDetails statusDetail = new StatusDetails();
        // Set before the try, so a failed request is also reported as 100 percent complete,
        // meaning the work item is finished either way.
        statusDetail.setPercentComplete(100);
        try {


            Subscription subscription = new Subscription();
            // Commons BeanUtils copies every same-named property from the request dto into the new
            // subscription, so fields such as policy name, plan name and subscription id come
            // across here. The dto's sloId has no same-named target, so the next line maps it to
            // protectionPlanId by hand.
            BeanUtils.copyProperties(subscription, dto);
            subscription.setProtectionPlanId(dto.getSloId());

            // These three checks run before any privilege or database work, so a request missing
            // policy name, plan name or subscription id fails fast with an InvalidArgument message
            // and touches no stored data.
            if (Objects.isNull(subscription.getPolicyName())) {
                throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoPolicyName"),"InvalidArgument");
            }
            if (Objects.isNull(subscription.getProtectionPlanName())) {
                throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoProtectionPlan"),"InvalidArgument");
            }
            if (Objects.isNull(subscription.getSubscriptionId())) {
                throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoSubscriptionID"),"InvalidArgument");
            }

            // The asset itself is checked as the Authorizable against the protect operation
            // namespace. A denied caller is audited first, and the AccessControlException is then
            // caught below and reported as a FAILED work item.
            if (!hasProtectPrivilege(asset, queryContext.getAuthContext(), Constants.getProtectOperationNamespace())) {
                auditService.auditUnAuthorizedSubscription(queryContext, dto.getAssetId(), subscription.getSubscriptionId());
                throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
            }
            
            if(Objects.isNull(asset)){
                throw new EntityNotFoundException(
                    new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", ArrayUtils.toArray(dto.getAssetId())), "EntityNotFound");
            }
            
            // Looking up by subscription id makes a repeated subscribe for the same id update the
            // stored row instead of inserting a second one. Only the changed names and the
            // customized flag are copied onto the stored entity, which keeps its existing asset
            // links.
            Optional<Subscription>subscriptionRef = subscriptionRepository.findBySubscriptionId(subscription.getSubscriptionId());
            if(subscriptionRef.isPresent()) {
                LOGGER.debug("Subscription already exists, updating with new data");

                Subscription oldSubscription = subscriptionRef.get();
                if(!oldSubscription.getPolicyName().equals(subscription.getPolicyName())) {
                    oldSubscription.setPolicyName(subscription.getPolicyName());
                }
                if(!oldSubscription.getProtectionPlanName().equals(subscription.getProtectionPlanName())) {
                    oldSubscription.setProtectionPlanName(subscription.getProtectionPlanName());
                }
                if(!oldSubscription.getSubscriptionId().equals(subscription.getSubscriptionId())) {
                    oldSubscription.setSubscriptionId(subscription.getSubscriptionId());
                }
                if(oldSubscription.getIsProtectionPlanCustomized() != subscription.getIsProtectionPlanCustomized()) {
                    oldSubscription.setIsProtectionPlanCustomized(subscription.getIsProtectionPlanCustomized());
                }
                // From here on the stored entity is the one saved and linked, so links it already
                // holds survive and the new asset's link is added beside them.
                subscription = oldSubscription;
            }
            subscriptionRepository.save(subscription);

            // The subscription was saved just above, and addAssetAssociation saves it again after
            // adding the link.
            addAssetAssociation(asset, dto, subscription);
            statusDetail.setStatus(new WorkItemStatus("SUCCESS"));
            
        } catch (Exception e) {
            // Any exception from the steps above ends up here, including validation, privilege and
            // lookup errors, and the status is always set to FAILED after the message is filled
            // in.
            util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
            statusDetail.setStatus(new WorkItemStatus("FAILED"));
        }
        response.setStatusDetails(statusDetail);
        // Each call adds exactly one response to the batch, and the caller matches it to the
        // request by correlation id.
        responseContext.updateBatchResponse(response);
    }


    private void addAssetAssociation(SqlBaseAsset asset, ProtectionModificationRequestDto dto, Subscription subscription){
        // The link type follows the asset type. For an asset type other than these three, or when
        // no stored entity has the asset's id, no link is added, but the subscription is still
        // saved.
        if(asset.getAssetType() == AssetType.INSTANCE) {
            Optional<Instance> instanceRef = instanceRepository.findByProviderGeneratedId(asset.getId());
            instanceRef.ifPresent(instance -> {
                        InstanceSubscription instanceSubscription = new InstanceSubscription();
                        instanceSubscription.setInstance(instance);
                        instanceSubscription.setSubscription(subscription);
                        // The new link is added to the subscription's own collection rather than
                        // saved through a repository of its own, so it is stored through the save
                        // at the end.
                        subscription.getInstanceSubscriptions().add(instanceSubscription);
                    });
        }
        else if(asset.getAssetType() == AssetType.DATABASE) {
            Optional<Database> databaseRef = dbRepository.findByProviderGeneratedId(asset.getId());
            databaseRef.ifPresent(database -> {
                DatabaseSubscription databaseSubscription = new DatabaseSubscription();
                databaseSubscription.setDatabase(database);
                databaseSubscription.setSubscription(subscription);
                subscription.getDatabaseSubscriptions().add(databaseSubscription);
            });
        }else if(asset.getAssetType() == AssetType.AVAILABILITY_GROUP) {
            Optional<AvailabilityGroup> agRef = agRepository.findByProviderGeneratedId(asset.getId());
            agRef.ifPresent(ag -> {
                AvailabilityGroupSubscription availabilityGroupSubscription = new AvailabilityGroupSubscription();
                availabilityGroupSubscription.setAvailabilityGroup(ag);
                availabilityGroupSubscription.setSubscription(subscription);
                subscription.getAvailabilityGroupSubscriptions().add(availabilityGroupSubscription);
            });
        }
        subscriptionRepository.save(subscription);
    }


    /**
     * This function is responsible for removing an association of the asset to its protection plan.
     *
     * @param asset
     * @param correlationId
     * @param dto
     * @param queryContext
     * @param responseContext
     * @throws Exception
     */
    @Transactional
    @Async("coreTaskPool")
    public void unsubscribeAsset(SqlBaseAsset asset, String correlationId, ProtectionModificationRequestDto dto, QueryContext queryContext,
            QueryResponseContext responseContext) throws Exception {
        // Unlike subscribe, only the subscription id is required, and the subscription must
        // already be stored. A missing subscription id, a denied privilege, a null asset or an
        // unknown subscription id each leads to a FAILED work item.
        LOGGER.debug("Received request for unsubscribe asset with the following args " + correlationId + " " + dto + " " + queryContext);
        WorkItemResponse response = new WorkItemResponse();
        response.setCorrelationId(correlationId);
        StatusDetails statusDetail = new StatusDetails();
        statusDetail.setPercentComplete(100);

        try {

            Subscription subscription = new Subscription();
            // Only the subscription id from this copied object is used; the stored subscription
            // loaded below is the one changed.
            BeanUtils.copyProperties(subscription, dto);

            if (Objects.isNull(subscription.getSubscriptionId())) {
                throw new InvalidArgumentException(new LocalizableMessage("assetprovidermssql.error.NoSubscriptionID"),"InvalidArgument");
            }

            // Checked in the same way as in subscribeAsset, but the denial is audited as an
            // unsubscription attempt.
            if (!hasProtectPrivilege(asset, queryContext.getAuthContext(), Constants.getProtectOperationNamespace())) {
                auditService.auditUnAuthorizedUnSubscription(queryContext, dto.getAssetId(), subscription.getSubscriptionId());
                throw new AccessControlException(new LocalizableMessage("assetprovidermssql.error.NoPrivilege"), "FORBIDDEN");
            }

            if(Objects.isNull(asset)){
                throw new EntityNotFoundException(
                    new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", ArrayUtils.toArray(dto.getAssetId())), "EntityNotFound");
            }
            
            Optional<Subscription>subscriptionRef = subscriptionRepository.findBySubscriptionId(subscription.getSubscriptionId());
            // Unsubscribing from an unknown subscription is an error here, and the message carries
            // the subscription id rather than the asset id.
            if(!subscriptionRef.isPresent()) {
                throw new EntityNotFoundException(
                    new LocalizableMessage("assetprovidermssql.error.EntityIDNotFound", ArrayUtils.toArray(subscription.getSubscriptionId())), "EntityNotFound");
            }

            removeAssetAssociation(asset, subscriptionRef.get());
            statusDetail.setStatus(new WorkItemStatus("SUCCESS"));

        } catch (Exception e) {
            util.processLocalizedException(e, messageSource, queryContext.getLocale(), statusDetail);
            statusDetail.setStatus(new WorkItemStatus("FAILED"));
        }

        response.setStatusDetails(statusDetail);
        responseContext.updateBatchResponse(response);
    }

    /**
     * Removes the links between the subscription and the stored entity that has the asset's id,
     * keeping the links of other assets.
     */
    private void removeAssetAssociation(SqlBaseAsset asset, Subscription subscription){
        // removeIf drops every link whose entity has the asset's provider-generated id. For
        // example, a subscription linking databases A and B, unsubscribed for A, keeps only B. For
        // other asset types nothing is removed, but the subscription is still saved.
        if(asset.getAssetType() == AssetType.INSTANCE) {
            subscription.getInstanceSubscriptions().removeIf(s -> asset.getId().equals(s.getInstance().getProviderGeneratedId()));
        } else if(asset.getAssetType() == AssetType.DATABASE) {
            subscription.getDatabaseSubscriptions().removeIf(s -> asset.getId().equals(s.getDatabase().getProviderGeneratedId()));
        } else if(asset.getAssetType() == AssetType.AVAILABILITY_GROUP) {
            subscription.getAvailabilityGroupSubscriptions().removeIf(s -> asset.getId().equals(s.getAvailabilityGroup().getProviderGeneratedId()));
        }
        subscriptionRepository.save(subscription);
    }

    /**
     * This function records the latest backup of the database on the subscriptions
     * found on the basis of the policy names in the protection details.
     *
     * @param assetId
     * @param dto
     * @throws Exception
     */
    @Transactional
    public void updateSubscriptionDetails(String assetId, SqlWriteDto dto) throws Exception {
        // The database is looked up by the asset id, and the protection details come from the
        // write dto's common asset attributes.
        Optional<Database> dbRef = dbRepository.findByProviderGeneratedId(assetId);
        List<ProtectionDetails> protectionDetailsList = dto.getCommonAssetAttributes().getActiveProtection().getProtectionDetailsList();

        
        // Nothing is written when the database isn't stored or the dto carries no protection
        // details.
        if(dbRef.isPresent() && !protectionDetailsList.isEmpty()) {
            Database originalDb = dbRef.get();
            
            for(ProtectionDetails details : protectionDetailsList) {
                // Details without a policy name are skipped, because the subscription is found by
                // policy name.
                if(!Objects.isNull(details.getPolicyName())) {
                    Optional<Subscription> subscriptionRef = subscriptionRepository.findByPolicyName(details.getPolicyName());
                    Subscription subscription;
                    if(subscriptionRef.isPresent()) {
                        subscription = subscriptionRef.get();
                    } else {
                        // A policy seen for the first time through backup details gets a new
                        // subscription with plan name ClassicPolicy; no subscription id is set on
                        // it here.
                        subscription = new Subscription();
                        subscription.setPolicyName(details.getPolicyName());
                        subscription.setProtectionPlanName("ClassicPolicy");
                    }
                    Set<DatabaseSubscription> subscribedDBlist = subscription.getDatabaseSubscriptions();
                    if(!Objects.isNull(subscribedDBlist) && !subscribedDBlist.isEmpty()) {
                        // The loop walks a copy, so links can be removed from the subscription's
                        // own set while iterating.
                        Set<DatabaseSubscription> subscribedDBs = new HashSet<>(subscribedDBlist);
                        for(DatabaseSubscription sdb: subscribedDBs) {
                            String dbId = sdb.getDatabase().getProviderGeneratedId();
                            
                            if(!Objects.isNull(dbId) && originalDb.getProviderGeneratedId().equals(dbId)) {
                                // An incoming backup is treated as stale when both times exist and
                                // it is earlier than the stored one, or when its job id is not
                                // above the stored one. For example, with stored job id 42 an
                                // incoming job 42 is stale, while job 43 with a later time
                                // replaces the link. The job id check applies even when either
                                // time is null.
                                if((!Objects.isNull(details.getLastSuccessfulBackupTime()) && !Objects.isNull(sdb.getLastBackupTime()) &&
                                            details.getLastSuccessfulBackupTime().before(sdb.getLastBackupTime())) || details.getJobId().intValue() <= sdb.getLastBackupJobId()) {
                                    // The return leaves the whole method, so protection details
                                    // after a stale one in the list are not processed at all.
                                    return;
                                }
                                // The old link for this database is dropped so that the link built
                                // below takes its place with the newer backup data.
                                subscribedDBlist.remove(sdb);
                                subscription.getDatabaseSubscriptions().remove(sdb);
                            }
                        }
                    }
                    // A fresh link is built for every detail that reaches here, whether or not the
                    // database was linked before, carrying the backup time and the job id as an
                    // int.
                    DatabaseSubscription databaseSubscription = new DatabaseSubscription();
                    databaseSubscription.setLastBackupTime(details.getLastSuccessfulBackupTime());
                    databaseSubscription.setLastBackupJobId(details.getJobId().intValue());
                    databaseSubscription.setDatabase(originalDb);
                    databaseSubscription.setSubscription(subscription);
                    subscribedDBlist.add(databaseSubscription);
                    subscription.setDatabaseSubscriptions(subscribedDBlist);
                    // The subscription is saved once per protection detail, so earlier details
                    // stay written even if a later one returns early.
                    subscriptionRepository.save(subscription);
                }
            }
        }
    }

    /**
     * This method evaluates the authorization of an asset against the NameSpace.
     *
     * @param dto
     * @param authContext
     * @param operationNamespaces
     * @return
     */
    private boolean hasProtectPrivilege(Authorizable dto, AuthorizationContext authContext, Namespace operationNamespaces) {
        // The client is fetched for the base namespace and then asked whether the caller's
        // authorization context may perform the given operation on the authorizable asset.
        AccessControlClient accessControlClient = accessControl.getAccessControlClient(Constants.getBaseNamespace());
        return accessControlClient.checkAccess(operationNamespaces, dto, authContext);
    }

}
