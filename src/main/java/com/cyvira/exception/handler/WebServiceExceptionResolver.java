/*
 * Turns Spring MVC request-handling exceptions into JSON error responses. resolveException picks a
 * handler by testing the exception type in a fixed order. Each handler may log the exception, then
 * calls prepareResponse or prepareGenericResponse. Those build an ErrorDetails through the
 * injected ErrorDetailsFormatter and MessageSource, and setErrorResponse serializes it with
 * Jackson into the servlet response. Every handler returns an empty ModelAndView, which tells
 * Spring the exception is handled and no view is rendered. Unlisted types, and handlers that
 * throw, yield null so later resolvers in the chain can try.
 */
package com.cyvira.exception.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingPathVariableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.context.request.async.AsyncRequestTimeoutException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.web.servlet.HandlerExceptionResolver;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.NoHandlerFoundException;

public class WebServiceExceptionResolver implements HandlerExceptionResolver {

    /**
     * Shared by every handler. prepareResponse also logs each response at error level, so a
     * handler that calls logException produces two error entries for one exception.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(WebServiceExceptionResolver.class);
    /**
     * The charset is set separately in setErrorResponse, so the header ends up carrying UTF-8
     * alongside this type.
     */
    private static final String CONTENT_TYPE = "application/json";

    /**
     * Field-injected and not used directly here; it is passed unchanged to ErrorDetailsFormatter
     * for every response.
     */
    @Autowired
    private MessageSource messageSource;
    /**
     * Builds the response body from the numeric code and message, plus the BindingResult for
     * validation errors.
     */
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    /**
     * Compared by exact, case-sensitive string equality with request.getRequestURI(), which
     * includes any context path and excludes the query string.
     */
    private static final String SSE_URI = "/cyvira/user-session-token-status";
    /**
     * Holds only SSE_URI. A committed async timeout on a URI in this set is logged at debug
     * instead of error.
     */
    private static final Set<String> URIS_TO_SKIPERROR_LOGGING = new HashSet<>(Collections.singletonList(SSE_URI));

    /**
     * Handle commonly missed exceptions; returns null for any other exception.
     */
    @Override
    public ModelAndView resolveException(HttpServletRequest request, HttpServletResponse response, Object handler, Exception ex) {
        // Anything a handler throws, such as a serialization or write IOException, is caught below
        // and logged, and the method then returns null.
        try {
            // Subclass checks must stay above broader ones. MissingPathVariableException and
            // MissingServletRequestParameterException come before ServletRequestBindingException,
            // and ConversionNotSupportedException and MethodArgumentTypeMismatchException come
            // before TypeMismatchException. Moving a broad check up would send the subclass to a
            // generic handler with code 130.
            if (ex instanceof HttpRequestMethodNotSupportedException)
                return handleHttpRequestMethodNotSupported((HttpRequestMethodNotSupportedException) ex, response);
            if (ex instanceof HttpMediaTypeNotSupportedException)
                return handleHttpMediaTypeNotSupported((HttpMediaTypeNotSupportedException) ex, response);
            if (ex instanceof HttpMediaTypeNotAcceptableException)
                return handleHttpMediaTypeNotAcceptable((HttpMediaTypeNotAcceptableException) ex, response);
            if (ex instanceof MissingPathVariableException)
                return handleMissingPathVariable((MissingPathVariableException) ex, response);
            if (ex instanceof MissingServletRequestParameterException)
                return handleMissingServletRequestParameter((MissingServletRequestParameterException) ex, response);
            // Reached only by ServletRequestBindingException types not matched by the two checks
            // above.
            if (ex instanceof ServletRequestBindingException)
                return handleServletRequestBindingException((ServletRequestBindingException) ex, response);
            if (ex instanceof ConversionNotSupportedException)
                return handleConversionNotSupported((ConversionNotSupportedException) ex, response);
            if (ex instanceof MethodArgumentTypeMismatchException)
                return handleMethodArgumentTypeMismatch((MethodArgumentTypeMismatchException) ex, response);
            // Reached only by TypeMismatchException types not matched by the two checks above.
            if (ex instanceof TypeMismatchException)
                return handleTypeMismatch((TypeMismatchException) ex, response);
            if (ex instanceof HttpMessageNotReadableException)
                return handleHttpMessageNotReadable((HttpMessageNotReadableException) ex, response);
            if (ex instanceof HttpMessageNotWritableException)
                return handleHttpMessageNotWritable((HttpMessageNotWritableException) ex, response);
            if (ex instanceof MethodArgumentNotValidException)
                return handleMethodArgumentNotValidException((MethodArgumentNotValidException) ex, response);
            if (ex instanceof MissingServletRequestPartException)
                return handleMissingServletRequestPartException((MissingServletRequestPartException) ex, response);
            if (ex instanceof BindException)
                return handleBindException((BindException) ex, response);
            if (ex instanceof NoHandlerFoundException)
                return handleNoHandlerFoundException((NoHandlerFoundException) ex, response);
            if (ex instanceof AsyncRequestTimeoutException)
                return handleAsyncRequestTimeoutException((AsyncRequestTimeoutException) ex, request, response);
        } catch (Exception handlerException) {
            // Names the original exception's class, not the handler failure's, so the log shows
            // which type was being resolved.
            LOGGER.error("Handling of [" + ex.getClass().getName() + "] resulted in Exception", handlerException);
        }
        // Null is the HandlerExceptionResolver signal that ex was not handled here.
        return null;
    }

