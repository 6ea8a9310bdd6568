/*
 * Carries any resiliency service failure that has no narrower type. It uses the default code 130
 * or a caller-given code, plus either one message as an error detail or a map of per-attribute
 * messages. The handler answers 500 in every case.
 */
package com.cyvira.resiliencyservice.exception;

import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.Map;

public class ResiliencyServiceGenericException extends CyviRaLocalizableException {

    private static final long serialVersionUID = 1L;

    public ResiliencyServiceGenericException() {
        super(130);
    }

    public ResiliencyServiceGenericException(final CyviRaMessage errorDetail) {
        super(130);
        addErrorDetail(errorDetail);
    }

    public ResiliencyServiceGenericException(final int nbStatusCode, final CyviRaMessage errorDetail) {
        super(nbStatusCode);
        addErrorDetail(errorDetail);
    }

    /**
     * Fills the attribute errors from the map rather than adding one error detail.
     */
    public ResiliencyServiceGenericException(final int nbStatusCode, final Map<String, CyviRaMessage> attributeErrors) {
        super(nbStatusCode);
        setAttributeErrors(attributeErrors);
    }

    public ResiliencyServiceGenericException(final int nbStatusCode) {
        super(nbStatusCode);
    }
}
