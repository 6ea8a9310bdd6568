/*
 * Turns exceptions thrown by SloController and SubscriptionController into ErrorDetails bodies
 * with an HTTP status. Most handlers log the exception and build details from a fixed numeric
 * code, with the status set by annotation. Several handlers unwrap causes: a wrapped localizable
 * exception with a real code passes its own details through, while a code of -1 or 0 falls back to
 * the handler's default. The Exception and DataIntegrityViolationException handlers pick the
 * status at runtime and so return a ResponseEntity.
 */
package com.cyvira.sloengine.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.controller.SloController;
import com.cyvira.sloengine.controller.SubscriptionController;

import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.dao.DataIntegrityViolationException;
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

/**
 * Highest precedence lets these handlers win over lower-ordered advice that matches the same
 * exception.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { SloController.class, SubscriptionController.class })
@ResponseBody
public class SloEngineRestControllerExceptionHandler extends BaseExceptionHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(SloEngineRestControllerExceptionHandler.class);

    @ExceptionHandler(UnauthorizedException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthorizedExceptionHandler(UnauthorizedException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(8000);
    }

    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
    public ErrorDetails handleHttpMediaTypeNotAcceptableException(HttpMediaTypeNotAcceptableException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(8952);
    }

    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    public ErrorDetails handleHttpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(8953);
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails httpMessageNotReadableExceptionHandler(HttpMessageNotReadableException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(8961);
    }

    @ExceptionHandler(InvalidRequestException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidRequestExceptionHandler(InvalidRequestException e) {
        LOGGER.error(e, e);
        // 8961 is the fallback when there is neither a usable wrapped exception nor a non-zero
        // code of its own.
        int errorCode = 8961;
        CyviRaLocalizableRuntimeException cause;

        if (e.getCause() instanceof ApiClientException
                || e.getCause() instanceof InvalidFilterException
                || e.getCause() instanceof InvalidMetaException) {

            // Safe cast: every type tested above extends CyviRaLocalizableRuntimeException.
            cause = (CyviRaLocalizableRuntimeException) e.getCause();

            // An ApiClientException built from a plain message has code -1, so its details are
            // skipped and the response keeps 8961; a cause with any other code has its own details
            // used instead.
            if (-1 != cause.getErrorCode()) {
                return buildErrorDetails(cause);
            }
        } else if (0 != e.getErrorCode()) {
            errorCode = e.getErrorCode();
        }

        return buildErrorDetails(errorCode);
    }

    @ExceptionHandler(InvalidInputException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidInputExceptionHandler(InvalidInputException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(PolicyNotFoundException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails policyNotFoundExceptionHandler(PolicyNotFoundException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(230);
    }

    @ExceptionHandler(CyviRaValidationException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails validationExceptionHandler(CyviRaValidationException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler(EntityNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails entityNotFoundExceptionHandler(EntityNotFoundException e) {
        LOGGER.error(e, e);
        // A message-only EntityNotFoundException has code 0 and yields 227; any other code is used
        // directly.
        int errorCode = 227;

        if (0 != e.getErrorCode()) {
            errorCode = e.getErrorCode();
        }

        return buildErrorDetails(errorCode);
    }

    @ExceptionHandler(ConflictException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    protected ErrorDetails handleConflictException(ConflictException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(e.getErrorCode());
    }

    @ExceptionHandler(SloInternalServerErrorException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails sloInternalServerErrorExceptionHandler(SloInternalServerErrorException e) {
        LOGGER.error(e, e);
        int errorCode = 130;

        // An ApiClientException cause with a real code passes its details through, and one with -1
        // gives 130. An AssetServiceException cause gives 130 with its stored message. Only when
        // neither cause is present does a non-zero own code replace 130.
        if (e.getCause() instanceof ApiClientException) {
            ApiClientException cause = (ApiClientException) e.getCause();

            if (-1 != cause.getErrorCode()) {
                return buildErrorDetails((CyviRaLocalizableRuntimeException) e.getCause());
            }
        } else if (e.getCause() instanceof AssetServiceException) {
            AssetServiceException cause = (AssetServiceException) e.getCause();
            return new ErrorDetails(130, cause.getLocalizedErrorMessage());
        } else if (0 != e.getErrorCode()) {
            errorCode = e.getErrorCode();
        }

        return buildErrorDetails(errorCode);
    }

    private ErrorDetails invalidFormatExceptionHandler(InvalidFormatException e) {
        Map<String, String> attributeErrors = new HashMap<>();
        // The key is the simple name of the target type and the value is the rejected input; for
        // example, text abc for an Integer field gives key Integer with value abc.
        attributeErrors.put(e.getTargetType().getSimpleName(), e.getValue().toString());
        ErrorDetails errorDetails = buildErrorDetails(8961);
        errorDetails.setAttributeErrors(attributeErrors);
        return errorDetails;
    }

    @ExceptionHandler(DelegationValidationException.class)
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    private ErrorDetails delegationValidationExceptionHandler(DelegationValidationException e) {
        // Returns 9744 with one attribute error per distinct flattened failure path; an exception
        // built without failures gets an empty attribute map.
        ErrorDetails errorDetails = buildErrorDetails(9744);
        errorDetails.setAttributeErrors(e.buildFailureMap());
        return errorDetails;
    }

    /**
     * Fallback handler for exceptions not handled elsewhere. Json format errors, wrapped
     * InvalidRequestExceptions and unsupported workload types become 400 responses; everything
     * else becomes a 500 response.
     * 
     * @param e the exception
     * @return a proper error response
     */
    @ExceptionHandler(Exception.class)
    protected ResponseEntity<ErrorDetails> unknownExceptionHandler(Exception e) {
        LOGGER.error(e, e);
        ErrorDetails errorDetails;
        // Starts as 400, and only the final else branch raises it to 500.
        HttpStatus httpStatus = HttpStatus.BAD_REQUEST;

        final Throwable cause = e.getCause();
        // Order matters: in Jackson, InvalidFormatException and ValueInstantiationException are
        // both JsonMappingException subtypes, so they must be tested before the broader
        // JsonMappingException branches.
        if (cause instanceof InvalidFormatException) {
            errorDetails = invalidFormatExceptionHandler((InvalidFormatException) cause);
        } else if (cause instanceof ValueInstantiationException) {
            errorDetails = buildErrorDetails(8961);
        } else if (cause instanceof JsonMappingException && cause.getCause() instanceof InvalidRequestException) {
            // An InvalidRequestException wrapped in a JsonMappingException is unwrapped and
            // answered like a direct one, with status 400.
            errorDetails = invalidRequestExceptionHandler((InvalidRequestException) (cause.getCause()));
        } else if ((e instanceof IllegalArgumentException && null != e.getMessage()
                && e.getMessage().contains("Unsupported workload type"))
                || (cause instanceof JsonMappingException && (cause.getCause() instanceof IllegalArgumentException)
                        && null != e.getMessage()
                        && e.getMessage().contains("Unsupported workload type"))) {
            // A fresh InvalidRequestException with code 9712 and no cause takes the own-code path
            // of invalidRequestExceptionHandler, yielding code 9712; that handler logs it again.
            errorDetails = invalidRequestExceptionHandler(
                    new InvalidRequestException(9712));

        } else {
            // Anything unmatched, including exceptions with no cause, becomes code 130 with status
            // 500.
            errorDetails = buildErrorDetails(130);
            httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        }

        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }

    /**
     * Translates a DataIntegrityViolationException into a user facing error. A violation of the
     * unique SLO name constraint becomes a 409 response; anything else becomes a 500 response.
     * 
     * @param e - the spring exception.
     * @return the error response
     */
    @ExceptionHandler(DataIntegrityViolationException.class)
    public ResponseEntity<ErrorDetails> dataIntegrityViolationExceptionHandler(DataIntegrityViolationException e) {
        LOGGER.error(e, e);
        ErrorDetails errorDetails = null;
        HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
        // getRootCause is null when the exception has no nested cause, which leads straight to the
        // default.
        Throwable root = e.getRootCause();

        if (root != null) {
            String msg = root.getMessage();
            if (null != msg) {
                // Only a root message naming the unique SLO name constraint yields 409 with 9706;
                // every other case keeps 500 and gets 8958 below.
                if (msg.contains("AK_SLO_UNIQ_NAME_SLO_DEFI")) {
                    httpStatus = HttpStatus.CONFLICT;
                    errorDetails = buildErrorDetails(9706);
                }
            }
        }

        if (null == errorDetails) {
            errorDetails = buildErrorDetails(8958);
        }

        return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
    }
}
