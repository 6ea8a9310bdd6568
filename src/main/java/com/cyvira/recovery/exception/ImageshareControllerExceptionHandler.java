/*
 * Turns exceptions thrown by the five listed Imageshare controllers into JSON error bodies with
 * matching HTTP statuses. Spring picks the handler whose declared type is closest to the thrown
 * exception, so the Exception handler only sees what no other handler matches. Each handler logs
 * first. It then either lets the base class build the details from a localizable exception, or
 * builds them itself from a numeric code whose decimal string is the message key given to the
 * inherited message source.
 */
package com.cyvira.recovery.exception;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.controller.ImageshareAmiIdController;
import com.cyvira.recovery.controller.ImageshareCloudDrController;
import com.cyvira.recovery.controller.ImageshareCloudImagesController;
import com.cyvira.recovery.controller.ImageshareCloudRecoveryController;
import com.cyvira.recovery.controller.ImageshareCloudVmIdsController;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.authz.permission.InvalidPermissionStringException;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * assignableTypes limits this advice to the listed controllers, so exceptions from any other
 * controller go to other advice; highest precedence makes Spring try this one before lower-ordered
 * advice.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { ImageshareAmiIdController.class, ImageshareCloudDrController.class,
        ImageshareCloudImagesController.class, ImageshareCloudRecoveryController.class,
        ImageshareCloudVmIdsController.class })
@ResponseBody
public class ImageshareControllerExceptionHandler extends BaseExceptionHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageshareControllerExceptionHandler.class);

    // Bad input answers 400, and the base class logs the exception and builds the body from the
    // code and details it already carries.
    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails handleInvalidInputException(InvalidInputException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A Shiro permission denial answers 401 with the fixed code 8000 and ignores whatever detail
    // the exception holds.
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleUnauthorizedException(HttpServletRequest req, UnauthorizedException e) {
        logException(req, e);
        int errCode = 8000;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // Unlike the Shiro handlers, this one takes the code from the token exception, so the message
    // key changes with the kind of token failure.
    @ExceptionHandler(JwtException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleException(HttpServletRequest req, JwtException e) {
        logException(req, e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // A permission string that Shiro cannot parse is treated as an authorization failure rather
    // than a server error, so it gets the same 401 and code 8000 as a denial.
    @ExceptionHandler(InvalidPermissionStringException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleInvalidPermissionStringException(HttpServletRequest req,
            InvalidPermissionStringException e) {
        logException(req, e);
        int errCode = 8000;
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // A missing entity answers 404 with the exception's own code. Only the exception is logged,
    // because this handler takes no request.
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails handleEntityNotFoundException(EntityNotFoundException e) {
        LOGGER.error(e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // Answers with the HTTP status stored in the exception by its thrower.
    @ExceptionHandler(ImageshareException.class)
    protected ResponseEntity<ErrorDetails> handleImageshareException(ImageshareException e) {
        logCyviRaLocalizableThrowable(e);
        // The status is not fixed by an annotation, so the thrower chooses it; ImageshareException
        // constructors that take no status set 500.
        return new ResponseEntity<>(buildErrorDetails(e), e.getHttpStatus());
    }

    // Data-access failures answer 500 with the DAO exception's own code and are logged without
    // request details.
    @ExceptionHandler(NBDaoException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNBDaoException(NBDaoException e) {
        LOGGER.error(e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode)).build();
    }

    // The base class builds the body from this localizable exception, and the status is always
    // 500.
    @ExceptionHandler(InvalidBprdResponseException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleInvalidBprdResponseException(InvalidBprdResponseException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(NBException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleNBException(HttpServletRequest req, NBException e) {
        // Uses the request-taking overload of the base logger, so the request is logged along with
        // the exception; the status is 500 whatever code the exception holds.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    // Catch-all for anything no more specific handler matches, including unexpected runtime errors
    // from the controllers.
    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleGenericException(HttpServletRequest req, Exception e) {
        logException(req, e);
        // Code 130 is the general failure code; "exception" carries only what the client may see
        // (clientErrorText).
        int errCode = 130;
        // A fresh map per call holds the single "exception" entry that becomes the body's
        // attribute errors.
        HashMap<String, String> attributeErrors = new HashMap<>();
        attributeErrors.put("exception", clientErrorText(e));
        return new ErrorDetailsBuilder().code(errCode).message(this.messageSource, String.valueOf(errCode))
                .attributeErrors(attributeErrors).build();
    }

    // Writes two error lines: the HTTP method with the request URL, which excludes any query
    // string, and then the exception with its stack trace.
    private void logException(HttpServletRequest req, Exception e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception", e);
    }
}
