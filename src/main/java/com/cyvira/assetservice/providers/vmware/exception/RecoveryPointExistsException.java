package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * RecoveryPointExists exception for the CyviRaWeb service. The
 * 'RecoveryPointExistsException' is raised when an recovery point exists
 * for an asset.
 */
public class RecoveryPointExistsException extends VMwareAssetException {
    /**
     * Only this exception in the package declares a serialVersionUID; the others leave the
     * serialization runtime to compute one.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructor for RecoveryPointExistsException
     *
     * @param errorMessage Message containing information about the error
     * @param t Object of type throwable
     */
    public RecoveryPointExistsException(CyviRaMessage errorMessage, Throwable t) {
        // The cause is kept, so the failure that revealed the existing recovery point stays
        // visible next to the message.
        super(errorMessage, t);
    }

    /**
     * Constructor for RecoveryPointExistsException
     *
     * @param errorMessage Message containing information about the error
     */
    public RecoveryPointExistsException(CyviRaMessage errorMessage) {
        // With no cause the exception carries only the message, which becomes its single error
        // detail.
        super(errorMessage);
    }
}
