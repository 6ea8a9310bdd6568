/*
 * Turns exceptions thrown from the listed web UI controllers into ErrorDetails response bodies
 * with a matching HTTP status. Most handlers ask the injected ErrorDetailsFormatter for a fixed
 * numeric code and default text. Others build the details from the exception itself through
 * helpers inherited from BaseExceptionHandler. Most handlers log first, several through
 * logException, which records the request method and URL before the stack trace. The advice is
 * ordered at highest precedence, so Spring consults it before lower-ordered advice, and
 * assignableTypes limits it to exceptions raised by the listed controllers.
 */
package com.cyvira.webui.exception;

import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.webui.clients.controller.ClientUIController;
import com.cyvira.webui.controller.MetricsController;
import com.cyvira.webui.controller.UserPreferencesController;
import com.cyvira.webui.details.controller.ServerDetailsController;
import com.cyvira.webui.details.exception.ServerDetailsServiceException;
import com.cyvira.webui.policies.controller.BackupSelectionUIController;
import com.cyvira.webui.policies.controller.PolicyAlternateClientController;
import com.cyvira.webui.policies.controller.PolicyHostConfigController;
import com.cyvira.webui.policies.controller.PolicyUIController;
import com.cyvira.webui.policies.controller.VmwareUIController;
import com.cyvira.webui.storage.controller.StorageUIController;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@ControllerAdvice(assignableTypes = {
        MetricsController.class, UserPreferencesController.class, PolicyUIController.class,
        PolicyAlternateClientController.class, PolicyHostConfigController.class, StorageUIController.class,
        BackupSelectionUIController.class, ClientUIController.class, ServerDetailsController.class,
        VmwareUIController.class})
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ResponseBody
public class WuiControllerExceptionHandler extends BaseExceptionHandler {

    // Shared logger used by logException and by the handlers that log directly.
    private static final ILogger LOGGER = LoggerFactory.getLogger(WuiControllerExceptionHandler.class);

    // Injected formatter that turns a numeric code and default text into an ErrorDetails,
    // optionally with a message map or the message source; most handlers return its result.
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    /**
     * When the entity is not found.
     *
     * @param req The HTTP request which caused the exception
     * @param e   Thrown exception.
     * @return Response details to be returned to the API client.
     */
    @ExceptionHandler(value = {NoEntityFoundException.class})
    @ResponseStatus(value = HttpStatus.NOT_FOUND)
    protected ErrorDetails entityNotFound(final HttpServletRequest req, final NoEntityFoundException e) {
        // The exception text goes under the key cause, so the client sees why the lookup failed
        // alongside code 227; the request itself is not read.
        Map<String, String> messages = new HashMap<>();
        messages.put("cause", e.getMessage());
        return this.errorDetailsFormatter.getErrorDetails(227, "no entity was found", messages);
    }

    /**
     * When a policy service exception happens.
     *
     * @param req The HTTP request which caused the exception
     * @param e   Thrown exception.
     * @return Response details to be returned to the API client.
     */
    @ExceptionHandler(value = {PolicyServiceException.class})
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails policyServiceException(final HttpServletRequest req, final PolicyServiceException e) {
        // Only the fixed code 130 and its text reach the client; neither the message nor the cause
        // of e is put in the response.
        return this.errorDetailsFormatter.getErrorDetails(130, "system error occurred");
    }

    @ExceptionHandler({BadRequestException.class})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    protected ErrorDetails badRequestException(final HttpServletRequest req, final BadRequestException e) {
        // Logs the request line and stack trace before answering with the generic invalid-request
        // code 8961, the same code used for validation, format and enum errors.
        logException(req, e);
        return this.errorDetailsFormatter.getErrorDetails(8961, "An invalid API request is encountered.");
    }

    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public ErrorDetails handleValidationError(final HttpServletRequest req, final MethodArgumentNotValidException e) {
        // Spring raises this when a @Valid argument fails bean validation; the exception is
        // logged, but its field errors are not copied into the response.
        logException(req, e);
        return this.errorDetailsFormatter.getErrorDetails(8961, "An invalid API request is encountered.");
    }

