package com.cyvira.troubleshooting.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.troubleshooting.controller.TroubleshootingController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.HttpStatus;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This class represents the exception handler in Troubleshooting controller.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { TroubleshootingController.class })
@ResponseBody
public class TroubleshootingControllerExceptionHandler extends BaseExceptionHandler {
    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(TroubleshootingControllerExceptionHandler.class);
    
    // Applies only to TroubleshootingController because of assignableTypes on the class
    // annotation.
    @ExceptionHandler(InvalidStatusCodeException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidStatusCodeExceptionHandler(HttpServletRequest req, InvalidStatusCodeException e) {
        // The error details come from the exception itself, so the localized message added in its
        // constructor reaches the client.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    // Thrown from the DAO through the service; maps to 404 rather than the generic 500 handler.
    @ExceptionHandler(StatusCodeNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails statusCodeNotFoundExceptionHandler(HttpServletRequest req, StatusCodeNotFoundException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    /**
     * Returns a CyviRa Error 8952 when No acceptable representation is available for the resource according to the values specified in the Accept header.
     * @param req Request object
     * @param e Thrown exception
     * @return error details
     */
    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
    public ErrorDetails handleHttpMediaTypeNotAcceptableException(HttpServletRequest req,
            HttpMediaTypeNotAcceptableException e) {
        // Raised when the Accept header does not allow the vendor JSON media type declared in
        // produces.
        return handleException(req, e, 8952);
    }

    /**
     * Returns a CyviRa Error 130 when unhandled exception occurs
     * @param req Request object
     * @param e Thrown exception
     * @return error details
     */
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleAnyUnhandledException(HttpServletRequest req, Exception e) {
        // Catch-all; Spring picks the most specific handler first, so the two status code
        // exceptions and the media type exception never reach here.
        return handleException(req, e, 130);
    }

    /**
     * Builds its own ErrorDetails object
     * @param req Request object
     * @param e Thrown exception
     * @param errCode CyviRa error code
     * @return error details
     */
    private ErrorDetails handleException(HttpServletRequest req, Exception e, int errCode) {
        // Logs the full stack trace, unlike the localizable handlers which use the base class
        // logging.
        logException(req, e);
        // The error code doubles as the message key, e.g. 130 looks up "130" in messageSource
        // inherited from BaseExceptionHandler.
        return new ErrorDetailsBuilder().code(errCode).message(messageSource, String.valueOf(errCode)).build();
    }

    /**
     * Logs the exception details
     * @param req Request object
     * @param e Thrown exception
     */
    private void logException(HttpServletRequest req, Exception e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception ", e);
    }
}
