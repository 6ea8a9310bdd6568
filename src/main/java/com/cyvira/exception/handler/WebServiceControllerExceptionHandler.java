package com.cyvira.exception.handler;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.exc.InvalidDefinitionException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.InvalidTypeIdException;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.FIPSUnsupportedOperationException;
import com.cyvira.exception.NBStatusCodeException;
import com.cyvira.exception.NBStatusCodeRuntimeException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.ServiceDisabledException;
import com.cyvira.exception.UnrecoverableSystemException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.dataaccess.CyviRaDaemonException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.BackendAtCapacityException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.ExpirationFailedException;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.MalformedFilterException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.exception.service.TooManyConcurrentRequestsException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Handle Web Service Controller Exceptions.
 */
@ControllerAdvice
@ResponseBody
public class WebServiceControllerExceptionHandler extends BaseExceptionHandler {

    private static final ILogger LOGGER = LoggerFactory.getLogger(WebServiceControllerExceptionHandler.class);

    /**
     * This is used only by the UnsupportedOperationException handler; the other handlers build
     * their bodies through ErrorDetailsBuilder or buildErrorDetails.
     */
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    /**
     * InvalidInputException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({InvalidInputException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails controllerBadRequest(HttpServletRequest req, InvalidInputException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    /**
     * CyviRaValidationException. Reports the attribute errors of the binding result.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({CyviRaValidationException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails controllerInvalidInputs(HttpServletRequest req, CyviRaValidationException e) {
        // The message key is the error code written as a decimal string, so the message source
        // needs an entry for that code. Field-level errors from the binding result are added
        // alongside it.
        return new ErrorDetailsBuilder()
                       .code(e.getErrorCode())
                       .message(messageSource, Integer.toString(e.getErrorCode()))
                       .attributeErrors(messageSource, e.getBindingResult()).build();
    }

    /**
     * MalformedFilterException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({MalformedFilterException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails controllerMalformedFilter(HttpServletRequest req, MalformedFilterException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    /**
     * UnauthorizedException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({UnauthorizedException.class})
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorDetails unauthorized(HttpServletRequest req, Exception e) {
        logException(req, e);
        // A Shiro UnauthorizedException that also implements CyviRaLocalizableThrowable keeps
        // its own code and message. Any other one is reported with the fixed code 8000.
        if (e instanceof CyviRaLocalizableThrowable) {
            return buildErrorDetails((CyviRaLocalizableThrowable) e);
        }

        return buildErrorDetails(8000);
    }

    /**
     * PermissionDeniedException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler(PermissionDeniedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorDetails permissionDenied(HttpServletRequest req, Exception e) {
        logException(req, e);
        // The exception's own code is ignored; callers always get the fixed code 8000, the same
        // code as the non-localizable unauthorized case.
        return buildErrorDetails(8000);
    }

    /**
     * UnauthenticatedException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler(UnauthenticatedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthenticated(HttpServletRequest req, Exception e) {
        logException(req, e);
        // Unauthenticated callers get the fixed code 117, regardless of the exception's content.
        return buildErrorDetails(117);
    }

    /**
     * ForbiddenRequest.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler(ForbiddenRequestException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    protected ErrorDetails forbiddenRequest(HttpServletRequest req, Exception e) {
        logException(req, e);
        // The cast relies on every ForbiddenRequestException being a
        // CyviRaLocalizableThrowable. If one is not, the ClassCastException is thrown from
        // inside the handler.
        return buildErrorDetails((CyviRaLocalizableThrowable) e);
    }

    /**
     * NotInRepositoryException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({NotInRepositoryException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails controllerNotFound(HttpServletRequest req, NotInRepositoryException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    /**
     * ConflictingRequestException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({ConflictingRequestException.class})
    @ResponseStatus(HttpStatus.CONFLICT)
    public ErrorDetails controllerConflict(HttpServletRequest req, ConflictingRequestException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    /**
     * TooManyConcurrentRequestsException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({TooManyConcurrentRequestsException.class})
    @ResponseStatus(HttpStatus.CONFLICT)
    public ErrorDetails handleTooManyRequestsException(HttpServletRequest req, TooManyConcurrentRequestsException e) {
        // The error details carried by the exception are resolved through the message source as
        // well, not copied as they are. The response is built directly, without logging.
        return new ErrorDetailsBuilder()
                       .code(e.getErrorCode())
                       .message(messageSource, String.valueOf(e.getErrorCode()))
                       .errorDetails(messageSource, e.getErrorDetails()).build();
    }

    /**
     * Handle the BackendAtCapacityException.
     *
     * @param req The HTTP servlet request.
     * @param e The exception thrown.
     * @return The error details of that exception.
     */
    @ExceptionHandler({BackendAtCapacityException.class})
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public ErrorDetails handleBackendAtCapacityException(HttpServletRequest req, BackendAtCapacityException e) {
        // This is built the same way as the too-many-requests response, but with status 503
        // instead of 409, and nothing is logged.
        return new ErrorDetailsBuilder()
                .code(e.getErrorCode())
                .message(messageSource, String.valueOf(e.getErrorCode()))
                .errorDetails(messageSource, e.getErrorDetails()).build();
    }

