/*
 * Turns exceptions thrown from ReportsController into HTTP error responses whose body is an
 * ErrorDetails object. The three localizable exceptions keep their own error code and map to 400,
 * 404 or 500. Shiro's UnauthorizedException maps to 401 with code 117, and anything else reaches
 * the Exception handler with 500 and code 130. Spring picks the most specific matching handler, so
 * the catch-all only sees types without a handler of their own.
 */
package com.cyvira.reports.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.reports.controller.ReportsController;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = {ReportsController.class})
@ResponseBody
public class ReportControllerExceptionHandler extends BaseExceptionHandler {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ReportControllerExceptionHandler.class);

    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleInvalidInputException(HttpServletRequest req, InvalidInputException e) {
        // Localizable exceptions are logged and converted by the base class using the code they
        // were created with, so InvalidInputException(9051) yields a body with code 9051.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorDetails handleUnAuthorizedException(HttpServletRequest req, UnauthorizedException e) {
        logException(req, e);
        // The code also serves as the message key: its decimal string is looked up in the
        // messageSource inherited from the base handler.
        int errCode = 117;
        return new ErrorDetailsBuilder().code(errCode).message(messageSource, String.valueOf(errCode)).build();
    }
    
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleEntityNotFoundException(HttpServletRequest req, EntityNotFoundException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }
    
    @ExceptionHandler(InternalServerException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleInvalidStateException(HttpServletRequest req, InternalServerException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleGenericException(HttpServletRequest req, Exception e) {
        logException(req, e);
        int errCode = 130;
        return new ErrorDetailsBuilder().code(errCode).message(messageSource, String.valueOf(errCode)).build();
    }

    // Logs the HTTP method and full request URL first, then the stack trace, as two separate error
    // entries.
    private void logException(HttpServletRequest req, Exception e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception", e);
    }
}
