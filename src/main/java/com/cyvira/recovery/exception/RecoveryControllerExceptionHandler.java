package com.cyvira.recovery.exception;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.controller.InstantRecoveryController;
import com.cyvira.recovery.controller.RecoveryController;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthorizedException;
import org.apache.shiro.authz.permission.InvalidPermissionStringException;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Generic Exception Handler using the {@link ControllerAdvice} annotation for Recovery controller classes. <br><br>
 * <p>
 * Framework uses these classes to pass down the generic controller specific functionality.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = {
        RecoveryController.class,
        InstantRecoveryController.class,
})
@ResponseBody
public class RecoveryControllerExceptionHandler extends BaseExceptionHandler {

    /**
     * Logger
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(
            RecoveryControllerExceptionHandler.class);

    /**
     * This handles InvalidInputException.
     * Returns {@link HttpStatus#BAD_REQUEST} to the client.
     *
     * @param e InvalidInputException
     * @return ErrorDetails
     */
    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails handleInvalidInputException(InvalidInputException e) {
        // Invalid input is logged through the localizable path and mapped from its own code and
        // message, so the client sees the specific validation failure instead of a generic 400.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * This intercepts UnauthorizedException
     *
     * @param req is httpRequest object
     * @param e   e:UnauthorizedException
     * @return ErrorDetails
     */
    @ExceptionHandler({
            UnauthorizedException.class
    })
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleUnauthorizedException(HttpServletRequest req,
            UnauthorizedException e) {

        // The request method and URL are logged before mapping so an authorization failure can be
        // traced to the endpoint that raised it.
        logException(req, e);
        // A Shiro exception carries no CyviRa error code, so only a subclass that also
        // implements the localizable interface contributes its own code.
        if (e instanceof CyviRaLocalizableThrowable) {
            return buildErrorDetails((CyviRaLocalizableThrowable) e);
        }
        // Plain authorization failures fall back to the fixed code 8000, the same code used for
        // malformed permission strings.
        return buildErrorDetails(8000);
    }

    /**
     * This method handles JwtException and returns HTTP 401 error.
     *
     * @param req is httpRequest object
     * @param e   : JwtException
     * @return ErrorDetails
     */
    @ExceptionHandler(JwtException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleException(HttpServletRequest req, JwtException e) {
        logException(req, e);

        // The token exception supplies its own code, which is also the message key, so every token
        // failure variant stays at 401 but keeps a distinct message.
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .build();
    }

    /**
     * This intercepts InvalidPermissionStringException
     *
     * @param req is httpRequest object
     * @param e   e:InvalidPermissionStringException
     * @return ErrorDetails
     */
    @ExceptionHandler({
            InvalidPermissionStringException.class
    })
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails handleInvalidPermissionStringException(HttpServletRequest req,
            InvalidPermissionStringException e) {

        logException(req, e);
        // A malformed permission string is reported as 401 with the generic authorization code,
        // not as a 400 or 500, so clients treat it like any other denied access.
        int errCode = 8000;
        return new ErrorDetailsBuilder().code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .build();
    }

    /**
     * This handles EntityNotFoundException. Returns {@link HttpStatus#NOT_FOUND} to
     * the client.
     *
     * @param e EntityNotFoundException
     * @return ErrorDetails
     */
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails handleEntityNotFoundException(EntityNotFoundException e) {
        // No request is in scope here, so only the exception is logged and the endpoint URL is not
        // recorded.
        LOGGER.error(e);
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .build();
    }

    /**
     * This handles ResourceNotFoundException.
     *
     * @param e ResourceNotFoundException
     * @return ErrorDetails
     */
    @ExceptionHandler(ResourceNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails handleResourceNotFoundException(ResourceNotFoundException e) {
        LOGGER.error(e);
        // The resource exception carries no usable code here, so the fixed code 8801 is used for
        // both the code and the message key.
        int errCode = 8801;
        return new ErrorDetailsBuilder().code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .build();
    }

    /**
     * This handles NBDaoException. Returns {@link HttpStatus#INTERNAL_SERVER_ERROR} to the client.
     *
     * @param e : NBDaoException
     * @return ErrorDetails : returns the instance of com.cyvira.common.web.exception.ErrorDetails
     */
    @ExceptionHandler(NBDaoException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNBDaoException(NBDaoException e) {
        LOGGER.error(e);
        // The data-access layer supplies the code; the HTTP status stays 500 whatever that code
        // is.
        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder().code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .build();
    }

    /**
     * This handles InvalidBprdResponseException.
     * Returns {@link HttpStatus#INTERNAL_SERVER_ERROR} to the client.
     *
     * @param e InvalidBprdResponseException
     * @return ErrorDetails
     */
    @ExceptionHandler(InvalidBprdResponseException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleInvalidBprdResponseException(InvalidBprdResponseException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * This handles NBException.
     * Returns {@link HttpStatus#INTERNAL_SERVER_ERROR} to the client.
     *
     * @param req http request object
     * @param e   NBException
     * @return ErrorDetails
     */
    @ExceptionHandler(NBException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleNBException(HttpServletRequest req, NBException e) {
        // Exceptions from this package's own base type keep their localized code and message,
        // while the status is always 500.
        logException(req, e);
        return buildErrorDetails(e);
    }

    /**
     * This intercepts generic exception
     * Basically returns HTTP 500 error.
     *
     * @param e Exception
     * @return ErrorDetails
     */
    @ExceptionHandler({
            // Catch-all for anything without a more specific handler; Spring chooses the closest
            // matching exception type, so the handlers above win for their types.
            Exception.class
    })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleGenericException(HttpServletRequest req, Exception e) {

        logException(req, e);

        // Send back error details for standard 500 response error
        int errCode = 130;
        // The "exception" attribute carries only what the client may see (clientErrorText).
        HashMap<String, String> attributeErrors = new HashMap<>();
        attributeErrors.put("exception", clientErrorText(e));

        // Code 130 is both the error code and the message key for the standard 500 body.
        return new ErrorDetailsBuilder()
                .code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .attributeErrors(attributeErrors)
                .build();
    }

    /**
     * This handles DarsCorbaConnectionException.
     * Returns {@link HttpStatus#INTERNAL_SERVER_ERROR} to the client.
     *
     * @param e DARSCorbaConnectionException
     * @return ErrorDetails
     */
    @ExceptionHandler(DARSCorbaConnectionException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleDarsCorbaConnectionException(DARSCorbaConnectionException e) {
        // Although this is logged as a localizable throwable, the body is built by hand from its
        // code rather than through buildErrorDetails.
        logCyviRaLocalizableThrowable(e);

        int errCode = e.getErrorCode();
        return new ErrorDetailsBuilder()
                .code(errCode)
                .message(messageSource, String.valueOf(errCode))
                .build();
    }

    /**
     * This handles IntraApiException.
     *
     * @param e IntraApiException
     * @return ErrorDetails
     */
    @ExceptionHandler(IntraApiException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleIntraApiException(IntraApiException e) {

        // The code is logged alongside the exception so the log line can be matched with the code
        // returned to the client.
        LOGGER.error(e + " errorCode: " + e.getErrorCode());
        return new ErrorDetailsBuilder()
                .code(e.getErrorCode())
                .message(messageSource, String.valueOf(e.getErrorCode()))
                .build();
    }

    /**
     * This handles RepositoryCouldNotExecuteException
     */
    @ExceptionHandler(RepositoryCouldNotExecuteException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleRepositoryCouldNotExecuteException(
            RepositoryCouldNotExecuteException e) {
        // The repository failure keeps its own localized code and message; the HTTP status is
        // always 500.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Two separate error lines are written: the request line first, then the stack trace, so
    // concurrent requests can interleave between them.
    private void logException(HttpServletRequest req, Exception e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception", e);
    }
}
