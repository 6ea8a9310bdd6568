/*
 * Controller advice limited to AnomaliesFeedbackController and ordered at highest precedence so it
 * runs ahead of other handlers. It maps MaxAnomalyCacheSizeLimitReached to HTTP 500 with an
 * ErrorDetails body built from code 9618 and the exception's message. Before building the body it
 * logs the request method, the URL and the exception's stack trace.
 */
package com.cyvira.webui.anomalies.exception;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.webui.anomalies.controller.AnomaliesFeedbackController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *Handles API exceptions encountered while managing Anomalies WebUI requests.
 */

@ControllerAdvice(assignableTypes= {AnomaliesFeedbackController.class})
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ResponseBody
public class AnomaliesFeedbackExceptionHandler extends BaseExceptionHandler {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AnomaliesFeedbackExceptionHandler.class);

	// Builds the ErrorDetails body from a numeric error code and a message.
	@Autowired
	private ErrorDetailsFormatter errorDetailsFormatter;

	/**
	 * Responsible for handling exception raised when anomaly feedback cache size limit is exceeded
	 * @param req Http servlet request
	 * @param e MaxAnomalyCacheSizeLimitReached exception
	 * @return error details
	 */
	@ExceptionHandler(MaxAnomalyCacheSizeLimitReached.class)
	@ResponseBody
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails invalidInputException(HttpServletRequest req, MaxAnomalyCacheSizeLimitReached e)
	{
		logException(req,e);
		// The message is the one the service sets when the cache limit check fails, so the client
		// receives that text.
		return errorDetailsFormatter.getErrorDetails(9618, e.getMessage());
	}

	private void logException(HttpServletRequest req, Exception e) {
		// Logs two error lines: first the HTTP method and the full request URL, then the exception
		// with its stack trace.
		LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
		LOGGER.error("Raised exception", e);
	}
}
