package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * The CyviRa service does not exist.
 */
public class NBServiceDoesNotExistException extends CyviRaLocalizableException {

    /**
     * Constructs basic instance of the exception.
     * @param serviceName the service name.
     */
    public NBServiceDoesNotExistException(final String serviceName) {
        // The service name is the only argument to the localized message.
        super(8737);
        addErrorDetail("host.error.nbservice.NotExist", new String[]{serviceName});
    }

}
