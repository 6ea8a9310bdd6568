/*
 * Turns exceptions thrown out of AlertController and NotificationCategoriesController into HTTP
 * error responses whose body is an ErrorDetails built by ErrorDetailsFormatter. Every handler
 * takes the same steps: log the exception, look up a localized message in MessageSource keyed by
 * the string form of a numeric error code with an English default, and pass the code and message
 * to the formatter. Spring picks the handler whose exception type is the closest match, so the
 * Exception handler only gets what no other handler covers. Highest precedence makes this advice
 * win over broader advice that handles the same exceptions.
 */
package com.cyvira.manage.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.manage.alert.controller.AlertController;
import com.cyvira.manage.alert.exception.AlertIllegalArgumentException;
import com.cyvira.manage.alert.exception.AlertServiceException;
import com.cyvira.manage.alert.exception.EntityNotFoundException;
import com.cyvira.manage.alert.exception.InvalidRequestException;
import com.cyvira.manage.notification.controller.NotificationCategoriesController;
import com.cyvira.manage.notification.exception.NotificationCategoriesServiceException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This class handles the custom exceptions. During the exception more meaningful message and status code is populated to the UI.
 *         The messages are retrieved from the message source, with default messages as fallback.
 */

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { AlertController.class, NotificationCategoriesController.class })
@ResponseBody
public class ManageRestControllersExceptionHandler {

    // Builds the ErrorDetails body from a numeric code, a message and, for some handlers, a map of
    // extra entries.
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    // Spring injects a request-scoped proxy here, so each handler call reads the locale of the
    // request being handled even though this advice is a singleton.
    @Autowired
    private HttpServletRequest request;

    // Resolves error texts by key and locale; the default given in each lookup is returned when
    // the key has no message for that locale.
    @Autowired
    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(ManageRestControllersExceptionHandler.class);


    /**
     * Method is to Handle User authorization exception
     * 
     * @param e UnauthorizedException
     */
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthorizedPermissionExceptionHandler(UnauthorizedException e) {
        LOGGER.error(e, e);
        // The code 8000 is both the code in the body and, as the string "8000", the message key;
        // if the key is missing, the English text is used.
        return errorDetailsFormatter.getErrorDetails(8000, messageSource.getMessage(String.valueOf(8000), null, "The user does not have permission to perform the requested operation.", request.getLocale()));

    }

    /**
     * Method is to Handle invalid input request exception
     * 
     * @param e InvalidRequestException
     */

