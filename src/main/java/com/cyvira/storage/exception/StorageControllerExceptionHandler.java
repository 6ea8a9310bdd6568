/*
 * Turns exceptions thrown by the listed storage controllers into HTTP error responses, so callers
 * get a status code and an ErrorDetails body instead of a stack trace. Spring calls the handler
 * whose declared exception type is the closest match, and @ResponseStatus fixes that handler's
 * status. The body comes from one of three places: the inherited buildErrorDetails, an
 * ErrorDetailsBuilder, or errorDetailsFormatter with text looked up in messageSource by the
 * numeric error code. The cloud-management handler returns an XML string instead. The Exception
 * handler returns a ResponseEntity so it can choose between 400 and 500 at runtime.
 */
package com.cyvira.storage.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.fasterxml.jackson.annotation.JsonClassDescription;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.CloudStoreResponseFormatter;
import com.cyvira.cloudstore.util.CloudStoreXmlParser;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.spws.exception.ServiceUnavailableException;
import com.cyvira.storage.backupsize.controller.BackupSizeController;
import com.cyvira.storage.cloud.controller.CloudProviderController;
import com.cyvira.storage.cloudbucket.controller.CloudBucketController;
import com.cyvira.storage.diskpool.controller.DiskPoolController;
import com.cyvira.storage.diskvolume.controller.DiskVolumeController;
import com.cyvira.storage.kms.controller.KmsController;
import com.cyvira.storage.storageserver.controller.StorageServerController;
import com.cyvira.storage.storageserver.controller.TargetStorageServersController;
import com.cyvira.storage.storageunit.controller.StorageUnitController;
import com.cyvira.storage.tapemedia.controller.TapeMediaController;
import com.cyvira.storage.universalshare.controller.UniversalShareStorageController;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidRequestException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;
import com.cyvira.storageclient.exception.UniversalShareStorageException;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * @classname StorageControllerExceptionHandler
 * <p>
 * <h3>Description:</h3>
 * This class intercept the exceptions occurred while executing API's.
 * </p>
 * It formats the occurred exception to a defined structure.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = {BackupSizeController.class, StorageServerController.class,
        StorageUnitController.class, CloudBucketController.class, DiskPoolController.class,
        DiskVolumeController.class, CloudProviderController.class, KmsController.class,
        TargetStorageServersController.class, UniversalShareStorageController.class,
        ServiceUnavailableException.class, TapeMediaController.class})
@ResponseBody
public class StorageControllerExceptionHandler extends BaseExceptionHandler {

    // Message bundle whose keys are error codes written as strings, such as "8961".
    // getLocalizedMessage resolves them for the request locale, and the builder and formatter
    // calls also receive it.
    @Autowired
    MessageSource messageSource;

    // Builds ErrorDetails from a code and text that were already resolved. Handlers use it when
    // the exception carries no localizable code of its own.
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    // Shared by every handler; most of them log at error level before building the body.
    private static final ILogger LOGGER = LoggerFactory.getLogger(StorageControllerExceptionHandler.class);

