/*
 * Base class for exception handlers that turns project exceptions into ErrorDetails responses and
 * writes matching log entries. Each buildErrorDetails overload feeds ErrorDetailsBuilder the error
 * code. It uses the code's decimal text as the message key, so code 4001 is shown as whatever the
 * injected MessageSource holds under "4001". Response text is localized by the builder to the
 * current request's locale. Log text is translated with Locale.ROOT, so log entries do not depend
 * on the client's language. The messageSource field is filled by Spring injection and must be set
 * before any build or log method runs.
 */
package com.cyvira.exception.handler;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindingResult;

public class BaseExceptionHandler {

    @Autowired
    protected MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(BaseExceptionHandler.class);

    /**
     * Collects every part a localizable exception can carry: the top-level message, per-attribute
     * messages, free-form detail messages and per-file upload errors.
     */
    protected ErrorDetails buildErrorDetails(final CyviRaLocalizableThrowable e) {
        return new ErrorDetailsBuilder().code(e.getErrorCode())
                .message(messageSource, String.valueOf(e.getErrorCode()))
                .attributeErrors(messageSource, e.getAttributeErrors())
                .errorDetails(messageSource, e.getErrorDetails())
                .fileUploadErrors(messageSource, e.getFileUploadErrors()).build();
    }

    /**
     * Attribute errors come from the binding result's field errors, keyed by field name.
     */
    protected ErrorDetails buildErrorDetails(final CyviRaValidationException e) {
        return new ErrorDetailsBuilder().code(e.getErrorCode())
                .message(messageSource, String.valueOf(e.getErrorCode()))
                .attributeErrors(messageSource, e.getBindingResult()).build();
    }

    /**
     * The text a catch-all 500 answer shows its client: an unsupported operation (a deprecated or
     * disabled job) keeps the message written for the client; any other exception gives only the
     * generic status reason, and its details stay in the server log.
     */
    protected static String clientErrorText(final Exception e) {
        // The reason phrase is the standard "Internal Server Error" text.
        return e instanceof UnsupportedOperationException ? e.getMessage()
                : HttpStatus.INTERNAL_SERVER_ERROR.getReasonPhrase();
    }

    protected ErrorDetails buildErrorDetails(int errorCode) {
        return new ErrorDetailsBuilder().code(errorCode)
                .message(messageSource, String.valueOf(errorCode))
                .build();
    }

    /**
     * A null binding result adds no attribute errors, leaving only code and message.
     */
    protected ErrorDetails buildErrorDetails(int errorCode, final BindingResult validationBindingResult) {
        return new ErrorDetailsBuilder().code(errorCode)
                .message(messageSource, String.valueOf(errorCode))
                .attributeErrors(messageSource, validationBindingResult)
                .build();
    }

    /**
     * Converting list of error details to string for logging
     * 
     * @param errorDetails
     *            list of error details that needs to be logged
     * @return error details translated according to the messageSource using the root locale
     */
    private String translateErrorDetailsForLogging(final List<CyviRaMessage> errorDetails) {
        // With no details the log line reads just "Raised exception " followed by the stack trace.
        if (errorDetails == null) {
            return "";
        }
        final StringBuilder errorMessage = new StringBuilder();
        for (CyviRaMessage contextMessage : errorDetails) {
            errorMessage.append(contextMessage.getLocalizedMessage(messageSource, Locale.ROOT));
            // Entries are newline-separated, and the trim drops the final newline: messages "A"
            // and "B" become "A\nB".
            errorMessage.append("\n");
        }
        return errorMessage.toString().trim();
    }

    public void logCyviRaLocalizableThrowable(final CyviRaLocalizableThrowable e) {
        final String errorDetailsString = translateErrorDetailsForLogging(e.getErrorDetails());
        // The cast hands the logger a Throwable so the stack trace is written; e must therefore be
        // an Exception subclass.
        LOGGER.error("Raised exception " + errorDetailsString, (Exception) e);
    }

    public void logCyviRaLocalizableThrowable(final HttpServletRequest req, final CyviRaLocalizableThrowable e) {
        // getRequestURL excludes the query string, so only method and path-level URL are logged.
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        final String errorDetailsString = translateErrorDetailsForLogging(e.getErrorDetails());
        LOGGER.error("Raised exception " + errorDetailsString, (Exception) e);
    }

    public void logCyviRaLocalizableNoStackThrowable(final HttpServletRequest req,
            final CyviRaLocalizableThrowable e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        final String errorDetailsString = translateErrorDetailsForLogging(e.getErrorDetails());
        // No throwable is passed, so this variant logs the detail text without a stack trace.
        LOGGER.error("Raised exception " + errorDetailsString);
    }
}