    private ModelAndView handleHttpMediaTypeNotSupported(HttpMediaTypeNotSupportedException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // Spring's own exception message is appended after the fixed text, so the body carries the
        // exception's detail.
        prepareResponse(response, HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE, 8953, "The content type specified by the request content-type header is not supported by the requested resource for the requested method. " + ex.getMessage());
        // The body is already written; the empty ModelAndView only marks the exception as handled.
        return new ModelAndView();
    }

    private ModelAndView handleHttpRequestMethodNotSupported(HttpRequestMethodNotSupportedException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // ex.getMethod() is the rejected HTTP verb. For example, a DELETE on a path that lacks it
        // gives "The HTTP method is not supported. [DELETE]".
        prepareResponse(response, HttpServletResponse.SC_METHOD_NOT_ALLOWED, 8957, "The HTTP method is not supported. [" + ex.getMethod() + "]");
        return new ModelAndView();
    }

    private ModelAndView handleHttpMediaTypeNotAcceptable(HttpMediaTypeNotAcceptableException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        prepareResponse(response, HttpServletResponse.SC_NOT_ACCEPTABLE, 8952, "A response cannot be generated in the media type specified by the request accept header. " + ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleMissingServletRequestParameter(MissingServletRequestParameterException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // Shares code 8961 with the other bad-request handlers. For example, a missing int
        // parameter named page gives "...A request parameter page of type int is missing.".
        prepareResponse(response, HttpServletResponse.SC_BAD_REQUEST, 8961, "An invalid API request is encountered.: A request parameter " + ex.getParameterName() + " of type " + ex.getParameterType() + " is missing.");
        return new ModelAndView();
    }

    private ModelAndView handleMethodArgumentTypeMismatch(MethodArgumentTypeMismatchException ex, HttpServletResponse response) throws IOException {
        // Unlike the neighbouring handlers, this one does not call logException; only
        // prepareResponse's ErrorCode line is logged. For example, ?id=abc bound to a Long
        // parameter named id gives "id should be of type java.lang.Long".
        prepareResponse(response, HttpServletResponse.SC_BAD_REQUEST, 8961, "An invalid API request is encountered.: " + ex.getName() + " should be of type " + ex.getRequiredType().getName());
        return new ModelAndView();
    }

    private ModelAndView handleHttpMessageNotReadable(HttpMessageNotReadableException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // The prefix is fixed; the text after it is Spring's reason the body could not be read.
        prepareResponse(response, HttpServletResponse.SC_BAD_REQUEST, 9926, "Input JSON is invalid: " + ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleAsyncRequestTimeoutException(AsyncRequestTimeoutException e, HttpServletRequest request, HttpServletResponse response) throws IOException {
        // Used both for the log message and for the skip-logging lookup.
        final String reqUri = request.getRequestURI();
        final String message = "Async timeout for " + request.getMethod() + " [" + reqUri + "]";
        // A committed response has already sent its status and part of the body, so a 503 with a
        // JSON body can only be written while uncommitted. On this path only prepareResponse's
        // ErrorCode line is logged.
        if (!response.isCommitted()) {
            prepareResponse(response, HttpServletResponse.SC_SERVICE_UNAVAILABLE, 8625, e.getMessage());
        } else if (!skipErrorLoggingForAsyncException(reqUri)) {
            LOGGER.error(message, e);
        } else {
            LOGGER.debug(message + " This is expected");
        }
        // Returned on every branch, including when nothing was written, so Spring treats the
        // timeout as handled in all cases.
        return new ModelAndView();
    }

    private boolean skipErrorLoggingForAsyncException(final String reqUri) {
        return URIS_TO_SKIPERROR_LOGGING.contains(reqUri);
    }

    private ModelAndView handleMethodArgumentNotValidException(MethodArgumentNotValidException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // The field errors travel in the BindingResult, which reaches the formatter through the
        // five-argument prepareResponse overload.
        final BindingResult bindingResult = ex.getBindingResult();
        prepareResponse(response, HttpServletResponse.SC_BAD_REQUEST, 8961, "An invalid API request is encountered.", bindingResult);
        return new ModelAndView();
    }

    private ModelAndView handleTypeMismatch(TypeMismatchException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // Uses the fixed code 130 and Spring's message as the text, unlike the handlers above,
        // which have their own codes.
        prepareGenericResponse(response, HttpServletResponse.SC_BAD_REQUEST, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleMissingPathVariable(MissingPathVariableException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // Answers with 500, whereas the other binding failures here answer with 400.
        prepareGenericResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleNoHandlerFoundException(NoHandlerFoundException ex, HttpServletResponse response) throws IOException {
        // A request with no matching handler gets a 404 status.
        prepareGenericResponse(response, HttpServletResponse.SC_NOT_FOUND, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleServletRequestBindingException(ServletRequestBindingException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        prepareGenericResponse(response, HttpServletResponse.SC_BAD_REQUEST, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleConversionNotSupported(ConversionNotSupportedException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // Logged twice before the response is written: once with a stack trace by logException,
        // and once here as a single line built from ex's toString.
        LOGGER.error("Failed to convert request element: " + ex);
        prepareGenericResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleHttpMessageNotWritable(HttpMessageNotWritableException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        // Same double logging as for conversion failures, but this second line is at warn level.
        LOGGER.warn("Failed to write HTTP message: " + ex);
        prepareGenericResponse(response, HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleMissingServletRequestPartException(MissingServletRequestPartException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        prepareGenericResponse(response, HttpServletResponse.SC_BAD_REQUEST, ex.getMessage());
        return new ModelAndView();
    }

    private ModelAndView handleBindException(BindException ex, HttpServletResponse response) throws IOException {
        logException(ex);
        prepareGenericResponse(response, HttpServletResponse.SC_BAD_REQUEST, ex.getMessage());
        return new ModelAndView();
    }

    private void logException(Exception ex) {
        // Error level with stack trace; when ex.getMessage() is null the text reads "Resolve
        // Exception: null".
        LOGGER.error("Resolve Exception: " + ex.getMessage(), ex);
    }

    /**
     * Prepares a response with a generic CyviRaException error code.
     */
    private void prepareGenericResponse(HttpServletResponse response, int httpStatusCode, String message) throws IOException {
        // Every caller passes Spring's exception message as the text, paired with the fixed code
        // 130.
        prepareResponse(response, httpStatusCode, 130, message);
    }

    /**
     * Prepares a response with a given status code and message
     */
    private void prepareResponse(HttpServletResponse response, int httpStatusCode, int nbStatusCode, String nbStatusMessage) throws IOException {
        // Runs for every response this class writes, whether or not the caller already logged the
        // exception.
        LOGGER.error("ErrorCode: " + nbStatusCode + " ErrorMessage: " + nbStatusMessage);
        // The three-argument formatter call has no binding errors to include; the overload below
        // passes them.
        ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(nbStatusCode, nbStatusMessage, messageSource);
        setErrorResponse(response, httpStatusCode, errorDetails);
    }

    /**
     * Prepares a response with a given status code and message
     */
    private void prepareResponse(HttpServletResponse response, int httpStatusCode, int nbStatusCode, String nbStatusMessage, BindingResult bindingResult) throws IOException {
        LOGGER.error("ErrorCode: " + nbStatusCode + " ErrorMessage: " + nbStatusMessage);
        // Identical to the overload above except that bindingResult is handed to the formatter.
        ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(nbStatusCode, nbStatusMessage, bindingResult, messageSource);
        setErrorResponse(response, httpStatusCode, errorDetails);
    }

    private void setErrorResponse(HttpServletResponse response, int httpStatusCode, ErrorDetails errorDetails) throws IOException {
        // A fresh ObjectMapper with default settings is created per call, so no application-wide
        // Jackson configuration applies to the body.
        final ObjectMapper mapper = new ObjectMapper();
        // Serialized before the response is touched. A JsonProcessingException therefore leaves
        // the status and headers unset and propagates to resolveException, which returns null.
        final String jsonString = mapper.writeValueAsString(errorDetails);
        // Status and headers are set before getWriter(), because the servlet API ignores a
        // character encoding set after the writer is obtained.
        response.setStatus(httpStatusCode);
        response.setContentType(CONTENT_TYPE);
        response.setCharacterEncoding(StandardCharsets.UTF_8.name());
        // println adds a line separator after the JSON text.
        response.getWriter().println(jsonString);
    }
}
