package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;

/**
 * This alias already exist.
 */
public class AliasAlreadyExistsServiceException extends CyviRaLocalizableRuntimeException {
    private String uuid;
    /**
     * Constructs basic instance of the exception.
     *
     * @param alias The alias.
     * @param uuid The alias uuid.
     */
    public AliasAlreadyExistsServiceException(final String alias, final String uuid) {
        // The uuid is kept so a caller can find the existing alias, not just learn that it
        // clashes.
        super(8703);
        this.uuid = uuid;
        addErrorDetail("host.error.host.alias.Exist", new String[]{alias});
    }

    /**
     * @return uuid
     */
    public String getUuid() {
        return uuid;
    }

}