    /**
     * NotInDatabaseException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({NotInDatabaseException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNotInDatabaseException(HttpServletRequest req, NotInDatabaseException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    /**
     * RepositoryCouldNotExecuteException. Clone of <code>NotInDatabaseException</code>.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({RepositoryCouldNotExecuteException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNotInDatabaseException(HttpServletRequest req, RepositoryCouldNotExecuteException e) {
        return handleCyviRaLocalizableRuntimeException(req, e);
    }

    /**
     * CyviRaDaemonException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({CyviRaDaemonException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleCyviRaDaemonException(HttpServletRequest req, CyviRaDaemonException e) {
        return handleCyviRaLocalizableRuntimeException(req, e);
    }

    /**
     * Handle NBStatusCodeRuntimeErrors.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({NBStatusCodeRuntimeException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails runtimeFromAnywhere(HttpServletRequest req, NBStatusCodeRuntimeException e) {
        // This logs the full stack trace with the request URL, and the helper below then logs the
        // throwable through logCyviRaLocalizableThrowable as well.
        logException(req, e);
        return handleCyviRaLocalizableRuntimeException(req, e);
    }

    /**
     * Handle NBStatusCodeExceptions.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({NBStatusCodeException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails controllerNBStatusCode(HttpServletRequest req, NBStatusCodeException e) {
        // As with the runtime variant above, the exception is logged here with its stack trace and
        // then logged again by the localizable helper.
        logException(req, e);
        return handleCyviRaLocalizableException(req, e);
    }

    /**
     * Handle {@link UnsupportedOperationException} and any of it's subclasses.
     *
     * @param e The exception that has been thrown.
     * @return The error details for this exception.
     */
    @ExceptionHandler(UnsupportedOperationException.class)
    @ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
    public ErrorDetails unsupportedOperationExceptionHandler(UnsupportedOperationException e) {
        // This handler takes no request, so the request URL is not logged. Subclasses of
        // UnsupportedOperationException that have no handler of their own also end up here.
        LOGGER.error(e);
        // The exception's own message is handed to the formatter as the detail for code 8957.
        return errorDetailsFormatter.getErrorDetails(8957,
                                                     e.getMessage());
    }

