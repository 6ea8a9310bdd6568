/*
 * Reports a failure to add an endpoint on the resiliency server. The four constructors combine
 * either the default code 6056 or a caller-given code with an optional message, which is attached
 * as an error detail.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

public class ResiliencyServerAddEndpointException    extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ResiliencyServerAddEndpointException(
            final CyviRaMessage errorDetail) {
        super(6056);
        addErrorDetail(errorDetail);
    }

    public ResiliencyServerAddEndpointException(
            final int nbStatusCode,
            final CyviRaMessage errorDetail) {
        super(nbStatusCode);
        addErrorDetail(errorDetail);
    }

    public ResiliencyServerAddEndpointException(final int nbStatusCode) {
        super(nbStatusCode);
    }

    public ResiliencyServerAddEndpointException() {
        super(6056);
    }
}
