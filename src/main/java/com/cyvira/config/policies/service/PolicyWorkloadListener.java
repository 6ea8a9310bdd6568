package com.cyvira.config.policies.service;

import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.configclient.exception.NBException;

/**
 * These are callbacks for a workload's subscription lifecycle. Every method does nothing by
 * default, so implementations override only the steps they need.
 */
public interface PolicyWorkloadListener {

    /**
     * Subscribes the workload described by the context.
     *
     * @param sc subscription context data
     *
     * @throws NBException
     */
    default void subscribe(SubscriptionContext sc) throws GenericSubscriptionException, NBException {
        // Implement in derived classes as per context.
    }

    /**
     * Unsubscribes the workload described by the context.
     *
     * @param sc subscription context data
     *
     * @throws NBException
     */
    default void unSubscribe(SubscriptionContext sc) throws GenericSubscriptionException, NBException {
        // Implement in derived classes as per context.
    }

    /**
     * Cleans up after a failed subscription.
     *
     * @param sc subscription context data
     *
     * @throws NBException
     */
    default void cleanup(SubscriptionContext sc) throws GenericSubscriptionException, NBException {
        // Implement in derived classes as per context.
    }

    /**
     * Called after the subscription has completed.
     *
     * @param sc subscription context data
     */
    default void postListener(SubscriptionContext sc) {
        // Implement in derived classes as per context.
    }


}
