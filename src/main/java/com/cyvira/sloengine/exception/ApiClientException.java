/*
 * Localizable runtime exception for failed API client calls, which may carry the HTTP status of
 * the failed request. The message-based constructors pass 130 to the superclass and then set
 * errorCode to -1. The controller exception handler treats -1 as having no specific code and
 * answers with its own default. The last constructor keeps the given code and copies detail
 * messages and per-attribute errors into the exception.
 */
package com.cyvira.sloengine.exception;

import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.springframework.http.HttpStatus;

public class ApiClientException extends CyviRaLocalizableRuntimeException {

    private static final long serialVersionUID = 1L;

    private final HttpStatus httpRequestStatus;

    public ApiClientException(String msg) {
        super(130, msg);
        this.httpRequestStatus = null;
        super.errorCode = -1;
    }

    /**
     * Full constructor.
     */
    public ApiClientException(String msg, Throwable cause) {
        super(130, msg, cause);
        this.httpRequestStatus = null;
        super.errorCode = -1;
    }

    public ApiClientException(String msg, HttpStatus requestStatus) {
        super(130, msg);
        this.httpRequestStatus = requestStatus;
        super.errorCode = -1;
    }

    /**
     * Full constructor.
     */
    public ApiClientException(String msg, Throwable cause, HttpStatus requestStatus) {
        super(130, msg, cause);
        this.httpRequestStatus = requestStatus;
        super.errorCode = -1;
    }

    /**
     * attributeErrors must be non-null, since its entry set is iterated; each key is registered as
     * an attribute error with its message.
     */
    public ApiClientException(int errorcode, List<CyviRaMessage> localizableErrorDetails,
            Map<String, CyviRaMessage> attributeErrors, HttpStatus requestStatus) {
        super(errorcode);
        this.httpRequestStatus = requestStatus;

        addErrorDetails(localizableErrorDetails);

        for (Map.Entry<String, CyviRaMessage> entry : attributeErrors.entrySet()) {
            setAttributeError(entry.getKey(), entry.getValue());
        }

        super.errorCode = errorcode;
    }

    /**
     * Returns the httpRequestStatus if set during object creation.
     *
     * @return the httpRequestStatus
     */
    public Optional<HttpStatus> getHttpRequestStatus() {
        // Empty when the exception is built through the first two constructors or with a null
        // status.
        return Optional.ofNullable(httpRequestStatus);
    }

}
