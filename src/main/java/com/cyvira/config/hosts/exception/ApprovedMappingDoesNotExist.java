package com.cyvira.config.hosts.exception;

import com.cyvira.exception.CyviRaLocalizableException;

/**
 * The approved mapping for the host does not exist.
 */
public class ApprovedMappingDoesNotExist extends CyviRaLocalizableException {


    /**
     * Constructs basic instance of the exception.
     *
     * @param hostname The hostname.
     */
    public ApprovedMappingDoesNotExist(final String hostname) {
        // This is a checked exception, so callers must declare or handle a missing approved
        // mapping.
        super(5988);
        addErrorDetail("host.error.mapping.does.not.exist", new String[]{hostname});
    }

}
