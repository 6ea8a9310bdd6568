/*
 * Maps exceptions thrown by the four instant-access controllers to JSON error bodies and HTTP
 * statuses, ahead of lower-ordered advice. Unreadable bodies and JSON errors become 400, and Shiro
 * and token failures become 401. Unsupported methods and media types become 405, 406 and 415,
 * missing entities 404, and service failures 500 or 503. Each handler logs, then builds an
 * ErrorDetails either itself, from a fixed or exception-supplied code whose decimal string is the
 * message key, or through the base class's buildErrorDetails.
 */
package com.cyvira.recovery.exception;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.io.JsonEOFException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.instantaccess.controller.MssqlController;
import com.cyvira.recovery.instantaccess.controller.UniversalShareController;
import com.cyvira.recovery.instantaccess.controller.VmwareController;
import com.cyvira.recovery.instantaccess.controller.VmwareControllerV3;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.exception.ServiceUnavailableException;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Global exception handler for all instant access web services
 *
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { VmwareController.class, VmwareControllerV3.class, MssqlController.class,
        UniversalShareController.class })
@ResponseBody
public class InstantAccessControllerExceptionHandler extends BaseExceptionHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(InstantAccessControllerExceptionHandler.class);

    // Bad input answers 400 with the code and details the exception already carries.
    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails handleInvalidInputException(InvalidInputException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Uses code 9926, which differs from the 8961 returned by the three JSON handlers below, so an
    // empty or unreadable body stays distinguishable from bad JSON content.
    @ExceptionHandler(HttpMessageNotReadableException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleHttpMessageNotReadableException(HttpServletRequest req,
            HttpMessageNotReadableException e) {
        // Body of the request is empty or not passed in proper json expected format
        logException(req, e);
        return new ErrorDetailsBuilder().code(9926).message(this.messageSource, String.valueOf(9926)).build();
    }

    // JsonMappingException, JsonParseException and its subclass JsonEOFException all answer 400
    // with code 8961, so changing one of these handlers without the others makes similar input
    // errors answer differently.
    @ExceptionHandler(JsonMappingException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleJsonMappingException(HttpServletRequest req, JsonMappingException e) {
        // Body of the request is passed in json format, but field that is given as Integer type is
        // given string value
        logException(req, e);
        return new ErrorDetailsBuilder().code(8961).message(this.messageSource, String.valueOf(8961)).build();
    }

    // JsonEOFException extends JsonParseException, so this more specific handler wins for
    // truncated JSON, though its answer matches the parse handler's.
    @ExceptionHandler(JsonEOFException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleJsonEOFException(HttpServletRequest req, JsonEOFException e) {
        // Body of the request is passed in json format, but Invalid JSON Message is provided
        logException(req, e);
        return new ErrorDetailsBuilder().code(8961).message(this.messageSource, String.valueOf(8961)).build();
    }

    @ExceptionHandler(JsonParseException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleJsonParseException(HttpServletRequest req, JsonParseException e) {
        // Body of the request is passed in json format, but Invalid JSON Message is provided
        logException(req, e);
        return new ErrorDetailsBuilder().code(8961).message(this.messageSource, String.valueOf(8961)).build();
    }

    // A Shiro permission denial gives 401 with the fixed code 8000, while a missing login (next
    // handler) gives code 117; both answer with status 401.
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleUnauthorizedException(HttpServletRequest req, UnauthorizedException e) {
        logException(req, e);
        int errCode = 8000;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    @ExceptionHandler(UnauthenticatedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleUnauthenticatedException(HttpServletRequest req, UnauthenticatedException e) {
        logException(req, e);
        int errCode = 117;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // The code comes from the token exception itself, so the message key varies with the kind of
    // token failure.
    @ExceptionHandler(JwtException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleException(HttpServletRequest req, JwtException e) {
        logException(req, e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // Logs the exception alone, because this handler takes no request.
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails handleEntityNotFoundException(EntityNotFoundException e) {
        LOGGER.error(e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // A wrong HTTP method answers 405 but reuses code 130, the code the catch-all handler sends,
    // here without attribute errors.
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @ResponseStatus(HttpStatus.METHOD_NOT_ALLOWED)
    protected ErrorDetails handleHttpRequestMethodNotSupportedException(HttpServletRequest req,
            HttpRequestMethodNotSupportedException e) {
        // Invalid Http method is attempted for the rest end point.
        logException(req, e);
        int errCode = 130;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // An Accept header the endpoint cannot satisfy gives 406 and code 8952; the next handler
    // covers a Content-Type it does not consume, with 415 and 8953.
    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
    public ErrorDetails handleHttpMediaTypeNotAcceptableException(HttpMediaTypeNotAcceptableException e) {
        // The requested media type does not match what the REST end point produces
        LOGGER.error(e);
        int errCode = 8952;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    public ErrorDetails handleHttpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException e) {
        LOGGER.error(e);
        int errCode = 8953;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // DAO failures answer 500 with the DAO exception's own code and are logged without request
    // details.
    @ExceptionHandler(NBDaoException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNBDaoException(NBDaoException e) {
        LOGGER.error(e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // Logs the request method and URL, then lets the base class build the body from the
    // exception's code and details; the status stays 500 whatever code the exception holds.
    @ExceptionHandler(NBException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleNBException(HttpServletRequest req, NBException e) {
        logException(req, e);
        return buildErrorDetails(e);
    }

    // Catch-all for anything no more specific handler matches; it answers 500 with code 130 plus
    // one "exception" attribute.
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleGenericException(HttpServletRequest req, Exception e) {
        logException(req, e);
        int errCode = 130;
        HashMap<String, String> attributeErrors = new HashMap<>();
        // "exception" carries only what the client may see (clientErrorText).
        attributeErrors.put("exception", clientErrorText(e));
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode))
                .attributeErrors(attributeErrors).build();
    }

    // The base class builds the body from this exception, and the status is always 500.
    @ExceptionHandler(MsdpxException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleMsdpxException(MsdpxException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // IntraApiException is a plain RuntimeException rather than a localizable one, so the body is
    // built by hand. Its integer code serves both as the code and as the message key, and any
    // cause it wraps is logged but not sent.
    @ExceptionHandler(IntraApiException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleIntraApiException(HttpServletRequest req, IntraApiException e) {
        logException(req, e);
        return new ErrorDetailsBuilder().code(e.getErrorCode())
                .message(this.messageSource, String.valueOf(e.getErrorCode())).build();
    }

    // Answers 503 instead of the 500 used for other service failures, with the body built by the
    // base class from the exception.
    @ExceptionHandler(ServiceUnavailableException.class)
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public ErrorDetails handleServiceUnavailableException(ServiceUnavailableException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Writes two error lines per failure: the HTTP method with the request URL, which excludes any
    // query string, and then the exception with its stack trace.
    private void logException(HttpServletRequest req, Exception e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception", e);
    }
}
