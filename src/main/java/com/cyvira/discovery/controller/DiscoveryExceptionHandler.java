package com.cyvira.discovery.controller;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.bprd.nbcs.exception.NBCSException;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * Exception handler for the discovery controller
 */
@ControllerAdvice(assignableTypes = {DiscoveryController.class})
@Order(Ordered.HIGHEST_PRECEDENCE)
@ResponseBody
public class DiscoveryExceptionHandler extends BaseExceptionHandler {

    // Advice is limited to DiscoveryController and given highest precedence so these mappings win
    // over broader handlers.
    private static final ILogger LOGGER = LoggerFactory.getLogger(DiscoveryExceptionHandler.class);

    @Autowired
    MessageSource messageSource;

    /**
     * Handles NBCSException, NBCSHostUnreachableException exception from discovery controller
     *
     * @param e The exception raised while connecting to discovery test host
     * @return A http status 400 BAD REQUEST response and custom error message for the same.
     */
    @ExceptionHandler({NBCSException.class, NBCSHostUnreachableException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    ErrorDetails handleNbcsHostUnreachableException(NBCSException e) {
        // Both NBCS exception types end up here; the parameter type works only because the
        // unreachable variant is taken as an NBCSException.
        LOGGER.error(e);
        List<CyviRaMessage> errors = new ArrayList<>();
        // The detail list always carries the same host-not-valid-or-reachable message, whatever
        // the NBCS error code is.
        errors.add(new LocalizableMessage("discovery.error.vmserver.host.not.valid.reachable"));
        // The error code is also used as the message key, so every code sent here needs an entry
        // in the message source.
        return new ErrorDetailsBuilder()
                .code(e.getErrorCode())
                .message(this.messageSource, String.valueOf(e.getErrorCode()))
                .errorDetails(this.messageSource, errors)
                .build();
    }

    /**
     * Handles IllegalArgumentException from discovery controller
     *
     * @param e The invalid argument exception
     * @return A http status 400 BAD REQUEST response and custom error message for the same.
     */
    @ExceptionHandler( IllegalArgumentException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    ErrorDetails handleInvalidInputException(final IllegalArgumentException e) {
        // Every IllegalArgumentException thrown by the controller maps to the fixed error 9926
        // with status 400.
        LOGGER.error(e);
        return buildErrorDetails(9926);
    }
}
