/*
 * Turns exceptions thrown by the two vCenter controllers into ErrorDetails response bodies with a
 * chosen HTTP status. Spring picks the handler whose declared exception type is closest to the
 * thrown one, so the specific handlers below take precedence over the catch-all
 * handleGenericException for their types and subtypes. Most bodies come either from the inherited
 * buildErrorDetails, working from the exception itself, or from ErrorDetailsBuilder with a fixed
 * code whose decimal string also serves as the message key in messageSource. Handlers that call
 * logException write the request method and URL before the stack trace.
 */
package com.cyvira.config.vmware.exception;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.vmware.controller.VmwareDetailsController;
import com.cyvira.config.vmware.controller.VmwareQueryController;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.exception.NBSLException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.InvalidFileNameException;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { VmwareDetailsController.class,  VmwareQueryController.class })
@ResponseBody
public class VmwareVcenterExceptionHandler extends BaseExceptionHandler {
    
    // Used only by the NBExpressionVisitException handler to build its fixed-text body.
    @Autowired
    ErrorDetailsFormatter errorDetailsFormatter;
    
    // Resolves message keys for the builders; the handlers pass a numeric code's decimal string as
    // the key, so code 8805 looks up "8805".
    @Autowired
    private MessageSource messageSource;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwareVcenterExceptionHandler.class);

    // Because Exception is listed, every uncaught type lands here unless a handler below names a
    // closer type; InvalidVcenterFileException, an NBException subtype, therefore goes to its own
    // handler.
    @ExceptionHandler({ IOException.class, IllegalArgumentException.class, NBException.class, Exception.class })
    public ResponseEntity< ErrorDetails > handleGenericException(Exception e) {
        LOGGER.error(e, e);
    	Throwable cause = e.getCause();

        ErrorDetails errorDetails;
        HttpStatus httpStatus = HttpStatus.BAD_REQUEST;

        // Only the direct cause is checked: a wrapped JsonMappingException gives 422 with code
        // 8805 and the cause's text as a detail, while anything else, including a null cause,
        // gives 500 with code 130.
        if (cause instanceof JsonMappingException) {

            httpStatus = HttpStatus.UNPROCESSABLE_ENTITY;
            List<CyviRaMessage> message = new ArrayList<>();
            LocalizableMessage localizableMessage = new LocalizableMessage(cause.getLocalizedMessage());
            message.add(localizableMessage);

            errorDetails = new ErrorDetailsBuilder().code(8805)
                    .message(messageSource, String.valueOf(8805))
                    .errorDetails(messageSource, message)
                    .build();
        } else {

            httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
            errorDetails = new ErrorDetailsBuilder().code(130)
                    .message(messageSource, String.valueOf(130))
                    .build();
        }

        // Returns a ResponseEntity instead of using @ResponseStatus because the status depends on
        // the cause.
        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }

    // Answers 400 with a body that the inherited buildErrorDetails derives from the exception,
    // which carries code 8804.
    @ExceptionHandler(InvalidVcenterFileException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleFileNameException(InvalidVcenterFileException e) {
    	logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(NBExpressionVisitException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleNBExpressionVisitException(NBExpressionVisitException ex) {
        logCyviRaLocalizableThrowable(ex);
        // Ignores the exception's own message and returns fixed code 9401 with fixed English text.
        return  errorDetailsFormatter.getErrorDetails(
                9401,
                "The OData filter criteria is invalid.");
    }

    @ExceptionHandler(CyviRaValidationException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleValidationError(CyviRaValidationException ex) {
        LOGGER.error(ex, ex);
        // Passes the binding result along with code 8961 to the inherited builder.
        return buildErrorDetails(8961, ex.getBindingResult());
    }
    
    @ExceptionHandler(InvalidFileNameException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleInvalidFileNameException(InvalidFileNameException e) {
        LOGGER.error(e);
        // The rejected file name is not echoed back; only code 8803 and its message are returned.
        return new ErrorDetailsBuilder().code(8803)
            .message(messageSource, String.valueOf(8803))
            .build();
    }

    // Answers 507 Insufficient Storage with a body built from the exception, which carries code
    // 8802.
    @ExceptionHandler(NotEnoughDiskSpaceException.class)
    @ResponseStatus(HttpStatus.INSUFFICIENT_STORAGE)
    public ErrorDetails handleNotEnoughDiskSpaceException(NotEnoughDiskSpaceException e) {
    	logCyviRaLocalizableThrowable(e);
    	return buildErrorDetails(e);
    }

    // Covers this package's InvalidInputException, whose code is whatever the thrower chose.
    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleInvalidInputException(InvalidInputException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleEntityNotFoundException(EntityNotFoundException e) {
        logCyviRaLocalizableThrowable(e);
        // Uses the same code 8801 that ResourceNotFoundException carries, but drops the
        // exception's own text.
        return new ErrorDetailsBuilder().code(8801)
                .message(messageSource, String.valueOf(8801))
                .build();
    }

    // A different class with the same simple name as this package's InvalidInputException, hence
    // the full name; both answer 400.
    @ExceptionHandler(com.cyvira.exception.service.InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleCommonInvalidInputException(com.cyvira.exception.service.InvalidInputException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(CannotRetrieveVmwareDetailsException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleCannotRetrieveVmwareDetailsException(CannotRetrieveVmwareDetailsException e) {
        // Answers 500 with a body built from the exception, which carries code 130 and one
        // localizable detail.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // JsonMappingException is a JsonProcessingException, so one thrown directly ends up here; only
    // when it arrives as a cause does the generic handler's 422 branch take it, with the same code
    // 8805 body.
    @ExceptionHandler({ JSONException.class, JsonProcessingException.class })
    @ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
    public ErrorDetails handleJsonException(Exception e) {
        LOGGER.error(e);
        List<CyviRaMessage> message = new ArrayList<>();
        LocalizableMessage localizableMessage = new LocalizableMessage(e.getLocalizedMessage());
        message.add(localizableMessage);
        return new ErrorDetailsBuilder().code(8805)
                .message(messageSource, String.valueOf(8805))
                .errorDetails(messageSource, message)
                .build();
    }

    @ExceptionHandler(MaxUploadSizeExceededException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleMultiPartException(MaxUploadSizeExceededException e) {
        LOGGER.error(e);
        // An oversized upload is reported with code 130 but status 400, not the 500 that the
        // generic handler pairs with 130.
        return new ErrorDetailsBuilder().code(130)
                .message(messageSource, String.valueOf(130))
                .build();
    }
    
    @ExceptionHandler(ResourceNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleResourceNotFoundException(ResourceNotFoundException e) {
        // Answers 404 with the exception's code 8801 and whatever message or detail its
        // constructor received.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // UnauthorizedOnHostException extends UnauthorizedException, so one parameter type covers
    // both; the answer is 401 with code 8000.
    @ExceptionHandler({UnauthorizedException.class, UnauthorizedOnHostException.class})
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthorizedExceptionHandler(HttpServletRequest req, UnauthorizedException e) {
        logException(req, e);
        return new ErrorDetailsBuilder()
                .code(8000)
                .message(messageSource, String.valueOf(8000))
                .build();
    }

    @ExceptionHandler(UnauthenticatedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthenticatedExceptionHandler(HttpServletRequest req, UnauthenticatedException e) {
        // Same 401 status as the unauthorized case, but code 117 instead of 8000 tells the two
        // apart in the body.
        logException(req, e);
        return new ErrorDetailsBuilder()
                .code(117)
                .message(messageSource, String.valueOf(117))
                .build();
    }

    @ExceptionHandler(MkdirFailedException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails mkdirFailedExceptionHandler(HttpServletRequest req, MkdirFailedException e) {
        // This handler and the two after it pass the request to the localizable logger and answer
        // 500 with the exception's own code: 35, 11 or 158.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(SyscallFailedException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails syscallFailedExceptionHandler(HttpServletRequest req, SyscallFailedException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(CannotLockException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails cannotLockExceptionHandler(HttpServletRequest req, CannotLockException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(CannotConnectException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails cannotConnectExceptionHandler(HttpServletRequest req, CannotConnectException e) {
        // Logs the request line, unlike the CyviRa-specific log calls the other handlers use.
        logException(req, e);
        // The body still carries the exception's code 25.
        return buildErrorDetails(e);
    }

    @ExceptionHandler(NBSLException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbslExceptionHandler(HttpServletRequest req, NBSLException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(NoVmServersConfiguredException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails noVmServersConfiguredExceptionHandler(HttpServletRequest req, NoVmServersConfiguredException e) {
        logCyviRaLocalizableThrowable(e);
        // The text comes from a fixed localization key in the current request's locale, so this
        // code 130 response reads differently from the other code 130 responses, whose text is
        // looked up under key "130".
        LocalizableMessage msg = new LocalizableMessage("config.policies.error.NoVmServersConfigured");
        Locale locale = LocaleContextHolder.getLocale();
        return new ErrorDetailsBuilder()
                .code(130)
                .message(msg.getLocalizedMessage(messageSource, locale))
                .build();
    }

    // Writes two error entries: first the HTTP method in brackets followed by the full request
    // URL, then the exception with its stack trace.
    private void logException(HttpServletRequest req, Exception e) {
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception", e);
    }
}
