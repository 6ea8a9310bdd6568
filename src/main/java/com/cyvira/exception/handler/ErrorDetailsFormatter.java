/*
 * Factory for ErrorDetails values, built through ErrorDetailsBuilder from a raw message, a message
 * key, a binding result, a map of details or a list of per-operation errors. The static
 * buildErrorDetails delegates to one shared, stateless instance. Overloads that take a message key
 * and no default use a fallback: a lookup result equal to the key counts as not found, and the
 * message under the decimal error code is used instead. The operation-error overload numbers the
 * errors of each operation and stores them as attribute errors.
 */
package com.cyvira.exception.handler;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.common.web.exception.OperationErrorDetails;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.validation.BindingResult;

public class ErrorDetailsFormatter {

    /**
     * Highest operation id whose errors can be counted; the counter list holds ids 0 through 10.
     */
    public static final int MAX_SLP_OPERATIONS = 10;

    /**
     * Holds no state, so one instance serves all static calls.
     */
    private static final ErrorDetailsFormatter INSTANCE = new ErrorDetailsFormatter();

    public static ErrorDetails buildErrorDetails(int errorCode, String errorMessage) {
        return INSTANCE.getErrorDetails(errorCode, errorMessage);
    }

    public ErrorDetails getErrorDetails(int errorCode, String errorMessage) {
        return new ErrorDetailsBuilder().code(errorCode).message(errorMessage).build();
    }

    //assumes resource bundle has the error message under key 'value of error code'
    public ErrorDetails getErrorDetails(int errorCode, String messageKey, MessageSource messageSource) {
        String errorMessage = messageSource.getMessage(messageKey, null, LocaleContextHolder.getLocale());
        // Equality means the source echoed the key back, so the text stored under the error code
        // replaces it. With key "job.failed" unresolved and code 4001, the message under "4001" is
        // used.
        if (messageKey.equals(errorMessage)) {
            errorMessage = messageSource.getMessage(String.valueOf(errorCode), null,
                    LocaleContextHolder.getLocale());
        }
        return new ErrorDetailsBuilder().code(errorCode).message(errorMessage).build();
    }

    public ErrorDetails getErrorDetails(int errorCode, String errorMessage, Map<String, String> details) {
        return new ErrorDetailsBuilder().code(errorCode).message(errorMessage).attributeErrors(details).build();
    }

    //assumes resource bundle has the error message under key 'value of error code'
    public ErrorDetails getErrorDetails(int errorCode, String messageKey, Map<String, String> details,
            MessageSource messageSource) {
        String errorMessage = messageSource.getMessage(messageKey, null, LocaleContextHolder.getLocale());
        if (messageKey.equals(errorMessage)) {
            errorMessage = messageSource.getMessage(String.valueOf(errorCode), null,
                    LocaleContextHolder.getLocale());
        }
        return new ErrorDetailsBuilder().code(errorCode).message(errorMessage).attributeErrors(details).build();
    }

    public ErrorDetails getErrorDetails(int errorCode, String messageKey, String defaultErrorMessage,
            final Map<String, String> details, MessageSource messageSource) {
        // The default text is used when the key has no message; no arguments are substituted.
        return new ErrorDetailsBuilder().code(errorCode).message(messageSource, messageKey, null, defaultErrorMessage)
                .attributeErrors(details).build();
    }

    public ErrorDetails getErrorDetails(int errorCode, String messageKey, String defaultErrorMessage,
            Map<String, String> details, String[] messageArgs, MessageSource messageSource) {
        // The arguments fill the message's placeholders, e.g. {0} and {1}, in array order.
        return new ErrorDetailsBuilder().code(errorCode)
                .message(messageSource, messageKey, messageArgs, defaultErrorMessage).attributeErrors(details).build();
    }

    public ErrorDetails getErrorDetails(int errorCode, String defaultErrorMessage, BindingResult bindingResult,
            final MessageSource messageSource) {
        // The message key is the decimal error code, and the binding result's field errors become
        // the attribute errors.
        return new ErrorDetailsBuilder().code(errorCode)
                .message(messageSource, String.valueOf(errorCode), null, defaultErrorMessage)
                .attributeErrors(messageSource, bindingResult).build();
    }

    public ErrorDetails getErrorDetails(int errorCode, String defaultErrorMessage, final MessageSource messageSource,
            Map<String, String> details) {
        return new ErrorDetailsBuilder().code(errorCode)
                .message(messageSource, String.valueOf(errorCode), null, defaultErrorMessage)
                .attributeErrors(details).build();
    }

    public ErrorDetails getErrorDetails(int errorCode, String messageKey,
            List<OperationErrorDetails> operationErrorsList, final MessageSource messageSource) {
        String errorMessage = messageSource.getMessage(messageKey, null, LocaleContextHolder.getLocale());
        if (messageKey.equals(errorMessage)) {
            errorMessage = messageSource.getMessage(String.valueOf(errorCode), null,
                    LocaleContextHolder.getLocale());
        }

        // Insertion order is kept, so the keys appear in the same order as the operation list.
        Map<String, String> attributeErrors = new LinkedHashMap<>();
        // one extra slot so operation ids up to MAX_SLP_OPERATIONS index directly
        ArrayList<Integer> errorCounts = new ArrayList<>(MAX_SLP_OPERATIONS + 1);
        // Each counter starts at zero so it can be read and set by operation id. An id below 0 or
        // above MAX_SLP_OPERATIONS throws IndexOutOfBoundsException.
        for (int i = 0; i <= MAX_SLP_OPERATIONS; i++) {
            errorCounts.add(i, 0);
        }

        for (int index = 0; index < operationErrorsList.size(); index++) {
            OperationErrorDetails operationErrorDetails = operationErrorsList.get(index);
            int operationId = operationErrorDetails.getOperationId();
            // Each operation error is localized under its own decimal code, with no default text.
            String localizedErrorMessage = messageSource.getMessage(
                    String.valueOf(operationErrorDetails.getErrorCode()), null,
                    LocaleContextHolder.getLocale());

            // The per-operation counter gives each error its own key. Two errors for operation 3
            // become "operationErrors.3.0" and "operationErrors.3.1".
            String key = "operationErrors." + Integer.toString(operationId) + "."
                    + Integer.toString(errorCounts.get(operationId));

            // The value pairs the code with its text: code 5002 becomes "5002:" followed by the
            // localized message.
            String value = Integer.toString(operationErrorDetails.getErrorCode()) + ":" + localizedErrorMessage;

            attributeErrors.put(key, value);

            // Advancing the counter keeps a later error of the same operation from overwriting
            // this key.
            errorCounts.set(operationId, errorCounts.get(operationId) + 1);
        }

        return new ErrorDetailsBuilder().code(errorCode).message(errorMessage).attributeErrors(attributeErrors)
                .build();
    }
}
