/*
 * Turns exceptions thrown by the capacity, smart meter, smart meter connectivity and feature bits
 * controllers into ErrorDetails response bodies with a matching HTTP status. Spring picks the
 * handler whose declared exception type is closest to the thrown one, so the Exception handler
 * only gets what no narrower handler here matches. For example, FileNotFoundException goes to
 * fileNotFound rather than ioExceptionHandler. Most handlers fix the status with @ResponseStatus,
 * while the two returning ResponseEntity choose it at run time. Most handlers also log the request
 * line and the stack trace through logException.
 */
package com.cyvira.licensing.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.MismatchedInputException;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.licensing.capacity.controller.CapacityController;
import com.cyvira.licensing.featurebits.controller.FeatureBitsController;
import com.cyvira.licensing.smartmeter.controller.SmartMeterConnectivityController;
import com.cyvira.licensing.smartmeter.controller.SmartMeterController;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.exception.InvalidParameterException;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { CapacityController.class, SmartMeterController.class,
        SmartMeterConnectivityController.class, FeatureBitsController.class })
@ResponseBody
public class LicensingControllerExceptionHandler extends BaseExceptionHandler {

    // Builds each body from a numeric code and a message, except in the three handlers that use
    // buildErrorDetails or the ErrorDetails constructor.
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    // Used by logException and directly by the handlers that log only the exception.
    private static final ILogger LOGGER = LoggerFactory.getLogger(LicensingControllerExceptionHandler.class);

