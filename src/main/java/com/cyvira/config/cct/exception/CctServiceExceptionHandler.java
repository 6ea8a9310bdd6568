/*
 * Turns the CCT exceptions thrown from CctHostController into HTTP error responses. The advice is
 * limited to that controller by assignableTypes and is ordered at highest precedence, so Spring
 * consults it first for those requests. Each handler logs the exception through the inherited
 * logCyviRaLocalizableThrowable, then returns the ErrorDetails from buildErrorDetails, which
 * @ResponseBody writes as the body. The status comes from each handler's @ResponseStatus.
 * Exceptions with no handler here, such as CctHostNotInRunningStateException or the subscription
 * errors, are left to other advice.
 */
package com.cyvira.config.cct.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.cct.controller.CctHostController;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = CctHostController.class)
@ResponseBody
public class CctServiceExceptionHandler extends BaseExceptionHandler {

    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    /**
     * A host conflict maps to 409 Conflict.
     */
    @ExceptionHandler(CctHostConflictException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    protected ErrorDetails cctHostConflictExceptionHandler(
            final CctHostConflictException e) {
        // The exception is logged before the body is built, so it is recorded first.
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * Precheck failures count as client errors (400) whatever code the exception holds, for
     * example 2360 from its list or message constructors.
     */
    @ExceptionHandler(CctHostOperationPreCheckException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails cctHostPrecheckValidationExceptionHandler(
             final CctHostOperationPreCheckException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * A Bprd communication failure maps to 500.
     */
    @ExceptionHandler(CctHostBprdCommunicationException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails cctBprdCommunicationExceptionHandler(
            final CctHostBprdCommunicationException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }
    
    /**
     * An unsupported operation maps to 501 Not Implemented.
     */
    @ExceptionHandler(CctHostUnsupportedOperationException.class)
    @ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
    protected ErrorDetails cctHostUnsupportedExceptionHandler(
            final CctHostUnsupportedOperationException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    /**
     * HostDBUnknownErrorException belongs to the hosts package, but it is answered here with 500
     * when CctHostController throws it.
     */
    @ExceptionHandler(HostDBUnknownErrorException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails hostDBWebServiceInternalServerErrorExceptionHandler(
            final HostDBUnknownErrorException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

}
