/*
 * Error payload for file upload requests: a code, a message, a list of per-file errors, and a map
 * from field name to message built from Spring validation results. The constructors that take a
 * BindingResult resolve the top-level message through a MessageSource keyed by the error code as a
 * string. They then fill the field map through initDetails. Without a MessageSource, the default
 * messages are used as given.
 */
package com.cyvira.common.web.exception;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * File Uplaod Specific Error details which will be return to client in case of
 * File Uplaod API
 */
public class ErrorDetailsFileUpload {
    private int errorCode;
    private String errorMessage;
    private List<FileUploadErrorDetails> fileUploadValidationErrors;
    /**
     * Only this map starts non-null; the file error list stays null unless a constructor receives
     * one.
     */
    private Map<String, String> details = new HashMap<>();

    public ErrorDetailsFileUpload() {

    }

    public ErrorDetailsFileUpload(final int errorCode, final String errorMessage,
            final List<FileUploadErrorDetails> fileUploadValidationErrors) {
        this(errorCode, errorMessage);
        this.fileUploadValidationErrors = fileUploadValidationErrors;
    }

    public ErrorDetailsFileUpload(final int errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Constructor with error code and default message.
     * 
     * @param errorCode
     * @param defaultMessage
     */
    public ErrorDetailsFileUpload(final int errorCode, final String defaultMessage,
            final BindingResult bindingResult, final MessageSource messageSource) {
        // The message starts as null and is replaced just below in both branches.
        this(errorCode, null);
        if (messageSource == null) {
            this.errorMessage = defaultMessage;
        } else {
            // The error code is the lookup key, so code 4001 looks up "4001" in the current
            // thread's locale and returns defaultMessage if no entry is found.
            this.errorMessage = messageSource.getMessage(String.valueOf(errorCode), null, defaultMessage, 
                    LocaleContextHolder.getLocale());
        }

        initDetails(bindingResult, messageSource);
    }

    public ErrorDetailsFileUpload(final int errorCode, final String defaultMessage,
            final List<FileUploadErrorDetails> fileUploadValidationErrors, final BindingResult bindingResult,
            final MessageSource messageSource) {
        // This sets the message to defaultMessage first; the branch below may overwrite it with
        // the resolved text.
        this(errorCode, defaultMessage, fileUploadValidationErrors);
        if (messageSource == null) {
            this.errorMessage = defaultMessage;
        } else {
            this.errorMessage = messageSource.getMessage(String.valueOf(errorCode), null, defaultMessage, 
                    LocaleContextHolder.getLocale());
        }

        initDetails(bindingResult, messageSource);
    }

    private void initDetails(final BindingResult bindingResult, final MessageSource messageSource) {
        if (bindingResult != null) {
            // When two errors hit the same field, put keeps the later one, so each field ends up
            // with a single message.
            for (final FieldError fieldError : bindingResult.getFieldErrors()) {
                details.put(fieldError.getField(), getFieldErrorMessage(fieldError, messageSource));
            }
        }
    }

    private String getFieldErrorMessage(final FieldError fieldError, final MessageSource messageSource) {
        if (messageSource == null) {
            return fieldError.getDefaultMessage();
        }
        // Resolves the message from the field error's own codes, arguments and default message, in
        // the current thread's locale.
        return messageSource.getMessage(fieldError, LocaleContextHolder.getLocale());
    }

    public Map<String, String> getDetails() {
        return details;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setDetails(Map<String, String> details) {
        this.details = details;
    }

    public List<FileUploadErrorDetails> getFileUploadErrors() {
        return fileUploadValidationErrors;
    }
}
