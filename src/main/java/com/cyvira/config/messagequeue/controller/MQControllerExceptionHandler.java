/*
 * Maps message-queue exceptions raised while MQController handles a request to HTTP error
 * responses. The advice is scoped to MQController and ordered ahead of other advice, so these
 * handlers take priority over broader ones. Each handler logs the exception through the base class
 * and returns the ErrorDetails body built from it.
 */
package com.cyvira.config.messagequeue.controller;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.messagequeue.exception.EntityDoesnotExistException;
import com.cyvira.config.messagequeue.exception.InvalidDataExeception;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * ControllerAdvice for the {@link MQController}
 *
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { MQController.class })
public class MQControllerExceptionHandler extends BaseExceptionHandler
{
	// logger instance for logging
	private static final ILogger LOGGER = LoggerFactory.getLogger(MQControllerExceptionHandler.class);

	private static final String LOG_PREFIX = MQControllerExceptionHandler.class.getName() + " ";

	// EntityDoesnotExistException, which MQRepositoryImpl raises for a disabled broker or
	// unreadable configuration, and InvalidDataExeception both yield 500 here rather than 404.
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	@ResponseBody
	@ExceptionHandler({ EntityDoesnotExistException.class, InvalidDataExeception.class })
	public ErrorDetails entityDoesnotExistException(CyviRaLocalizableRuntimeException e)
	{
		LOGGER.error(LOG_PREFIX + "Handling entity doesn't exists exception.");
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}
	
	// Only this package's own UnsupportedOperationException is caught here, not the java.lang one.
	// MQController throws it when the feature toggle is off, and it is answered with 404.
	@ResponseStatus(HttpStatus.NOT_FOUND)
	@ResponseBody
	@ExceptionHandler({ com.cyvira.config.messagequeue.exception.UnsupportedOperationException.class })
	public ErrorDetails unknownResourceException(CyviRaLocalizableRuntimeException e)
	{
		LOGGER.error(LOG_PREFIX + "Handling unknown exception.");
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

}