    // Maps an IOException to a code when its message names one of the two capacity output files,
    // and otherwise to a 500 body carrying the raw message.
    @ExceptionHandler(IOException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails ioExceptionHandler(final HttpServletRequest req,
            final IOException e) {

        logException(req, e);
        String strMessage = e.getMessage();

        // The null check guards contains. Itemization is tested first, so a message naming both
        // files yields 4600.
        if (strMessage != null && strMessage.contains("Capacity_Itemization.out")) {
            return buildErrorDetails(4600);
        }
        else if (strMessage != null && strMessage.contains("Capacity_Trend.out")) {
            return buildErrorDetails(4601);
        }

        // Also reached with a null message, which is then passed as the body text.
        return new ErrorDetails(HttpStatus.INTERNAL_SERVER_ERROR.value(), strMessage);
    }

    // Uses the same file-name matching as the IOException handler, but with 404 and codes 4602 and
    // 4603. For example, a message containing Capacity_Trend.out gives 4603.
    @ExceptionHandler(FileNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails fileNotFound(final HttpServletRequest req,
            final FileNotFoundException e) {

        logException(req, e);
        String strMessage = e.getMessage();

        if (strMessage != null && strMessage.contains("Capacity_Itemization.out")) {
            return buildErrorDetails(4602);
        }
        else if (strMessage != null && strMessage.contains("Capacity_Trend.out")) {
            return buildErrorDetails(4603);
        }

        return new ErrorDetails(HttpStatus.NOT_FOUND.value(), strMessage);
    }

    // A query that expected a row but got none becomes 404 with code 227. As a DataAccessException
    // subtype, it lands here rather than in the 500 database handler.
    @ExceptionHandler(EmptyResultDataAccessException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails emptyResultDataAccessExceptionNotFound(final HttpServletRequest req,
            final EmptyResultDataAccessException e) {

        logException(req, e);

        return buildErrorDetails(227);
    }

    // Has no request parameter, so only the exception is logged, and its own message, possibly
    // null, becomes the detail.
    @ExceptionHandler(UnsupportedOperationException.class)
    @ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
    public ErrorDetails unsupportedOperationExceptionHandler(UnsupportedOperationException e) {

        LOGGER.error(e);
        return errorDetailsFormatter.getErrorDetails(5939, e.getMessage());
    }

    // The exception is logged but its message is not echoed, so clients get a fixed text under
    // code 8961.
    @ExceptionHandler(IllegalArgumentException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails illegalArgumentExceptionBadRequest(final HttpServletRequest req,
            final IllegalArgumentException e) {

        LOGGER.error(e);
        return errorDetailsFormatter.getErrorDetails(8961, "An invalid API request is encountered.");
    }

    // Shares code 8961 with the IllegalArgumentException handler but appends the message in
    // brackets. For example, message x gives "... encountered. [x]".
    @ExceptionHandler(InvalidParameterException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidParameterExceptionBadRequest(final HttpServletRequest req,
            final InvalidParameterException e) {

        logCyviRaLocalizableThrowable(req, e);
        return errorDetailsFormatter.getErrorDetails(8961,
                "An invalid API request is encountered. [" + e.getMessage() + "]");
    }

    // Covers data access failures other than the empty-result case and returns a generic database
    // message under code 8958.
    @ExceptionHandler(DataAccessException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails dataAccessExceptionInternalServerError(final HttpServletRequest req,
            final DataAccessException e) {

        logException(req, e);
        return errorDetailsFormatter.getErrorDetails(8958, "A database system error occurred.");
    }

    // Malformed JSON reaching this advice as a JsonParseException gets code 8613 with a fixed
    // text.
    @ExceptionHandler(JsonParseException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails jsonParseExceptionBadRequest(final HttpServletRequest req,
            final JsonParseException e) {

        logException(req, e);
        return errorDetailsFormatter.getErrorDetails(8613, "JSON contents not valid");
    }

    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
    public ErrorDetails httpMediaTypeNotAcceptableExceptionNotAcceptable(final HttpServletRequest req,
            final HttpMediaTypeNotAcceptableException e) {

        logException(req, e);
        return errorDetailsFormatter.getErrorDetails(8952,
                "A response cannot be generated in the media type specified by the request accept header.");
    }

    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    public ErrorDetails httpMediaTypeNotSupportedExceptionUnsupportedMediaType(final HttpServletRequest req,
            final HttpMediaTypeNotSupportedException e) {

        logException(req, e);
        return errorDetailsFormatter.getErrorDetails(8953,
                "The content type specified by the request content-type header is not supported by the requested resource for the requested method.");
    }

    // Echoes the filter problem text in brackets after a fixed prefix under code 8954.
    @ExceptionHandler(FilterFormatException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails filterFormatExceptionBadRequest(final HttpServletRequest req, final FilterFormatException e) {

        logException(req, e);
        return errorDetailsFormatter.getErrorDetails(8954, "The filter criteria is invalid. [" + e.getMessage() + "]");
    }

    // Authorization and authentication failures both answer 401 but differ in code: 8000 here and
    // 117 for unauthenticated.
    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthorizedExceptionHandler(UnauthorizedException e) {

        LOGGER.error(e);
        return errorDetailsFormatter.getErrorDetails(8000,
                "The user does not have permission to perform the requested operation.");
    }

    @ExceptionHandler(UnauthenticatedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthenticatedExceptionHandler(UnauthenticatedException e) {

        LOGGER.error(e);
        return errorDetailsFormatter.getErrorDetails(117, "Access to perform the operation was denied");
    }

    // Chooses status and code from the exception's error code, which is why it returns a
    // ResponseEntity instead of using @ResponseStatus.
    @ExceptionHandler(SmartMeterServiceException.class)
    public ResponseEntity<ErrorDetails> handleSmartMeterServiceException(final HttpServletRequest req,
            final SmartMeterServiceException e) {

        logException(req, e);

        ErrorDetails errorDetails;
        // Stays in place for the 14 and default branches.
        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

        // For example, error code 13 gives code 13 with 404, while an unlisted code such as 5
        // gives code 130 with 500.
        switch (e.getErrorCode()) {
        case 227:
            errorDetails = errorDetailsFormatter.getErrorDetails(227, "no entity was found");
            httpStatus = HttpStatus.NOT_FOUND;
            break;
        case 13:
            errorDetails = errorDetailsFormatter.getErrorDetails(13, "file read failed");
            httpStatus = HttpStatus.NOT_FOUND;
            break;
        case 14:
            errorDetails = errorDetailsFormatter.getErrorDetails(14, "file write failed");
            httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
            break;
        default:
            errorDetails = errorDetailsFormatter.getErrorDetails(130, "system error occurred");
        }

        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }

    // Fallback for any Exception that no narrower handler here matches.
    @ExceptionHandler(Exception.class)
    public ResponseEntity<ErrorDetails> handleAnyUnhandledException(final HttpServletRequest req,
            final Exception e) {

        logException(req, e);

        ErrorDetails errorDetails;
        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

        // Only the direct cause is checked. A Jackson input error wrapped one level deep becomes
        // 400 with code 133, while one nested deeper falls to 500 with 130.
        if (e.getCause() instanceof InvalidFormatException || e.getCause() instanceof MismatchedInputException
                || e.getCause() instanceof ValueInstantiationException) {

            errorDetails = errorDetailsFormatter.getErrorDetails(133, "invalid request");
            httpStatus = HttpStatus.BAD_REQUEST;
        }
        else {
            errorDetails = errorDetailsFormatter.getErrorDetails(130, "system error occurred");
        }

        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }

    // Not logged, and the exception message is appended after a colon. Being narrower than
    // Exception, it wins over the catch-all even when its cause is one of the Jackson types
    // checked there.
    @ExceptionHandler(HttpMessageNotReadableException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails httpMessageNotReadableExceptionHandler(HttpMessageNotReadableException e) {

        return errorDetailsFormatter.getErrorDetails(8961, "An invalid API request is encountered.: " + e.getMessage());
    }

    // Shares code 133 and its text with the catch-all's invalid-input branch.
    @ExceptionHandler(BadRequestException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails badRequestException(final HttpServletRequest req,
            final BadRequestException e) {

        logException(req, e);

        return errorDetailsFormatter.getErrorDetails(133, "invalid request");
    }

    // Passes the exception's message through as the detail under code 9944.
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails entityNotFoundExceptionHandler(final HttpServletRequest req,
            final EntityNotFoundException e) {

        logException(req, e);
        return errorDetailsFormatter.getErrorDetails(9944, e.getMessage());
    }

    // Writes two error entries: the HTTP method with the full request URL, then the exception with
    // its stack trace.
    private void logException(final HttpServletRequest req,
            final Exception e) {

        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception ", e);
    }
}
