package com.cyvira.exception;

import com.cyvira.common.web.exception.FileUploadErrorDetails;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checked base exception pairing a numeric error code with localizable details, per-attribute
 * errors and file upload errors.
 */
public abstract class CyviRaLocalizableException extends Exception implements CyviRaLocalizableThrowable {

    /**
     * The collections are created empty in every constructor and never null, so callers may read
     * them without checks.
     */
    private final int errorCode;
    private final List<CyviRaMessage> errorDetails;
    private final Map<String, CyviRaMessage> attributeErrors;
    private final List<FileUploadErrorDetails> fileUploadErrors;

    /**
     * The Throwable message is derived from the code, e.g. 227 gives "errorCode: 227".
     */
    public CyviRaLocalizableException(int errorCode) {
        super(buildMessage(errorCode));
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
        this.fileUploadErrors = new ArrayList<>();
    }

    public CyviRaLocalizableException(int errorCode, Throwable cause) {
        super(buildMessage(errorCode), cause);
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
        this.fileUploadErrors = new ArrayList<>();
    }

    /**
     * Here the caller's text replaces the derived "errorCode: <code>" message.
     */
    public CyviRaLocalizableException(int errorCode, String exceptionMessage) {
        super(exceptionMessage);
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
        this.fileUploadErrors = new ArrayList<>();
    }

    public CyviRaLocalizableException(int errorCode, String exceptionMessage, Throwable cause) {
        super(exceptionMessage, cause);
        this.errorCode = errorCode;
        this.errorDetails = new ArrayList<>();
        this.attributeErrors = new HashMap<>();
        this.fileUploadErrors = new ArrayList<>();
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

    @Override
    public List<FileUploadErrorDetails> getFileUploadErrors() {
        return this.fileUploadErrors;
    }

    /**
     * Adds an error detail to this exception
     * @param errorDetail message to describe the error
     */
    protected void addErrorDetail(final CyviRaMessage errorDetail) {
        this.errorDetails.add(errorDetail);
    }

    /**
     * Adds an error detail to this exception
     * @param messageKey key to retrieve the message that describes the error
     */
    protected void addErrorDetail(final String messageKey) {
        this.errorDetails.add(new LocalizableMessage(messageKey));
    }

    /**
     * Adds an error detail to this exception
     * Note: Convenience method for key-specific requirement of message arguments
     * @param messageKey key to retrieve the message that describes the error
     * @param messageArgs arguments for the message described by the key
     */
    protected void addErrorDetail(final String messageKey, final String[] messageArgs) {
        this.errorDetails.add(new LocalizableMessage(messageKey, messageArgs));
    }

    /**
     * A null list throws NullPointerException, unlike the attribute setters which ignore null.
     */
    protected void addErrorDetails(final List<CyviRaMessage> errorDetails) {
        this.errorDetails.addAll(errorDetails);
    }

    protected void addFileUploadErrors(final List<FileUploadErrorDetails> fileUploadErrorDetails) {
        this.fileUploadErrors.addAll(fileUploadErrorDetails);
    }

    /**
     * Null keys or values are dropped silently; a repeated attribute replaces the earlier error.
     */
    protected void setAttributeError(final String attribute, final CyviRaMessage error) {
        if (attribute == null || error == null) return; //ignore unexpected arguments
        this.attributeErrors.put(attribute, error);
    }

    /**
     * Entries in the given map overwrite existing ones with the same attribute.
     */
    protected void setAttributeErrors(final Map<String, CyviRaMessage> attributes) {
        if (attributes == null) return; //ignore unexpected arguments
        this.attributeErrors.putAll(attributes);
    }

    private static String buildMessage(int errorCode) {
        return "errorCode: " + errorCode;
    }
}
