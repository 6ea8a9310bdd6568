/*
 * Protects assets by grouping many subscriptions of one SLO into shared policies. protectAsset
 * reuses the first mapped policy whose workload type matches the asset and that holds fewer than
 * 1000 subscriptions; otherwise it creates a new policy and its mapping. unProtectAsset removes
 * the asset from its policy, or deletes the whole policy when the asset is its only member, and
 * then deletes the subscription row. Both methods take the same per-SLO write lock from
 * SloEngineLock, so all their database checks and policy changes happen while that lock is held.
 */
package com.cyvira.sloengine.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.policy.Policy;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.exception.ConflictException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.maintenance.SloEngineLock;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.Subscription;
import com.cyvira.sloengine.policymanagement.PolicyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubscriptionStrategyMultipleAssetsPerPolicy implements SubscriptionStrategy {
    /**
     * Cap on subscriptions sharing one policy. getCompatiblePolicy skips a mapping whose count is
     * 1000 or more; a policy at 999 is still chosen, so a policy ends up with at most 1000
     * subscriptions.
     */
    private static final int MAX_SUBSCRIPTION_COUNT_PER_POLICY = 1000;
    private static final ILogger LOGGER = LoggerFactory.getLogger(SubscriptionStrategyMultipleAssetsPerPolicy.class);
    @Autowired
    private PolicyManager policyManager;
    @Autowired
    private SubscriptionDbService subscriptionDbService;
    @Autowired
    private StorageService storageService;
    @Autowired
    private SloEngineLock sloEngineLock;

    @Override
    public Subscription protectTargetAssetLikeSourceAsset(BaseAsset targetAsset, SLO targetSlo, Subscription sourceSubscription, Subscription subscription) throws InvalidInputException {
        // Nothing is copied from the source subscription. The target asset is placed exactly as
        // protectAsset would place it, so it can end up on a different policy than the source.
        return protectAsset(targetAsset, targetSlo, subscription);
    }

    /**
     * Adds the asset to a policy.
     * If there are no policies with matching clientType available it creates a new policy for the SLO.
     * If a matching policy already exists then it just appends the asset to that policy.
     */
    @Override
    public Subscription protectAsset(BaseAsset asset, SLO slo, Subscription subscription)
            throws InvalidInputException {
        // unProtectAsset builds the key the same way, so protect and unprotect on one SLO share a
        // key; for example, SLO id abc gives abcmulti-asset-per-sub-lock.
        String subscriptionCodeBlockLockKey = slo.getId() + "multi-asset-per-sub-lock";
        ReentrantReadWriteLock sloEngineSloCodeBlockLock = sloEngineLock.acquireSloLock(subscriptionCodeBlockLockKey);
        // The lock is taken before the try, so the finally block only unlocks a lock this thread
        // holds.
        sloEngineSloCodeBlockLock.writeLock().lock();
        try {

            // The check runs under the write lock, so two protectAsset calls for the same asset
            // and SLO cannot both pass it. A hit raises ConflictException.
            Subscription existingSubscription = subscriptionDbService.getSubscriptionByAssetIdAndSloId(subscription.getSelectionId(), slo.getId());

            if (null != existingSubscription) {
                throw new ConflictException(9700);
            }
            Optional<SloPolicyMapping> policyAvailableForClientType = getCompatiblePolicy(slo, asset);
            Subscription subscriptionDetails;
            if (!policyAvailableForClientType.isPresent()) {
                // This list is handed to createSubscriptionPolicy. Afterwards its contents are
                // either persisted as SLO-SLP rows or, on failure, force-deleted, so the SLPs it
                // holds follow the outcome for the new policy.
                List<SLP> previousSlps = new ArrayList<>();
                String policyName = policyManager.createSubscriptionPolicy(slo, subscription, asset, previousSlps);
                try {
                    subscriptionDetails = subscriptionDbService.createSubscriptionAndPolicyMapping(slo, subscription, policyName, false);
                    storageService.persistSloSlp(slo, previousSlps, subscription);
                    LOGGER.debug("Successfully added subscription policy entry for policy: " + policyName);
                } catch (Exception e) {
                    LOGGER.error(e,e);
                    policyManager.removePolicy(policyName);
                    storageService.forceDeleteSlps(previousSlps);
                    throw e;
                }
            } else {
                SloPolicyMapping subscriptionPolicy = policyAvailableForClientType.get();
                String policyName = policyAvailableForClientType.get().getPolicyName();
                // Adds the asset to the existing policy first and then records the subscription
                // against that mapping. The returned name is used only for logging.
                String name = policyManager.addAssetToPolicy(policyName, asset);
                subscriptionDetails = subscriptionDbService.createSubscription(slo, subscription, subscriptionPolicy);
                LOGGER.info("Successfully added client: " + name + " to policy: " + policyName);
            }
            return subscriptionDetails;
        } catch (Exception e) {
            throw e;
        } finally {
            sloEngineSloCodeBlockLock.writeLock().unlock();
        }
    }

    /**
     * Method to unsubscribe asset.
     * On deleting last subscription from policy, entire policy gets deleted.
     */
    @Override
    public String unProtectAsset(BaseAsset asset, String sloId, Subscription subscription) {
        String subscriptionCodeBlockLockKey = sloId + "multi-asset-per-sub-lock";
        ReentrantReadWriteLock sloEngineSloCodeBlockLock = sloEngineLock.acquireSloLock(subscriptionCodeBlockLockKey);
        sloEngineSloCodeBlockLock.writeLock().lock();
        try {

            // The subscription's mapping identifies the policy that holds the asset.
            SloPolicyMapping subscriptionPolicy = subscriptionDbService.getSubscriptionPolicy(subscription.getId());
            String policyName = subscriptionPolicy.getPolicyName();
            try {
                // When this asset is the policy's only member, the whole policy is removed rather
                // than left empty.
                if (policyManager.doesPolicyContainOnlyAsset(policyName, asset, sloId)) {
                    // delete the entire policy
                    policyManager.removePolicy(policyName);
                    LOGGER.info("Successfully removed policy: " + policyName + " containing asset: " + asset.getDisplayName());
                } else {
                    String clientName = policyManager.removeAssetFromPolicy(policyName, asset, sloId);
                    LOGGER.info("Successfully removed client: " + clientName + " from policy: " + policyName);
                }
            } catch (SloInternalServerErrorException e) {
                // Any other internal-server error propagates, and the subscription row is not
                // deleted.
                if (e.getErrorCode() == 230) {
                    // Policy no longer exists, the subscription is still removed
                    LOGGER.warn("Policy: " + policyName + " not found, proceeding ahead with unsubscribe");
                } else throw e;
            }
            // Runs after the policy change, or after a tolerated missing policy, and still under
            // the lock.
            subscriptionDbService.deleteSubscription(sloId, subscription.getId());
            return policyName;
        } finally {
            sloEngineSloCodeBlockLock.writeLock().unlock();
        }
    }

    @Override
    public void resetAssetProtection(String sloId, Subscription subscription) {
    }


    /*
     * INTERNAL METHODS
     */
    private Optional<SloPolicyMapping> getCompatiblePolicy(SLO slo, BaseAsset asset) {
        // Mappings are scanned in the order getPolicyMappings returns them, and the first fit
        // wins. A null or empty list yields empty, which makes protectAsset create a new policy.
        List<SloPolicyMapping> subscriptionPolicies = subscriptionDbService.getPolicyMappings(slo);
        if (null != subscriptionPolicies && !subscriptionPolicies.isEmpty()) {
            for (SloPolicyMapping subscriptionPolicy : subscriptionPolicies) {
                // Skip policies that already reached the max number of subscriptions;
                // if none is left, a new policy is created for the asset
                long subscriptionCountByPolicy = subscriptionDbService.getSubscriptionCountByPolicy(subscriptionPolicy.getId());
                if (subscriptionCountByPolicy >= MAX_SUBSCRIPTION_COUNT_PER_POLICY) {
                    continue;
                }
                String policyName = subscriptionPolicy.getPolicyName();
                LOGGER.debug("Evaluating existing policy: " + policyName + " for subscription compatibility");
                // The policy is fetched only for mappings under the cap. Its type, mapped through
                // WorkloadType.valueFor, must equal the asset's workload type. For example, with
                // three mappings where the first is full and the second has the wrong type, the
                // third is returned if its type matches.
                Policy policy = policyManager.getExistingPolicy(policyName);
                if (WorkloadType.valueFor(policy.getPolicyType()) == asset.getWorkloadType()) {
                    LOGGER.debug("Found a matching policy: " + policyName + " for asset " + asset.getDisplayName());
                    return Optional.of(subscriptionPolicy);
                }
            }
            return Optional.empty();
        } else return Optional.empty();
    }
}
