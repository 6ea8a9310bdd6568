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
 * Exception thrown by an endpoint when certain input to the operation was deemed to be invalid. An endpoint may choose
 * to validate each attribute of an incoming request and for those where it is invalid, add a message to the stack which
 * describes the validation failure.
 *
 */
@ResponseStatus(value = HttpStatus.BAD_REQUEST, reason = "Invalid input was provided.")
public class InvalidDataExeception extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    public InvalidDataExeception(int nbuCode) {
        super(nbuCode);
    }

    public InvalidDataExeception(int nbuCode, CyviRaMessage message) {
        super(nbuCode);
        this.addErrorDetail(message);
    }

    public InvalidDataExeception(int nbuCode, Throwable cause) {
        super(nbuCode, cause);
    }

    public InvalidDataExeception(int nbuCode, CyviRaMessage message, Throwable cause) {
        super(nbuCode, cause);
        this.addErrorDetail(message);
    }

    /**
     * @param mapAttributeIdMessage a map of attribute id to LocalizableMessage containing the message key identifying
     *            the validation failure.
     */
    public InvalidDataExeception(int errorCode, Map<String, LocalizableMessage> mapAttributeIdMessage) {
        super(errorCode);
        // Records one attribute error per map entry; the map must not be null, but an empty map
        // still produces the summary detail.
        Set<Map.Entry<String, LocalizableMessage>> set = mapAttributeIdMessage.entrySet();
        for (Map.Entry<String, LocalizableMessage> entry : set) {
            this.setAttributeError(entry.getKey(), entry.getValue());
        }
        // The summary is added after the per-attribute errors, whatever the map contains.
        this.addErrorDetail(new LocalizableMessage("security.error.kms.OneOrMoreAttributesInvalid"));
    }

    @Deprecated
    public InvalidDataExeception(int nbuCode, String message) {
        this(nbuCode, new LocalizableMessage(message));
    }
}