    @ExceptionHandler(InvalidRequestException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidInputRequestExceptionHandler(InvalidRequestException e) {
        LOGGER.error(e, e);
        // Extra entries sent to the client next to the localized general message.
        Map<String, String> messages = new HashMap<>();
        // The exception's own text goes back under "cause", so the client learns why the request
        // was rejected; a null message gives a null value.
        messages.put("cause", e.getMessage());

        return errorDetailsFormatter.getErrorDetails(8961, messageSource.getMessage(String.valueOf(8961), null, "An invalid API request is encountered.", request.getLocale()), messages);
    }

    /**
     * This method handles the exception when the requested entity is not found
     * 
     * @param e EntityNotFoundException
     */
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails entityNotFoundException(EntityNotFoundException e) {
        LOGGER.error(e, e);

        // Answers 404 with code 227; unlike the invalid-request handler, no cause text is sent.
        return errorDetailsFormatter.getErrorDetails(227, messageSource.getMessage(String.valueOf(227), null, "no entity was found", request.getLocale()));

    }

    // Both service exception types share this handler, and the parameter is typed Exception so it
    // accepts either. They map to 500 with code 130, the same code the generic handler uses, but
    // without the cause entry, so the exception text stays out of the response.
    @ExceptionHandler({ AlertServiceException.class, NotificationCategoriesServiceException.class })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails alertServiceExceptionHandler(Exception e) {
        LOGGER.error(e, e);

        return errorDetailsFormatter.getErrorDetails(130, messageSource.getMessage(String.valueOf(130), null, "system error occurred", request.getLocale()));

    }

    // Handles DataAccessException subclasses that have no closer handler;
    // DataIntegrityViolationException is one such subclass but has its own handler below, which
    // Spring prefers as the nearer match.
    @ExceptionHandler(DataAccessException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails dbAccessExceptionHandler(DataAccessException e) {
        LOGGER.error(e, e);

        return errorDetailsFormatter.getErrorDetails(8958, messageSource.getMessage(String.valueOf(8958), null, "A database system error occurred.", request.getLocale()));

    }

    /**
     * This method is to handle the exception raised when the request body cannot be read
     * 
     * @param e HttpMessageNotReadableException
     */
    @ExceptionHandler(HttpMessageNotReadableException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails httpMessageNotReadableExceptionHandler(HttpMessageNotReadableException e) {
        // Raised before the controller method runs, when the request body cannot be converted, for
        // example malformed JSON.
        LOGGER.error(e, e);

        return errorDetailsFormatter.getErrorDetails(8961, messageSource.getMessage(String.valueOf("An invalid API request is encountered."), null, "invalid command parameter", request.getLocale()));

    }

    // Answers 406 when the Accept header asks for a media type the controller cannot produce.
    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
    public ErrorDetails mediaTypeNotAcceptableException(HttpMediaTypeNotAcceptableException e) {
        LOGGER.error(e, e);

        return errorDetailsFormatter.getErrorDetails(8952, messageSource.getMessage(String.valueOf(8952), null, "A response cannot be generated in the media type specified by the request accept header.", request.getLocale()));
    }

    // Answers 415 when the Content-Type of the request body is not one the mapped method accepts.
    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    public ErrorDetails mediaTypeNotSupportException(HttpMediaTypeNotSupportedException e) {
        LOGGER.error(e, e);

        return errorDetailsFormatter.getErrorDetails(8953, messageSource.getMessage(String.valueOf(8953), null, "The content type specified by the request content-type header is not supported by the requested resource for the requested method.", request.getLocale()));
    }


    /**
     * Method is to Handle alert odata illegal argument exception
     * 
     * @param e AlertIllegalArgumentException
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(AlertIllegalArgumentException.class)
    public ErrorDetails alertIllegalArgumentException(AlertIllegalArgumentException e) {
        LOGGER.error(e, e);
        Map<String, String> messages = new HashMap<>();
        // The exception text is copied under "cause" so the client receives the specific filter
        // error along with the general message for code 9401.
        messages.put("cause", e.getMessage());

        return errorDetailsFormatter.getErrorDetails(9401, messageSource.getMessage(String.valueOf(9401), null, "The OData filter criteria is invalid.", request.getLocale()), messages);
    }

    /**
     * This method is to handle the exception thrown by Spring in case of any sql constraint like
     * unique index, foreign key constraint or violation of any other check constraint.
     * 
     * @param e DataIntegrityViolationException
     * @return errorDetails
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(DataIntegrityViolationException.class)
    public ErrorDetails dataIntegrityViolationExceptionHandler(DataIntegrityViolationException e) {
        // Uses the same code 8958 and message as dbAccessExceptionHandler, so clients cannot tell
        // an integrity violation from other data access failures.
        LOGGER.error(e, e);

        return errorDetailsFormatter.getErrorDetails(8958, messageSource.getMessage(String.valueOf(8958), null, "A database system error occurred.", request.getLocale()));

    }

    /**
     * Generic exception handler
     * 
     * @param e
     * @return errorDetails
     */
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ExceptionHandler(Exception.class)
    public ErrorDetails handleGenericException(Exception e) {
        // Catch-all for every exception from the two controllers not matched by a more specific
        // handler above, including unchecked ones; the response is 500 with code 130.
        LOGGER.error(e, e);

        Map<String, String> messages = new HashMap<>();
        // Unlike alertServiceExceptionHandler, this handler includes the exception text under
        // "cause"; for an exception with no message the value is null.
        messages.put("cause", e.getMessage());

        return errorDetailsFormatter.getErrorDetails(130, messageSource.getMessage(String.valueOf(130), null, "system error occurred", request.getLocale()), messages);
    }
}