    /**
     * Returns {@link ErrorDetails} in case a resource already exists.
     *
     * @param e Conflicting resource exception {@link ConflictingResourceException}
     */
    @ExceptionHandler(ConflictingResourceException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    protected ErrorDetails conflictingResourceExceptionHandler(ConflictingResourceException e) {
        logCyviRaLocalizableThrowable(e);
        // Gives the same 409 status that handleStorageResourceBusyException uses for busy
        // resources.
        return buildErrorDetails(e);
    }

    /**
     * Returns {@link ErrorDetails} in case request entity is not found.
     *
     * @param e {@link EntityNotFoundException}
     */
    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails entityNotFoundExceptionHandler(EntityNotFoundException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * This exception is thrown when an invalid filter parameter is supplied.
     *
     * @param req
     * @param e   {@link FilterFormatException}
     */
    @ExceptionHandler(FilterFormatException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails filterFormatExceptionBadRequest(HttpServletRequest req, FilterFormatException e) {
        // Passes the request to the logging helper so the log can relate the bad filter to its
        // call; most handlers here log without it.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    /**
     * This exception is thrown when an invalid argument is supplied.
     *
     * @param e the InvalidArgumentException
     */
    @ExceptionHandler(InvalidArgumentException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidArgumentExceptionHandler(InvalidArgumentException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(InvalidPageParameterException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidPageParameterHandler(InvalidPageParameterException e) {
        // Invalid paging input is one of the BAD_REQUEST cases, alongside argument, input,
        // request, storage-parameter and bad-request exceptions.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * Returns {@link ErrorDetails} in case of an invalid or null input request.
     *
     * @param e {@link InvalidInputException}
     */
    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidInputExceptionHandler(InvalidInputException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(value = {HttpMessageNotReadableException.class})
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    public ErrorDetails handleHttpMessageNotReadableException(HttpServletRequest req,
            HttpMessageNotReadableException e) {
        // Logs the method and URL, so the log shows which call sent the unreadable body.
        logException(req, e);
        // Always uses code 9926 and its bundled message. The parser's own text goes only to the
        // log, not to the client.
        return new ErrorDetailsBuilder().code(ErrorConstants.ERROR_CODE_9926)
                .message(messageSource, String.valueOf(ErrorConstants.ERROR_CODE_9926))
                .build();
    }

    @ExceptionHandler(InvalidRequestException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidRequestExceptionHandler(InvalidRequestException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(InvalidStorageParameterException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleInvalidStorageParameter(InvalidStorageParameterException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(BadRequestException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleBadRequestException(BadRequestException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * Validation error handler.
     *
     * @param e {@link MethodArgumentNotValidException}
     * @return {@link ErrorDetails}
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleValidationError(MethodArgumentNotValidException e) {

        // Uses code 8961, the same code as the invalid-parameter and JSON-mapping paths, and takes
        // the field-level errors from the binding result. Nothing is logged on this path.
        return buildErrorDetails(8961, e.getBindingResult());
    }

    @ExceptionHandler({ NBSLException.class })
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    public ErrorDetails nbslExceptionHandler(HttpServletRequest req, NBSLException e) {
        // Logs the request line and stack trace before the body is built.
        logException(req, e);
        // getAdditionalMessage is called directly, so it is expected to return a non-null string.
        // An empty string gives a body with only the code's message.
        if (e.getAdditionalMessage().isEmpty()) {
            return new ErrorDetailsBuilder().code(e.getErrorCode())
                    .message(messageSource, String.valueOf(e.getErrorCode()))
                    .build();
        } else {
            // Adds a detail rendered from the key storage.error.ErrorDetails, with the extra text
            // as its single argument. For example, code 500 with extra text "pool offline" gives
            // the message for "500" plus a detail containing "pool offline".
            return new ErrorDetailsBuilder().code(e.getErrorCode())
                    .message(messageSource, String.valueOf(e.getErrorCode()))
                    .errorDetails(messageSource, new LocalizableMessage("storage.error.ErrorDetails",
                            new String[]{e.getAdditionalMessage()}))
                    .build();
        }
    }

    @ExceptionHandler({NBDaoException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleNBDaoException(NBDaoException e) {
        // Database-layer failures are reported as 500, not 404. A missing row that Spring reports
        // as EmptyResultDataAccessException has its own 404 handler below.
        logCyviRaLocalizableThrowable(e);

        return buildErrorDetails(e);
    }

    @ExceptionHandler(StorageResourceBusyException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    public ErrorDetails handleStorageResourceBusyException(StorageResourceBusyException e) {
        // Uses 409 so the client can retry later, as with a conflicting resource.
        logCyviRaLocalizableThrowable(e);

        return buildErrorDetails(e);
    }

    @ExceptionHandler({StorageServerException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleStorageServerException(HttpServletRequest req, StorageServerException e) {
        // Handled like the other storage-domain exceptions: the body is derived from the
        // exception's code and the details added by its constructors.
        logCyviRaLocalizableThrowable(e);

        return buildErrorDetails(e);
    }

    @ExceptionHandler({StorageUnitException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails storageUnitExceptionHandler(HttpServletRequest req, StorageUnitException e) {
        // This handler and the next pass the request to the logging helper.
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({ReplicationTargetException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails diskPoolExceptionHandler(HttpServletRequest req, ReplicationTargetException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({StorageUnsupportedOperationException.class})
    @ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
    public ErrorDetails storageUnsupportedOperationExceptionHandler(StorageUnsupportedOperationException e) {
        // Uses 501, the same status as the plain UnsupportedOperationException handler. The code
        // and text here come from the exception itself.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(value = HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthorizedExceptionHandler(UnauthorizedException e) {
        // Logs only the exception, not the request URL.
        LOGGER.error(e);
        // Code 8000 is resolved from the bundle. If the bundle has no entry, the fixed English
        // sentence is the body message.
        return errorDetailsFormatter.getErrorDetails(8000,
                getLocalizedMessage(8000, null,
                        "The user does not have permission to perform the requested operation."));
    }

    @ExceptionHandler(UnauthenticatedException.class)
    @ResponseStatus(value = HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthenticatedExceptionHandler(UnauthenticatedException e) {
        LOGGER.error(e);
        // Authentication failures also give 401, but with code 117 so clients can tell them apart
        // from the permission failure above.
        return errorDetailsFormatter.getErrorDetails(117,
                getLocalizedMessage(117, null,
                        "Access to perform the operation was denied"));
    }

    @ExceptionHandler(RemoteSTSAuthFailure.class)
    @ResponseStatus(value = HttpStatus.UNAUTHORIZED)
    protected ErrorDetails remoteSTSAuthFailure(RemoteSTSAuthFailure e) {
        logCyviRaLocalizableThrowable(e);
        // The fallback text is the code itself, so a missing bundle entry gives a message that is
        // just the digits of ERROR_CODE_7418.
        return errorDetailsFormatter.getErrorDetails(ErrorConstants.ERROR_CODE_7418,
                getLocalizedMessage(ErrorConstants.ERROR_CODE_7418, null, String.valueOf(ErrorConstants.ERROR_CODE_7418)));
    }

    @ExceptionHandler(CloudManagementException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected String cloudManagementExceptionHandler(CloudManagementException e) {
        // The exception's content appears only in the log.
        LOGGER.error(e);
        // Returns a marshalled cloud-store XML document instead of ErrorDetails. @ResponseBody
        // writes the String as it is, with a fixed code and fixed text whatever the cause.
        return CloudStoreXmlParser.marshal(CloudStoreResponseFormatter.getErrorDetailsCloudStore(
                ErrorConstants.CLOUDSTORE_ERROR_2060006,
                "Caught unknown exception"));
    }

    @ExceptionHandler(EmptyResultDataAccessException.class)
    @ResponseStatus(value = HttpStatus.NOT_FOUND)
    public ErrorDetails emptyResultDataAccessExceptionNotFound(HttpServletRequest req,
            EmptyResultDataAccessException e) {
        logException(req, e);
        // Code 227 with its bundled text, or the English fallback. The exception's own message is
        // not sent.
        return errorDetailsFormatter.getErrorDetails(227,
                getLocalizedMessage(227, null, "no entity was found"));
    }

    @ExceptionHandler({ InvalidParameterException.class })
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidParameterExceptionBadRequest(HttpServletRequest req, InvalidParameterException e) {
        logCyviRaLocalizableThrowable(e);
        // The English fallback doubles as a marker for "no bundle entry found" in the comparison
        // below.
        String localizedMsg = getLocalizedMessage(8961, null,
                "An invalid API request is encountered.");
        // If the lookup returned the fallback, only the exception's message is sent. Bundle text
        // that happens to equal the fallback exactly is treated the same way.
        if (localizedMsg.equals("An invalid API request is encountered.")) {
            localizedMsg = e.getMessage();
        } else {
            // Example: bundle text "Bad request." and exception message "size must be positive"
            // give "Bad request. [size must be positive]".
            localizedMsg = localizedMsg + " [" + e.getMessage() + "]";
        }

        return errorDetailsFormatter.getErrorDetails(8961, localizedMsg);
    }

    @ExceptionHandler(UnsupportedOperationException.class)
    @ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
    public ErrorDetails unsupportedOperationExceptionHandler(UnsupportedOperationException e) {
        LOGGER.error(e);
        // The exception's own message is the fallback, so without a bundle entry for
        // ERROR_CODE_5939 the client sees that message.
        return errorDetailsFormatter.getErrorDetails(ErrorConstants.ERROR_CODE_5939,
                getLocalizedMessage(ErrorConstants.ERROR_CODE_5939, null, e.getMessage()));

    }

    @ExceptionHandler(MediaServiceException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails mediaServiceException(MediaServiceException e) {
        // Media-service failures are reported as 500, like the storage server and storage unit
        // cases.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({UniversalShareStorageException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleUniversalShareStorageException(UniversalShareStorageException e){
        logCyviRaLocalizableThrowable(e);

        // Reported as 500; the code and details come from the exception.
        return buildErrorDetails(e);
    }

    /**
     * In case the spws service is unavailable
     *
     * @param e
     * @return ErrorDetails
     */
    @ExceptionHandler(ServiceUnavailableException.class)
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public ErrorDetails handleServiceUnavailableException(ServiceUnavailableException e) {
        // Uses 503, the only handler here with that status.
        logCyviRaLocalizableThrowable(e);

        return buildErrorDetails(e);
    }

    /**
     * Handler for exceptions that have not already been handled before reaching this
     * handler.
     *
     * @param req the current HTTP request
     * @param e   the exception thrown to be handled
     * @return error details
     */
    @ExceptionHandler(value = { Exception.class })
    public ResponseEntity<ErrorDetails> handleAnyUnhandledException(HttpServletRequest req, Exception e) {
        // Runs only when no more specific handler in this class matches.
        LOGGER.error(req, e);
        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        ErrorDetails errorDetails;
        // Checks only the direct cause. A JsonMappingException nested deeper falls to the generic
        // 500 branch.
        if(e.getCause() instanceof JsonMappingException) {
            errorDetails = errorDetailsFormatter.getErrorDetails(8961,
                    "An invalid API request is encountered.", messageSource);
            // Adds per-attribute errors only for format failures; other mapping failures get a 400
            // without them.
            setAttributeErrors(e, errorDetails);
            httpStatus = HttpStatus.BAD_REQUEST;
        } else {
            // Code 130 with a generic text, so internal exception messages are not exposed to the
            // client.
            errorDetails = errorDetailsFormatter.getErrorDetails(130, "system error occurred",
                    messageSource);
        }
        // A ResponseEntity is used because no fixed @ResponseStatus fits both branches.
        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }

    // Fills attributeErrors only when the cause is a Jackson format failure; for any other cause
    // the details keep no attribute errors.
    private void setAttributeErrors(Exception e, ErrorDetails errorDetails) {
        // Other JsonMappingException causes leave attributeErrors unset.
        if (e.getCause() instanceof InvalidFormatException) {
            InvalidFormatException invalidFormat = (InvalidFormatException) e.getCause();
            Map<String, String> attributeErrors = new HashMap<>();
            // getDeclaredAnnotation returns null when the target type has no JsonClassDescription,
            // so the instanceof test below also handles that case.
            Annotation annotation = invalidFormat.getTargetType().getDeclaredAnnotation(JsonClassDescription.class);
            if (annotation instanceof JsonClassDescription) {
                // The annotation's value becomes the key, and the rejected input's string form
                // becomes the value.
                attributeErrors.put(((JsonClassDescription) annotation).value(), invalidFormat.getValue().toString());
            } else {
                // Example: the text "purple" sent for an unannotated enum named Color gives
                // {"Color": "purple"}.
                attributeErrors.put(invalidFormat.getTargetType().getSimpleName(), invalidFormat.getValue().toString());
            }
            errorDetails.setAttributeErrors(attributeErrors);
        }
    }

    private void logException(HttpServletRequest req, Exception e) {
        // Writes two error entries: first the HTTP method in brackets followed by the full request
        // URL, then the exception with its stack trace.
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception ", e);
    }

    private String getLocalizedMessage(int errCode, Object[] args, String defaultMessage) {
        // The numeric code, as a string, is the message key. The default text is returned when the
        // current locale's bundle has no entry.
        String localizedMessage = messageSource.getMessage(String.valueOf(errCode), args, defaultMessage, LocaleContextHolder.getLocale());
        // Objects.equals allows a null default, which happens when a handler passes an exception
        // message that is null. A translation equal to the default is also logged as missing.
        if (Objects.equals(localizedMessage, defaultMessage)) {
            LOGGER.error("Status code: " + errCode + " not found. Returning default message");
        }

        return localizedMessage;
    }


}
