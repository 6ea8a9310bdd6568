/*
 * Manages protection for subscriptions that each get their own policy, using PolicyManager for
 * policies, SubscriptionDbService for subscription-to-policy mappings and StorageService for SLPs.
 * protectAsset creates a policy, then the mapping, then persists the SLPs, and undoes the policy
 * and SLPs if a later step throws. protectTargetAssetLikeSourceAsset copies the source
 * subscription's policy instead of building one. unProtectAsset reads the policy's SLP names,
 * removes the policy, deletes the SLPs, and finally deletes the subscription record.
 * resetAssetProtection deletes a subscription's SLPs but keeps its policy.
 */
package com.cyvira.sloengine.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.beans.storage.SLP;
import com.cyvira.sloengine.exception.EntityNotFoundException;
import com.cyvira.sloengine.exception.SloInternalServerErrorException;
import com.cyvira.sloengine.maintenance.PolicyCleanupTask;
import com.cyvira.sloengine.maintenance.SlpCleanupTask;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.SloPolicyMapping;
import com.cyvira.sloengine.model.Subscription;
import com.cyvira.sloengine.policymanagement.PolicyManager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SubscriptionStrategySingleAssetPerPolicy implements SubscriptionStrategy {

    private static final ILogger LOGGER = LoggerFactory.getLogger(SubscriptionStrategySingleAssetPerPolicy.class);

    @Autowired
    private PolicyManager policyManager;

    @Autowired
    private StorageService storageService;

    @Autowired
    private SubscriptionDbService subscriptionDbService;

    @Autowired
    private SlpCleanupTask slpCleanupTask;

    @Autowired
    private PolicyCleanupTask polCleanupTask;

    @Override
    public Subscription protectAsset(BaseAsset asset, SLO slo, Subscription subscription) throws InvalidInputException {
        List<SLP> slpList = new ArrayList<>();
        String policyName;
        // slpList is passed in empty, and the same list is later persisted and force-deleted on
        // rollback, so any SLPs this call adds to it are covered by both.
        policyName = policyManager.createSubscriptionPolicy(
                slo,
                subscription,
                asset,
                slpList);
        // The try starts after policy creation, so a failure inside createSubscriptionPolicy
        // itself triggers no rollback here.
        try {
            Subscription newSubscription = subscriptionDbService.createSubscriptionAndPolicyMapping(slo, subscription, policyName, true);
            newSubscription.setPolicyJson(subscription.getPolicyJson());
            newSubscription.setSchedules(subscription.getSchedules());

            storageService.persistSloSlp(slo, slpList,subscription);

            return newSubscription;
        } catch (Exception e) {
            // Rollback
            LOGGER.error(e, e);
            // The policy is removed before the SLPs, and the original exception is rethrown so the
            // caller still sees the failure.
            policyManager.removePolicy(policyName);
            storageService.forceDeleteSlps(slpList);
            throw e;
        }
    }

    @Override
    public Subscription protectTargetAssetLikeSourceAsset(BaseAsset newAsset, SLO slo, Subscription oldSubscription, Subscription newSubscription) {
        // Trying to fetch the source policy name for copy
        SloPolicyMapping oldSubscriptionPolicy = subscriptionDbService.getSubscriptionPolicy(oldSubscription.getId());
        // Without a mapping there is no source policy name to copy from, so this is reported as
        // not found.
        if (null == oldSubscriptionPolicy) {
            throw new EntityNotFoundException(9731);
        }
        String newPolicyName = policyManager.copyPolicy(
                newSubscription,
                newAsset,
                oldSubscriptionPolicy.getPolicyName());

        try {
            // No SLPs are persisted in this path, so the rollback below only has to remove the
            // copied policy.
            Subscription savedSubscription = subscriptionDbService.createSubscriptionAndPolicyMapping(slo, newSubscription, newPolicyName, false);
            savedSubscription.setPolicyJson(newSubscription.getPolicyJson());
            savedSubscription.setSchedules(newSubscription.getSchedules());
            return savedSubscription;
        } catch (Exception e) {
            LOGGER.error(e, e);
            policyManager.removePolicy(newPolicyName);
            throw e;
        }
    }

    @Override
    public String unProtectAsset(BaseAsset asset, String sloId, Subscription subscription) {
        SloPolicyMapping subscriptionPolicy = subscriptionDbService.getSubscriptionPolicy(subscription.getId());
        String policyName = subscriptionPolicy.getPolicyName();
        // Marks the point after which the policy has been removed and the steps can no longer be
        // undone.
        boolean tooLateForRollback = false;
        try {
            // The SLP names are looked up through the policy, so they must be read before the
            // policy is removed.
            List<String> slpNameList = policyManager.getSlpsforPolicy(policyName);
            try {
                policyManager.removePolicy(policyName);
                LOGGER.debug("Successfully deleted policy: "+policyName);
            } catch (SloInternalServerErrorException e) {
                if (e.getErrorCode() != 230) {     // Want to ignore this error code as it means the policy is already gone anyway
                    throw e;
                }
                LOGGER.error("Policy missing during protection removal, continuing cleanup");
            }
            tooLateForRollback = true;
            // Customized subscriptions pass their own id to the SLP deletion, while others pass
            // null.
            if (subscription.getIsCustomized()) {
                storageService.deleteSlpsForSubscription(slpNameList,sloId,subscription.getId());
            } else {
                storageService.deleteSlpsForSubscription(slpNameList,sloId,null);
            }
        } catch (Exception e) {
            LOGGER.error(e, e);
            // Before the policy is removed, the error propagates and the subscription record is
            // left in place, so the call can be repeated.
            if (!tooLateForRollback) {
                throw e;
            }
            // If an exception is caught after the policy has been deleted we will no longer be able to get the slp list, we cannot allow 404 failure
            LOGGER.error("Received exception too late for rollback, triggering early cleanup tasks");
            // After the policy is removed, the operation is not failed; instead the cleanup tasks
            // are forced to run early to pick up leftovers.
            polCleanupTask.forceNextCleanup();
            slpCleanupTask.forceNextCleanup();
        }
        // This line is reached both on success and after a late failure, so once the policy is
        // gone the subscription record is deleted too.
        subscriptionDbService.deleteSubscription(sloId,subscription.getId());
        return policyName;
    }

    @Override
    public void resetAssetProtection(String sloId, Subscription subscription) {
        SloPolicyMapping subscriptionPolicy = subscriptionDbService.getSubscriptionPolicy(subscription.getId());
        String policyName = subscriptionPolicy.getPolicyName();
        try {
            List<String> slpNameList = policyManager.getSlpsforPolicy(policyName);
            // Unlike unProtectAsset, this always passes the subscription id, whether or not the
            // subscription is customized, and leaves the policy in place.
            storageService.deleteSlpsForSubscription(slpNameList, sloId, subscription.getId());
        } catch (SloInternalServerErrorException e) {
            LOGGER.error(e, e);
            throw e;
        }
    }
}
