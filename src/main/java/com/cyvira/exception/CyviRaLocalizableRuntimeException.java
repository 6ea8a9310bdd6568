package com.cyvira.exception;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unchecked counterpart of CyviRaLocalizableException; it has no file upload errors, so the
 * interface default empty list applies.
 */
public class CyviRaLocalizableRuntimeException extends RuntimeException implements CyviRaLocalizableThrowable {

    private static final long serialVersionUID = 1L;
    /**
     * Not final, so subclasses may change the code after construction.
     */
    protected int errorCode;
    private final List<CyviRaMessage> errorDetails;
    private final Map<String, CyviRaMessage> attributeErrors;

    /**
     * The message is derived from the code, e.g. 130 gives "errorCode: 130".
     */
    public CyviRaLocalizableRuntimeException(int errorCode) {
        super(buildMessage(errorCode));
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
    }

    public CyviRaLocalizableRuntimeException(int errorCode, Throwable cause) {
        super(buildMessage(errorCode), cause);
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
    }

    public CyviRaLocalizableRuntimeException(int errorCode, String exceptionMessage) {
        super(exceptionMessage);
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
    }

    public CyviRaLocalizableRuntimeException(int errorCode, String exceptionMessage, Throwable cause) {
        super(exceptionMessage, cause);
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
    }

    @Override
    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public List<CyviRaMessage> getErrorDetails() {
        return this.errorDetails;
    }

    @Override
    public Map<String, CyviRaMessage> getAttributeErrors() {
        return this.attributeErrors;
    }

    /**
     * Adds an error detail to this exception
     * @param errorDetail message to describe the error
     */
    public void addErrorDetail(final CyviRaMessage errorDetail) {
        this.errorDetails.add(errorDetail);
    }

    /**
     * Adds an error detail to this exception
     * @param messageKey key to retrieve the message that describes the error
     */
    public void addErrorDetail(final String messageKey) {
        this.errorDetails.add(new LocalizableMessage(messageKey));
    }

    /**
     * Adds an error detail to this exception
     * Note: Convenience method for key-specific requirement of message arguments
     * @param messageKey key to retrieve the message that describes the error
     * @param messageArgs arguments for the message described by the key
     */
    public void addErrorDetail(final String messageKey, final String[] messageArgs) {
        this.errorDetails.add(new LocalizableMessage(messageKey, messageArgs));
    }

    public void addErrorDetails(final List<CyviRaMessage> errorDetails) {
        this.errorDetails.addAll(errorDetails);
    }

    /**
     * No null filtering: HashMap accepts null keys and values, and a repeated attribute
     * overwrites.
     */
    public void setAttributeError(final String attribute, final CyviRaMessage error) {
        this.attributeErrors.put(attribute, error);
    }

    private static String buildMessage(int errorCode) {
        return "errorCode: " + errorCode;
    }
}
