package com.cyvira.sloengine.service;

import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.sloengine.beans.assetdb.BaseAsset;
import com.cyvira.sloengine.model.SLO;
import com.cyvira.sloengine.model.Subscription;

/**
 * Interface to define methods that allow subscribing an asset
 * to a policy using a strategy
 *
 */
public interface SubscriptionStrategy {

    /**
     * The main method that handles protecting a selected asset. This includes
     * adding an asset to an existing policy, creating a new policy if no
     * compatible policies exist.
     *
     * @param asset        Asset selected for subscription
     * @param slo          The SLO being subscribed to.
     * @param subscription Subscription to be saved
     * @return The saved subscription
     * @throws InvalidInputException If input does not match the db validation or any other generated requirements
     */
    Subscription protectAsset(BaseAsset asset, SLO slo, Subscription subscription)
            throws InvalidInputException;

    /**
     * Subscribes targetAsset using sourceSubscription as the pattern. Implementations may ignore
     * the source.
     */
    Subscription protectTargetAssetLikeSourceAsset(BaseAsset targetAsset,
                                                   SLO targetSlo,
                                                   Subscription sourceSubscription,
                                                   Subscription targetSubscription) throws InvalidInputException;

    /**
     * Remove one/all assets in this subscription
     * Returns the name of Nbu Policy containing the asset before being unsubscribed
     */
    String unProtectAsset(BaseAsset asset, String sloId, Subscription subscription);

    /**
     * Restores the asset's protection to the SLO defaults. Implementations may do nothing.
     */
    void resetAssetProtection(String sloId, Subscription subscription);
}
