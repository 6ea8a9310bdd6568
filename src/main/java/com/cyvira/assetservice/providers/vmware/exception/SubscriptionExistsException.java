package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * SubscriptionExists exception for the CyviRa WebService. The 'SubscriptionExistsException'
 * is raised if the user tries to perform an operation on a Server on which it already has a subscription.
 *
 */
public class SubscriptionExistsException extends VMwareAssetException {
    /**
     *
     * Constructor for SubscriptionExistsException
     *
     * @param errorMessage Message containing information about the error
     * @param t Object of type Throwable
     */
    public SubscriptionExistsException(CyviRaMessage errorMessage, Throwable t) {
        // The cause is kept, so the failure that revealed the existing subscription stays visible
        // next to the message.
        super(errorMessage, t);
    }

    /**
     * Constructor for SubscriptionExistsException
     *
     * @param errorMessage Message containing information about the error
     */
    public SubscriptionExistsException(CyviRaMessage errorMessage) {
        // With no cause the exception carries only the message, which becomes its single error
        // detail.
        super(errorMessage);
    }
}
