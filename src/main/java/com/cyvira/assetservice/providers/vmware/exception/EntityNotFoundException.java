package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * EntityNotFound exception for the CyviRaWeb service. The
 * 'EntityNotFoundException' is raised when an entity, which is requested from
 * the repository, does not exist.
 */
public class EntityNotFoundException extends VMwareAssetException {

    /**
     * Constructor for EntityNotFoundException
     *
     * @param errorMessage Message containing information about the error
     * @param t            Object of type throwable
     */
    public EntityNotFoundException(CyviRaMessage errorMessage, Throwable t) {
        // The cause is kept, so the lookup failure that revealed the missing entity stays visible
        // next to the message.
        super(errorMessage, t);
    }

    /**
     * Constructor for EntityNotFoundException
     *
     * @param errorMessage Message containing information about the error
     */
    public EntityNotFoundException(CyviRaMessage errorMessage) {
        // With no cause the exception carries only the message, which becomes its single error
        // detail.
        super(errorMessage);
    }
}
