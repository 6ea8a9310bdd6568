/*
 * Exception for this provider that passes an integer asrId, with or without message text,
 * unchanged to the CyviRaLocalizableException constructors.
 */
package com.cyvira.assetservice.providers.nutanixahv.exception;

import com.cyvira.exception.CyviRaLocalizableException;

public class BprdResponseException extends CyviRaLocalizableException {
    private static final long serialVersionUID = 3809603787986963392L;

    public BprdResponseException(final int asrId) {
        super(asrId);
    }

    public BprdResponseException(final int asrId, final String message) {
        super(asrId, message);
    }
}
