/*
 * Mutable builder that gathers an error code, a message, a map of attribute errors, a list of
 * detail messages and a list of file upload errors, then produces one ErrorDetails. The overloads
 * that take a MessageSource localize their text at call time with LocaleContextHolder's locale, so
 * they must run on the thread that holds the request's locale. Calls may come in any order, but
 * build throws unless code was set first. Collections start empty, so parts never set reach
 * ErrorDetails as empty rather than null. The plain map overload of attributeErrors replaces the
 * map, while the other overloads add entries to it, so calling it last discards entries added
 * earlier.
 */
package com.cyvira.exception.handler;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.common.web.exception.FileUploadErrorDetails;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

public class ErrorDetailsBuilder {

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(ErrorDetailsBuilder.class);

    /**
     * Boxed so that null marks a code never set, which build rejects.
     */
    private Integer errorCode;

    private String errorMessage;

    /**
     * Field or attribute name to message; a repeated key keeps the last message put.
     */
    private Map<String, String> attributeErrors = new HashMap<>();

    private List<String> errorDetails = new ArrayList<>();

    private List<FileUploadErrorDetails> fileUploadErrors = new ArrayList<>();

    public ErrorDetailsBuilder() {
    }

    public ErrorDetailsBuilder code(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ErrorDetailsBuilder message(String message) {
        this.errorMessage = message;
        return this;
    }

    public ErrorDetailsBuilder message(final MessageSource messageSource, final String messageKey) {
        // Without a default, Spring's getMessage throws NoSuchMessageException for an unknown key
        // unless the source is configured to fall back to the key itself.
        this.errorMessage = messageSource.getMessage(messageKey, null, LocaleContextHolder.getLocale());
        return this;
    }

    public ErrorDetailsBuilder message(final MessageSource messageSource, final String messageKey,
            final Object[] messageArgs) {
        this.errorMessage = messageSource.getMessage(messageKey, messageArgs, LocaleContextHolder.getLocale());
        return this;
    }

    public ErrorDetailsBuilder message(final MessageSource messageSource, final String messageKey,
            final Object[] messageArgs, final String defaultMessage) {
        // The default message is returned instead of an exception when the key is unknown.
        this.errorMessage = messageSource.getMessage(messageKey, messageArgs, defaultMessage,
                LocaleContextHolder.getLocale());
        return this;
    }

    public ErrorDetailsBuilder attributeErrors(Map<String, String> attributeErrors) {
        // Null keeps the current map; a non-null map replaces it, so later localized additions are
        // written into the caller's map.
        if (attributeErrors != null) {
            this.attributeErrors = attributeErrors;
        }
        return this;
    }

    public ErrorDetailsBuilder attributeErrors(final MessageSource messageSource, BindingResult bindingResult) {
        initDetails(messageSource, bindingResult);
        return this;
    }

    public ErrorDetailsBuilder attributeErrors(final MessageSource messageSource,
            Map<String, CyviRaMessage> localizableAttributeErrors) {
        // Entries are merged into the existing map, and a key already present is overwritten.
        for (Map.Entry<String, CyviRaMessage> entry : localizableAttributeErrors.entrySet()) {
            this.attributeErrors.put(entry.getKey(),
                    entry.getValue().getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return this;
    }

    public ErrorDetailsBuilder errorDetails(MessageSource messageSource, CyviRaMessage localizableErrorDetail) {
        this.errorDetails.add(
                localizableErrorDetail.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
        return this;
    }

    public ErrorDetailsBuilder errorDetails(MessageSource messageSource,
            List<CyviRaMessage> localizableErrorDetails) {
        for (final CyviRaMessage contextMessage : localizableErrorDetails) {
            errorDetails.add(contextMessage.getLocalizedMessage(messageSource, LocaleContextHolder.getLocale()));
        }
        return this;
    }

    public ErrorDetailsBuilder fileUploadErrors(final MessageSource messageSource,
            final List<FileUploadErrorDetails> fileUploadErrorsList) {
        // Each entry is rebuilt with its file name and the localized form of its message, and the
        // third constructor argument is left null.
        for (FileUploadErrorDetails fileUploadErrorDetails : fileUploadErrorsList) {
            String fileName = fileUploadErrorDetails.getFileName();
            String errMessage = fileUploadErrorDetails.getCyviRaErrorMessage().getLocalizedMessage(messageSource,
                    LocaleContextHolder.getLocale());
            FileUploadErrorDetails nFileUploadErrorDetails = new FileUploadErrorDetails(fileName, errMessage, null);
            fileUploadErrors.add(nFileUploadErrorDetails);
        }
        return this;
    }

    public ErrorDetails build() {
        // Only the code is mandatory; the message may still be null here.
        if (errorCode == null) {
            throw new IllegalArgumentException("code is required");
        }
        return new ErrorDetails(errorCode, errorMessage, attributeErrors, errorDetails, fileUploadErrors);
    }

    private void initDetails(final MessageSource messageSource, BindingResult bindingResult) {
        if (bindingResult != null) {
            // getFieldErrors returns field errors only, so object-level (global) errors add
            // nothing to the map.
            for (FieldError fieldError : bindingResult.getFieldErrors()) {
                this.attributeErrors.put(fieldError.getField(), getFieldErrorMessage(messageSource, fieldError));
            }
        }
    }

    /**
     * The default message is tried first as a message key. "user.name.required" resolves to its
     * localized text. Plain text such as "must not be null" comes back unchanged, and the error's
     * own codes are then resolved instead.
     */
    private String getFieldErrorMessage(final MessageSource messageSource, final FieldError fieldError) {
        final String defaultMessage = fieldError.getDefaultMessage();
        String fieldErrorMessage = defaultMessage;
        try {
            // Passing the default message as the fallback makes an unknown key return that text
            // rather than throw.
            fieldErrorMessage = messageSource.getMessage(defaultMessage, (Object[]) null, defaultMessage,
                    LocaleContextHolder.getLocale());
            // Unchanged text means the key was not found, so resolve the FieldError's own codes
            // instead; so does a field error without a default message, whose lookup gives null.
            if (Objects.equals(fieldErrorMessage, defaultMessage)) {
                fieldErrorMessage = messageSource.getMessage(fieldError, LocaleContextHolder.getLocale());
            }
        } catch (Exception e) {
            // Any failure is logged, and the method returns the last value assigned: the default
            // message, or the first lookup's result if only the second lookup failed.
            LOGGER.error("Exception occurred retrieving field error message", e);
        }
        return fieldErrorMessage;
    }
}
