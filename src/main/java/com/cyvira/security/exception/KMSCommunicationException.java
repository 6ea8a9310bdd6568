/*
 * Runtime exception for failed communication with key management servers, which Spring answers
 * with HTTP 412 and a fixed reason when it is unhandled. Every constructor takes an explicit code;
 * the other inputs are an optional message detail, a cause, or a map of per-attribute errors.
 */
package com.cyvira.security.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.Map;
import java.util.Set;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *
 * Exception thrown by an endpoint when Master Server Fails to communicate with one or more KMS servers
 *
 *
 */
@ResponseStatus(value = HttpStatus.PRECONDITION_FAILED, reason = "Failed to communicate one or more KMS.")
public class KMSCommunicationException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    public KMSCommunicationException(int nbuCode) {
        super(nbuCode);
    }

    public KMSCommunicationException(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public KMSCommunicationException(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

    public KMSCommunicationException(int nbuCode, CyviRaMessage message, Throwable cause) {
        super(nbuCode, cause);
        this.addErrorDetail(message);
    }

    /**
     * @param mapAttributeIdMessage a map of attribute id to LocalizableMessage containing the message key identifying
     *            the failure.
     */
    public KMSCommunicationException(int errorCode, Map<String, LocalizableMessage> mapAttributeIdMessage) {
        super(errorCode);
        // Each map entry becomes an attribute error keyed by attribute id, in the map's iteration
        // order. An empty map adds none, a null map throws NullPointerException, and unlike the
        // map constructor of InvalidDataExeception no summary detail is added.
        Set<Map.Entry<String, LocalizableMessage>> set = mapAttributeIdMessage.entrySet();
        for (Map.Entry<String, LocalizableMessage> entry : set) {
            this.setAttributeError(entry.getKey(), entry.getValue());
        }
    }

    @Deprecated
    public KMSCommunicationException(int nbuCode, String message) {
        this(nbuCode, new LocalizableMessage(message));
    }
}
