/*
 * Turns two exception types from the external procedures controller into HTTP error responses.
 * Each handler logs the exception and then asks the injected formatter for an error body built
 * from a numeric message code and the exception's message. The highest order lets these handlers
 * be picked ahead of advice with lower precedence.
 */
package com.cyvira.bmr.controller;

import com.cyvira.bmr.controller.exception.BmrEntityNotFoundException;
import com.cyvira.bmr.eps.controller.BmrExternalProceduresController;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * 
 * This class serves as the exception handler to the bmr-restservice.
 * 
 * It will take care of the exceptions thrown by different parts of the service
 * throughout its workflow and return appropriate error information to the requester. 
 * 
 *
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = BmrExternalProceduresController.class)
@ResponseBody
public class BmrRestControllerExceptionHandler extends BaseExceptionHandler {

    /**
     * Injected by Spring; both handlers depend on it to build the error body they return.
     */
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    private static final ILogger LOGGER = LoggerFactory.getLogger(BmrRestControllerExceptionHandler.class);

    @ExceptionHandler({BmrEntityNotFoundException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleInvalidBMREntityDetails(BmrEntityNotFoundException e){
        LOGGER.error(e);
        // The status comes from the annotation, while the body carries code 9944 and the
        // exception's own message.
        return errorDetailsFormatter.getErrorDetails(9944, e.getMessage());
    }

    /**
     * Exceptions from the nbfilter query-filter package become a 400 response carrying code 9401.
     */
    @ExceptionHandler(NBExpressionVisitException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleNBExpressionVisitException(NBExpressionVisitException ex) {
        LOGGER.error(ex);
        return errorDetailsFormatter.getErrorDetails(9401, ex.getMessage());
    }
}
