package com.cyvira.assetservice.providers.vmware.exception;

import com.cyvira.i18n.message.CyviRaMessage;

/**
 * Exception for a server type that is not supported.
 */
public class UnsupportedServerTypeException extends VMwareAssetException {

    /**
     * Keeps the cause next to the message that names the unsupported server type.
     */
    public UnsupportedServerTypeException(CyviRaMessage errorMessage, Throwable t) {
        super(errorMessage, t);
    }

    /**
     * Carries only the message, which becomes its single error detail.
     */
    public UnsupportedServerTypeException(CyviRaMessage errorMessage) {
        super(errorMessage);
    }
}
