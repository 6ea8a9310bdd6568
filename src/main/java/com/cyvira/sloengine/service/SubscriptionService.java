package com.cyvira.sloengine.service;

import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.sloengine.dto.BackupNowRequestDto;
import com.cyvira.sloengine.dto.SubscriptionDto;
import com.cyvira.sloengine.model.ServiceContext;

import java.util.List;

import org.springframework.http.HttpHeaders;

/**
 * SLO subscription operations on behalf of a caller, identified by ServiceContext.
 */
public interface SubscriptionService {

    /**
     * Returns the subscription for given sloId and subscriptionId
     *
     * @param sloId          id of the SLO
     * @param subscriptionId id of the subscription to be fetched
     * @param context        Service Context
     * @return subscription found for the sloId and subscriptionId
     */
    SubscriptionDto getSubscription(String sloId, String subscriptionId, ServiceContext context);

    /**
     * @param sloId           id of the SLO
     * @param subscriptionDto subscription to be created
     * @param context         Service Context
     * @return the subscriptionDto created for the given sloId
     */
    SubscriptionDto createSubscription(String sloId, SubscriptionDto subscriptionDto, ServiceContext context) throws InvalidInputException;

    /**
     * Unsubscribe the given asset from its parent SLO
     *
     * @param sloId          id of the SLO
     * @param subscriptionId id of the subscription to be deleted
     * @param context        Service Context
     */
    void deleteSubscription(String sloId, String subscriptionId, ServiceContext context);

    /**
     * Starts a manual backup for the SLO and returns one response per backup that was started.
     */
    List<BackupResponseDto> backupNow(String sloId, BackupNowRequestDto backupNowRequest, ServiceContext serviceContext);

    /**
     * Subscribe the given asset to the SLO of the given subscription
     *
     * @param sloId           id of the SLO
     * @param anchorSub       id of the subscription to anchor to
     * @param subscriptionDto subscription to be created
     * @param context         Service Context
     * @return subscription that was created.
     */
    SubscriptionDto subscribeAssetLikeExistingSubscription(String sloId, String anchorSub, SubscriptionDto subscriptionDto, ServiceContext context) throws InvalidInputException;

    /**
     * Update the policy attached to the subscription using the given protectionData.
     *
     * @param sloId          id of the SLO
     * @param subscriptionId id of the subscription
     * @param policyName     name of the policy
     * @param protectionData protection data JSON
     * @param context        Service Context
     * @return the new details of policy attached to the subscription.
     */
    HttpHeaders updateSubscriptionPolicy(String sloId, String subscriptionId, String policyName, String protectionData, ServiceContext context);

    /**
     * Create the policy template from the underlying policy configuration.
     *
     * @param sloId          id of the SLO
     * @param subscriptionId id of the subscription
     * @param policyName     name of the policy
     * @param context        Service Context
     * @param payload        receives the policy template
     */
    HttpHeaders getSubscriptionPolicy(String sloId, String subscriptionId, String policyName, ServiceContext context, StringBuilder payload);

    void updateSubscription(String sloId, String subscriptionId, SubscriptionDto subscriptionDto, ServiceContext context);

    void resetSubscription(String sloId, String subscriptionId, ServiceContext context);
}
