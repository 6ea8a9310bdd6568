package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Data exception for the CyviRaWeb service. The 'DataException' is thrown
 * when there is a problem with validating the data in the request.
 */
public class DataException extends VMwareAssetException {

    /**
     * Constructor for DataException
     *
     * @param errorMessage Message containing information about the error
     * @param t            Object of type Throwable
     */
    public DataException(CyviRaMessage errorMessage, Throwable t) {
        // The cause is kept, so the underlying failure stays visible in the stack trace while the
        // message describes the data problem.
        super(errorMessage, t);
    }

    /**
     * Constructor for DataException
     *
     * @param errorMessage Message containing information about the error
     */
    public DataException(CyviRaMessage errorMessage) {
        // With no cause the exception carries only the message, which becomes its single error
        // detail.
        super(errorMessage);
    }

}
