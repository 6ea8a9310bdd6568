/*
 * Turns I/O and Spring data access failures thrown from NssController into a 500 response. The
 * response body is an ErrorDetails built by the shared formatter. The highest-precedence order
 * makes this advice run before other controller advice, and assignableTypes limits it to that one
 * controller. Each handled failure first logs the request method and URL, then the exception.
 */
package com.cyvira.nss.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nss.controller.NssController;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * This class is used for controller exception handling.
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = NssController.class)
@ResponseBody
public class NssExceptionHandler {
	private static final ILogger LOGGER = LoggerFactory.getLogger(NssExceptionHandler.class);


	@Autowired
	ErrorDetailsFormatter errorDetailsFormatter;

	/**
	 * Only exceptions of these two families reach this method. The 500 status comes from the
	 * annotation, not from the returned object.
	 */
	@ExceptionHandler({ IOException.class, DataAccessException.class })
	@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails ioExceptionHandler(HttpServletRequest req, Exception ex) {
		logErrorMessage(req, ex);
		// Every handled failure gets the same error code and message, whatever its actual cause.
		ErrorDetails errorDetails = errorDetailsFormatter.getErrorDetails(
				8958, "A database system error occurred.");
		return errorDetails;
	}

	private void logErrorMessage(HttpServletRequest req, Exception ex) {
		LOGGER.error("Request URL [" + req.getMethod() + "] " + req.getRequestURL());
		// The exception is joined into the string, so only its toString, meaning class and
		// message, is logged, without a stack trace.
		LOGGER.error("Raised Exception " + ex);
	}
}