    /**
     * NBDaoException.
     *
     * @param e the exception
     * @return the error
     */
    @ExceptionHandler(NBDaoException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNBDaoException(NBDaoException e) {
        // There is no request parameter, so only the exception is logged, without the URL.
        LOGGER.error(e);
        return buildErrorDetails(e);
    }

    /**
     * Handle a UnrecoverableSystemException.
     *
     * @param req The HTTP servlet request.
     * @param e   The exception that has been thrown
     * @return The error details that will be returned and set to the response.
     */
    @ExceptionHandler(UnrecoverableSystemException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleUnrecoverableSystemException(HttpServletRequest req, UnrecoverableSystemException e) {
        return handleCyviRaLocalizableRuntimeException(req, e);
    }

    /**
     * Handle InconsistentDataException.
     * @param e the InconsistentDataException.
     * @return the error details.
     */
    @ExceptionHandler(InconsistentDataException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNBEncryptionException(InconsistentDataException e) {
        // This logs through the localizable-throwable overload that takes no request, so the URL
        // is not recorded.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * Handle IOException.
     * @param req the HTTP Servlet request
     * @param e the IOException.
     * @return the error details, or null when the client terminated the request.
     */
    @ExceptionHandler(IOException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleIOException(HttpServletRequest req, IOException e) {
        //If the "Broken pipe" string is found, then this exception can be logged as a miniature exception and return
        if (StringUtils.containsIgnoreCase(ExceptionUtils.getRootCauseMessage(e), "Broken pipe")) {
            // A broken pipe at the root of the cause chain means the client closed the connection,
            // so only the request line and the root cause message are logged, with no stack trace,
            // and null is returned because nobody is left to read a response body.
            LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
            LOGGER.error("Caught exception: " + e.getClass().getSimpleName()
                          + ", message: " + ExceptionUtils.getRootCauseMessage(e));
            LOGGER.error("The client request was terminated before it could complete.");
            return null;
        }

        // Any other IOException is logged in full and answered with the same code 130 body that
        // the catch-all handler uses for unclassified errors.
        logException(req, e);
        return new ErrorDetailsBuilder()
                .code(130)
                .message(messageSource, Integer.toString(130))
                .build();
    }


    /**
     * FIPSUnsupported has returned from anywhere in the service. Build Error details
     * and return an internal server error
     * @param e the FIPSUnsupported
     * @return error details
     */
    @ExceptionHandler({FIPSUnsupportedOperationException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleFIPSUnsupportedExceptionHandler(FIPSUnsupportedOperationException e) {
        // As for InconsistentDataException, the exception is logged without the request and its
        // own code and message are returned.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * The service has been disabled.
     *
     * @param request HTTP servlet request
     * @param e       the ServiceDisabledException
     * @return error details
     */
    @ExceptionHandler({ServiceDisabledException.class})
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public ErrorDetails handleServiceDisabledException(final HttpServletRequest request, final ServiceDisabledException e) {
        // The request parameter is not used; the response carries the exception's own code and
        // message with status 503.
        logCyviRaLocalizableThrowable(e);

        return buildErrorDetails(e);
    }

    /**
     * Any exception not listed above will be handled here.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({Exception.class})
    public ResponseEntity<ErrorDetails> anyException(HttpServletRequest req, Exception e) {
        // Every exception reaching this handler is logged with its full stack trace before it is
        // classified, including the ones later reported as a bad request.
        logException(req, e);

        // The default of 500 stays in place unless the cause is recognised as a JSON mapping
        // problem.
        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        ErrorDetails errorDetails;


        // JSON mapping problems are reported as a bad request
        if (e.getCause() instanceof InvalidDefinitionException
            || e.getCause() instanceof InvalidFormatException
            || e.getCause() instanceof InvalidTypeIdException
            || e.getCause() instanceof ValueInstantiationException
            || e.getCause() instanceof JsonMappingException) {

            // Only the direct cause is checked, not the whole chain, so a Jackson error wrapped
            // more than one level deep falls through to the generic 130 branch. The four specific
            // Jackson types all extend JsonMappingException, so the last test alone would match
            // them; the order of the tests does not change the result.
            errorDetails = new ErrorDetailsBuilder().code(133)
                                                    .message(messageSource, Integer.toString(133))
                                                    .build();
            httpStatus = HttpStatus.BAD_REQUEST;
        } else {
            // Safe catch all error message.
            errorDetails = new ErrorDetailsBuilder().code(130)
                                                    .message(messageSource, Integer.toString(130))
                                                    .build();
        }

        // A ResponseEntity is returned instead of using @ResponseStatus because the status depends
        // on the cause: 400 for mapping problems, otherwise the 500 set as the default above.
        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }

    /**
     * Handle NB throwable exceptions.
     *
     * @param req The HTTP servlet request.
     * @param e The exception thrown.
     * @return The error details of that exception.
     */
    private ErrorDetails handleCyviRaLocalizableException(HttpServletRequest req, CyviRaLocalizableException e) {
        // This is the shared path for checked localizable exceptions: log with the request
        // context, then build the body from the exception's own code and message.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    /**
     * Handle NB throwable runtime exceptions.
     *
     * @param req The HTTP servlet request.
     * @param e The exception thrown.
     * @return The error details of that exception.
     */
    private ErrorDetails handleCyviRaLocalizableRuntimeException(HttpServletRequest req,
                                                                    CyviRaLocalizableRuntimeException e) {
        // This is the same as the checked variant above, but it takes the runtime hierarchy,
        // because the two exception types do not share a base class usable here.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    /**
     * Log the message and the original stack trace.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     */
    private void logException(HttpServletRequest req, Exception e) {
        // The method and URL are logged on a separate line first, so the stack trace that follows
        // can be tied to the request.
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception ", e);
    }

    /**
     * ExpirationFailedException.
     *
     * @param req the HTTP Servlet request
     * @param e   the exception
     * @return the error
     */
    @ExceptionHandler({ExpirationFailedException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleExpirationFailedException(HttpServletRequest req, ExpirationFailedException e) {
        return handleCyviRaLocalizableException(req, e);
    }
}
