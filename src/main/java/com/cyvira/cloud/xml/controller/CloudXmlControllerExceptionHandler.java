/*
 * Maps exceptions thrown by CloudXmlController and CloudSwiftController to XML error documents
 * rather than HTTP error statuses, so clients always receive status 200 and must read the error
 * code in the body. Each handler logs the exception, picks a numeric code and a message, builds
 * the error details through CloudStoreResponseFormatter and marshals them with
 * CloudStoreXmlParser. If two of these exception types are related by inheritance, Spring picks
 * the handler for the closest type.
 */
package com.cyvira.cloud.xml.controller;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.cloud.alias.exception.AliasValidationFailedException;
import com.cyvira.cloud.exception.EntityNotFoundException;
import com.cyvira.cloud.exception.InvalidInputException;
import com.cyvira.cloud.exception.ServiceLayerException;
import com.cyvira.cloud.exception.VersionMisMatchException;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.cloud.mgmt.utils.CloudStoreResponseFormatter;
import com.cyvira.cloud.swift.controller.CloudSwiftController;
import com.cyvira.cloudstore.util.CloudStoreXmlParser;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = {CloudXmlController.class, CloudSwiftController.class})
@ResponseBody
public class CloudXmlControllerExceptionHandler {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(CloudXmlControllerExceptionHandler.class);
	
	// Code 2060018 is used only here, and the text comes from the exception's own error message
	// rather than getMessage().
	@ExceptionHandler(EntityNotFoundException.class)
	@ResponseStatus(value = HttpStatus.OK)
	protected String entityNotFoundExceptionHandler(EntityNotFoundException e) {
		LOGGER.error(e);
		String detailedErrorMessage = e.getErrorMessage();
		return CloudStoreXmlParser.marshal(
				CloudStoreResponseFormatter.getErrorDetailsCloudStore(2060018, detailedErrorMessage));
	}
	
	// The exception's text is discarded; the client always gets the same fixed sentence under code
	// 2060001.
	@ExceptionHandler(VersionMisMatchException.class)
	@ResponseStatus(value = HttpStatus.OK)
	protected String versionMismatchExceptionHandler(VersionMisMatchException e) {
		LOGGER.error(e);
		return CloudStoreXmlParser.marshal(CloudStoreResponseFormatter
				.getErrorDetailsCloudStore(2060001,
						"Incompatible cloud version specified, this request can not be processed"));
	}
	
	// Shares code 2060006 with the service-layer handler but hides the exception detail behind a
	// fixed text, so clients cannot tell these two cases apart.
	@ExceptionHandler(CloudManagementException.class)
	@ResponseStatus(value = HttpStatus.OK)
	protected String cloudManagementExceptionHandler(CloudManagementException e) {
		LOGGER.error(e);
		return CloudStoreXmlParser.marshal(CloudStoreResponseFormatter.getErrorDetailsCloudStore(
				2060006, "Caught unknown exception"));
	}
	
	// Unlike the management handler, this one passes the exception message through to the client
	// unchanged.
	@ExceptionHandler(ServiceLayerException.class)
	@ResponseStatus(value = HttpStatus.OK)
	protected String serviceExceptionHandler(ServiceLayerException e) {
		LOGGER.error(e);
		return CloudStoreXmlParser.marshal(CloudStoreResponseFormatter.getErrorDetailsCloudStore(
				2060006, e.getMessage()));
	}
	// Reuses code 2060001, the same code as a version mismatch, but carries the exception's own
	// message.
	@ExceptionHandler(InvalidInputException.class)
	@ResponseStatus(value = HttpStatus.OK)
	protected String invalidInputExceptionHandler(InvalidInputException e) {
		LOGGER.error(e);
		return CloudStoreXmlParser.marshal(CloudStoreResponseFormatter
				.getErrorDetailsCloudStore(2060001,e.getMessage()));
	}
	
	// The only handler whose response code comes from the exception itself, so the code the client
	// sees depends on where the validation failed.
	@ExceptionHandler(AliasValidationFailedException.class)
	@ResponseStatus(value = HttpStatus.OK)
	protected String aliasValidationExceptionHandler(AliasValidationFailedException e) {
		LOGGER.error(e);
		return CloudStoreXmlParser.marshal(CloudStoreResponseFormatter
				.getErrorDetailsCloudStore(e.getErrorCode(),e.getMessage()));
	}

}
