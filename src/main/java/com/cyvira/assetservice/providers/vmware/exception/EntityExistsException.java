package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * EntityExists exception for the CyviRaWeb service. The 'EntityExistsException'
 * is raised when the repository already has an entity, which it is requested to
 * create.
 */
public class EntityExistsException extends VMwareAssetException {
    /**
     * Constructor for EntityExistsException
     *
     * @param errorMessage Message containing information about the error
     * @param t Object of type throwable
     */
    public EntityExistsException(CyviRaMessage errorMessage, Throwable t) {
        // The cause is kept, so the lower-level failure that revealed the duplicate stays visible
        // next to the message.
        super(errorMessage, t);
    }

    /**
     * Constructor for EntityExistsException
     *
     * @param errorMessage Message containing information about the error
     */
    public EntityExistsException(CyviRaMessage errorMessage) {
        // With no cause the exception carries only the message, which becomes its single error
        // detail.
        super(errorMessage);
    }
}
