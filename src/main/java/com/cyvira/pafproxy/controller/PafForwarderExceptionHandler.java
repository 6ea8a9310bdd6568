/*
 * Converts the HttpClientErrorException thrown while handling requests in this package's
 * controllers into HTTP responses. The handler logs every such error first. A 404 is relayed with
 * its original body only if that body parses as ErrorDetails. Any other 404 is replaced by a 503
 * carrying formatted error details with code 4900. Every non-404 status is relayed unchanged, with
 * the original body and status code.
 */
package com.cyvira.pafproxy.controller;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.client.HttpClientErrorException;

/**
 * The exception handler class
 */

@ControllerAdvice(basePackages = "com.cyvira.pafproxy.controller")
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ResponseBody
public class PafForwarderExceptionHandler extends BaseExceptionHandler
{
    /**
     * The formatter is used only to build the 503 body in the fallback path.
     */
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    private static final ILogger LOGGER              = LoggerFactory.getLogger(PafForwarderExceptionHandler.class);
    @ExceptionHandler(value = HttpClientErrorException.class)
    public ResponseEntity httpClientErrorException(HttpClientErrorException e)
    {
        // Every client error is logged before its status is examined, including those that are
        // later relayed unchanged.
        LOGGER.error(e, e);

        // Only NOT_FOUND is inspected more closely. All other statuses skip straight to the
        // pass-through return at the end.
        if (e.getStatusCode().equals(HttpStatus.NOT_FOUND))
        {
            try
            {
                ObjectMapper omp = new ObjectMapper();

                // Parsing acts purely as a test. The parsed object is discarded and the original
                // string is returned, so a 404 with a well-formed ErrorDetails body reaches the
                // client exactly as received.
                ErrorDetails pe = omp.readValue(e.getResponseBodyAsString(), ErrorDetails.class);
                return new ResponseEntity(e.getResponseBodyAsString(), e.getStatusCode());
            }
            catch (Exception ex)
            {
                // Any parse failure, for example an empty or non-JSON body, lands here. The
                // handler then treats the 404 as the downstream service being unavailable rather
                // than as a missing resource.
                LOGGER.error(ex, ex);
                ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(4900, "The CyviRa UI Compatibility Service is not running.");

                // The status is changed from 404 to 503, so clients see service unavailability
                // instead of a not-found response.
                return new ResponseEntity( errorDetails, HttpStatus.SERVICE_UNAVAILABLE);
            }

        }

        // error from other services
        return new ResponseEntity(e.getResponseBodyAsString(), e.getStatusCode());
    }
}
