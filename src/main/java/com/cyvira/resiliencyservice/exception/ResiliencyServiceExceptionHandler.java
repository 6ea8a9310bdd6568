/*
 * Turns exceptions thrown from the resiliency service controller into error responses. Spring
 * picks each handler method by the exception type in its annotation. The method logs the exception
 * through the base handler, builds error details from it and returns them as the response body,
 * with the status fixed by its annotation. Bad credentials, a bad API key and invalid input answer
 * 400, a missing repository entry answers 404 and a domain conflict answers 409. The remaining
 * types answer 500.
 */
package com.cyvira.resiliencyservice.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.resiliencyservice.controller.ResiliencyServiceController;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Highest precedence lets these handlers win over the catch-all handler for this controller's
 * exceptions. The advice is limited to ResiliencyServiceController, so other controllers keep
 * their own mapping.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = ResiliencyServiceController.class)
@ResponseBody
public class ResiliencyServiceExceptionHandler extends BaseExceptionHandler {

    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    /**
     * Handles invalid resiliency server credentials.
     *
     * @param ex
     * @return ErrorDetails
     */
    @ExceptionHandler(InvalidResiliencyServerCredentialsException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidResiliencyServerCredentialsExceptionHandler(
            final InvalidResiliencyServerCredentialsException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * Handles an unavailable resiliency server.
     *
     * @param ex
     * @return ErrorDetails
     */
    @ExceptionHandler(ResiliencyServerUnavailableException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails resiliencyServerUnavailableExceptionHandlerHandler(
            final ResiliencyServerUnavailableException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * An add-endpoint exception built with a caller-given code still yields HTTP 500, because the
     * status comes from the annotation and not from that code.
     */
    @ExceptionHandler(ResiliencyServerAddEndpointException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails resiliencyServerAddEndpointExceptionHandler(
            final ResiliencyServerAddEndpointException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * Handles errors reported by the resiliency server API.
     *
     * @param ex
     * @return ErrorDetails
     */
    @ExceptionHandler(ResiliencyServerAPIException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails resiliencyServerAPIExceptionHandler(
            final ResiliencyServerAPIException ex) {
        // The exception's code, whether the default 6053 or a caller-given value, only feeds the
        // error details; this handler's HTTP status is always 500.
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * Handles a resiliency domain conflict.
     *
     * @param ex
     * @return ErrorDetails
     */
    @ExceptionHandler(ResiliencyDomainConflictException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    protected ErrorDetails resiliencyDomainConflictExceptionHandler(
            final ResiliencyDomainConflictException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * Shares its method name with the domain-conflict handler as an overload. Spring selects
     * between the two by exception type, so the generic exception gets 500 while the conflict gets
     * 409.
     */
    @ExceptionHandler(ResiliencyServiceGenericException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails resiliencyDomainConflictExceptionHandler(
            final ResiliencyServiceGenericException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * An invalid API key is treated as a client error, like invalid credentials, and answers 400.
     */
    @ExceptionHandler(InvalidCyviRaAPIKeyException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidCyviRaAPIKeyExceptionExceptionHandler(
            final InvalidCyviRaAPIKeyException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * NotInRepositoryException and InvalidInputException come from the shared exception package,
     * so they answer 404 and 400 here only for this controller's requests.
     */
    @ExceptionHandler(NotInRepositoryException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleNotInRepositoryException(NotInRepositoryException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(ResiliencyServerSaveCredentialsException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleResiliencyServerSaveCredentialsException(
            final ResiliencyServerSaveCredentialsException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleInvalidInputException(final InvalidInputException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    /**
     * Certificate management failures from the configuration package also answer 500 when they are
     * raised during this controller's requests.
     */
    @ExceptionHandler(CertificateManagementException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails certificateManagementExceptionHandler(final CertificateManagementException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }
}