    @ExceptionHandler({NBException.class})
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleNBException(final NBException e) {
        // Unlike the fixed-code handlers, this one logs through the inherited helper and takes the
        // code and message from e itself through the inherited buildErrorDetails.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({EntityAlreadyExistsException.class})
    @ResponseBody
    @ResponseStatus(value = HttpStatus.CONFLICT)
    protected ErrorDetails entityAlreadyExistsException(final HttpServletRequest req,
            final EntityAlreadyExistsException e) {
        logException(req, e);
        // Answers 409 with the fixed code 226 after the request and stack trace are logged.
        return this.errorDetailsFormatter.getErrorDetails(226, "the entity already exists");
    }

    @ExceptionHandler(InvalidFormatException.class)
    @ResponseBody
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidFormatException(final HttpServletRequest req, final InvalidFormatException e) {
        logException(req, e);

        // Maps the simple name of the type Jackson could not convert to the rejected raw value;
        // for example, the string abc sent for an Integer field gives the entry Integer with value
        // abc.
        Map<String, String> attributeErrors = new HashMap<>();
        attributeErrors.put(e.getTargetType().getSimpleName(), e.getValue().toString());

        // The inherited builder makes the 8961 details, and the attribute map is attached
        // afterwards so the client can see which value was rejected.
        ErrorDetails errorDetails = buildErrorDetails(8961);
        errorDetails.setAttributeErrors(attributeErrors);

        return errorDetails;

    }

    @ExceptionHandler(NBExpressionVisitException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleNBExpressionVisitException(final NBExpressionVisitException ex) {
        // This handler takes no request parameter, so only the exception is logged, without the
        // request URL.
        LOGGER.error(ex);
        return errorDetailsFormatter.getErrorDetails(9401, "The OData filter criteria is invalid.");
    }

    private void logException(final HttpServletRequest req, final Exception e) {
        // Writes two error lines: the HTTP method in brackets followed by the request URL, which
        // the servlet API gives without the query string, then the exception with its stack trace.
        LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
        LOGGER.error("Raised exception", e);
    }

    @ExceptionHandler(value = {IOException.class})
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails ioExceptionHandler(final IOException e) {
        LOGGER.error(e);
        // Uses the same code and text as the policy service handler, but through the overload that
        // also takes the inherited messageSource.
        return this.errorDetailsFormatter.getErrorDetails(130, "system error occurred", messageSource);
    }

    @ExceptionHandler({NBSLException.class})
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbslExceptionHandler(final HttpServletRequest req, final NBSLException e) {
        logException(req, e);
        // The request context is logged first, and then the details are built from the exception,
        // as for NBException.
        return buildErrorDetails(e);
    }

    @ExceptionHandler(value = {PolicyNotFoundException.class})
    @ResponseStatus(value = HttpStatus.NOT_FOUND)
    protected ErrorDetails policyNotFoundExceptionHandler(final PolicyNotFoundException e) {
        LOGGER.error(e);
        // Returns the fixed code 230 whatever error code the exception carries.
        return this.errorDetailsFormatter.getErrorDetails(230, "the specified policy does not exist in the configuration database", messageSource);
    }

    @ExceptionHandler(value = {EnumConstantNotPresentException.class })
    @ResponseStatus(value = HttpStatus.BAD_REQUEST)
    protected ErrorDetails  enumConstantnotPresentExceptionHandler(final EnumConstantNotPresentException e ) {
        // Java raises this when an enum constant is looked up by a name it does not have, so it is
        // reported as a bad request with code 8961.
        LOGGER.appAndError(e);
        return this.errorDetailsFormatter.getErrorDetails(8961, "An invalid API request is encountered.");
    }
    

    @ExceptionHandler(UnrecognizedPropertyException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails handleUnrecognizedPropertyException(UnrecognizedPropertyException e) {
        LOGGER.error(e);
        // The unknown JSON property name is appended to the text; a body with an extra field named
        // colour yields invalid command parameter: colour under code 20.
        return errorDetailsFormatter.getErrorDetails(20, "invalid command parameter: " + e.getPropertyName());
    }

    @ExceptionHandler({ServerDetailsServiceException.class})
    @ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleServerDetailsServiceException(final ServerDetailsServiceException e) {
        logCyviRaLocalizableThrowable(e);
        // The status is 500, but the code and message come from e through the inherited builder.
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NotInRepositoryException.class})
    @ResponseStatus(value = HttpStatus.NOT_FOUND)
    protected ErrorDetails handleNotInRepositoryException(final NotInRepositoryException e) {
        logCyviRaLocalizableThrowable(e);
        // Gets the same log-and-build treatment as server details errors, but is answered with
        // 404.
        return buildErrorDetails(e);
    }

    @ExceptionHandler(ResourceNotFoundException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleResourceNotFoundException(final ResourceNotFoundException e) {
        LOGGER.error("Handle ResourceNotFoundException. Error : " + e.getMessage(), e);
        // Built directly rather than through the formatter, as code 8801 with its message looked
        // up in the inherited messageSource under the key 8801 as a string.
        return new ErrorDetailsBuilder()
                .code(8801)
                .message(messageSource, String.valueOf(8801))
                .build();
    }
}
