/*
 * Turns two exceptions thrown from the Kubernetes service controller into HTTP error responses. An
 * internal client-service failure becomes a 500 and an operator-down failure becomes a 503. Both
 * handlers go through one private helper, which logs the exception and builds the ErrorDetails
 * body with methods inherited from BaseExceptionHandler.
 */
package com.cyvira.k8sclientservice.exception;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.k8sclientservice.controller.K8sServiceController;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.k8sclientserviceclient.exception.KubernetesOperatorServiceDownException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(
	assignableTypes = {
			K8sServiceController.class
	})
@ResponseBody
public class K8sExceptionHandler extends BaseExceptionHandler
{

	@ExceptionHandler(value = K8sClientServiceInternalException.class)
	@ResponseStatus(value = HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleK8sClientServiceInternalException(HttpServletRequest req, K8sClientServiceInternalException e)
	{
		return handleCyviRaLocalizableException(req, e);
	}

	@ExceptionHandler(value = KubernetesOperatorServiceDownException.class)
	@ResponseStatus(value = HttpStatus.SERVICE_UNAVAILABLE)
	public ErrorDetails handleK8sClientServiceInternalException(HttpServletRequest req, KubernetesOperatorServiceDownException e)
	{
		return handleCyviRaLocalizableException(req, e);
	}
	// Logs first, then builds the body. It takes any CyviRaLocalizableException so that both
	// handlers can share it; the status code comes only from each handler's @ResponseStatus.
	private ErrorDetails handleCyviRaLocalizableException(HttpServletRequest req, CyviRaLocalizableException e)
	{
		logCyviRaLocalizableThrowable(req, e);
		return buildErrorDetails(e);
	}

	
}
