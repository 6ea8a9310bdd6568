/*
 * Turns exceptions thrown by the controllers listed on the class into JSON error bodies with a
 * chosen HTTP status. For each thrown exception, Spring MVC picks the handler here whose declared
 * exception type is nearest in that exception's class hierarchy. That method's @ResponseStatus
 * sets the status, and its returned ErrorDetails becomes the response body. Most handlers first
 * log, either through the inherited logCyviRaLocalizableThrowable or the class LOGGER. They then
 * build the body with the inherited buildErrorDetails overloads or with the shared injected
 * ErrorDetailsFormatter and MessageSource. handleAnyException takes whatever no narrower handler
 * matches, chooses its status at run time, and uses two private helpers to name a bad JSON field.
 */
package com.cyvira.config.controller;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.accesshosts.controller.AccessHostController;
import com.cyvira.config.agentlesshosts.controller.AgentlessHostController;
import com.cyvira.config.bannerinfo.controller.LoginBannerInfoController;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.credentials.controller.AccessController;
import com.cyvira.config.credentials.controller.BulkCredentialsController;
import com.cyvira.config.credentials.controller.CredentialController;
import com.cyvira.config.dataclassifications.controller.DataClassificationController;
import com.cyvira.config.dataclassifications.exception.DataClassificationServiceException;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.config.exception.ClientNotFoundException;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.CredentialServiceException;
import com.cyvira.config.exception.EmmCredentialException;
import com.cyvira.config.exception.EmptyEntityListException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.ErrorDetailsFormatterSlp;
import com.cyvira.config.exception.ErrorDetailsSlp;
import com.cyvira.config.exception.InconsistentStateException;
import com.cyvira.config.exception.InstanceGroupDeleteFailedException;
import com.cyvira.config.exception.InstanceGroupNotFoundException;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.exception.InvalidFilterException;
import com.cyvira.config.exception.InvalidPacketException;
import com.cyvira.config.exception.InvalidPageParameterException;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.config.exception.IsmAuthenticationFailedException;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.exception.MSDPCertConflictException;
import com.cyvira.config.exception.MSDPCertInternalErrorException;
import com.cyvira.config.exception.MSDPCertNotFoundException;
import com.cyvira.config.exception.MSDPServerNotFound;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.OracleRACDatabaseNotFoundException;
import com.cyvira.config.exception.OracleUnauthorizedException;
import com.cyvira.config.exception.PluginNotFoundException;
import com.cyvira.config.exception.PolicyAlreadyExistsException;
import com.cyvira.config.exception.PolicyGenerationMismatchException;
import com.cyvira.config.exception.PolicyServiceException;
import com.cyvira.config.exception.PolicyUnsupportedOperationException;
import com.cyvira.config.exception.ResourceLimitServiceException;
import com.cyvira.config.exception.ResourceLimitValidationFailedException;
import com.cyvira.config.exception.SLPDaoException;
import com.cyvira.config.exception.SLPServiceException;
import com.cyvira.config.exception.SMTPConfigurationNotFoundException;
import com.cyvira.config.exception.SMTPConfigurationServiceException;
import com.cyvira.config.exception.ScheduleNotFoundException;
import com.cyvira.config.exception.ServerBusyException;
import com.cyvira.config.exception.SlpDeleteFailedException;
import com.cyvira.config.exception.SlpValidationFailedException;
import com.cyvira.config.exception.SlpValidationFailedExceptionV3;
import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.config.exception.UnauthorizedHostException;
import com.cyvira.config.exception.UnmodifiableFieldException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.exception.VmAlreadyConnectedException;
import com.cyvira.config.exception.VmServerServiceException;
import com.cyvira.config.exception.WSSUnsupportedException;
import com.cyvira.config.iscsisetting.controller.ISCSISettingController;
import com.cyvira.config.mediaserver.controller.MediaServerController;
import com.cyvira.config.mssql.controller.MSSQLInstanceController;
import com.cyvira.config.mssql.controller.MssqlAvailabilityGroupController;
import com.cyvira.config.ndmp.controller.NdmpHostsController;
import com.cyvira.config.oracle.controller.InstanceDiscoveryController;
import com.cyvira.config.oracle.controller.InstanceGroupController;
import com.cyvira.config.oracle.controller.OracleDatabaseController;
import com.cyvira.config.oracle.controller.OracleInstanceController;
import com.cyvira.config.paf.controller.PafController;
import com.cyvira.config.policies.controller.PolicyController;
import com.cyvira.config.policies.exception.PolicyValidationException;
import com.cyvira.config.remoteservercacert.controller.RemoteServerCacertController;
import com.cyvira.config.resourcelimit.controller.ResourceLimitController;
import com.cyvira.config.retentionlevel.controller.RetentionLevelController;
import com.cyvira.config.retentionlevel.exception.RetentionLevelNotFoundException;
import com.cyvira.config.retentionlevel.exception.RetentionLevelServiceException;
import com.cyvira.config.rhv.controller.RhvDetailsController;
import com.cyvira.config.servers.controller.MSDPServerController;
import com.cyvira.config.servers.controller.TrustedMasterServerController;
import com.cyvira.config.servers.controller.VmServerController;
import com.cyvira.config.servers.controller.VmwareAccessHostController;
import com.cyvira.config.servers.controller.WsEndpointController;
import com.cyvira.config.servers.cpserver.controller.CpServerCACertController;
import com.cyvira.config.servers.cpserver.controller.CpServerController;
import com.cyvira.config.slps.controller.SLPController;
import com.cyvira.config.slpwindow.controller.SLPWindowController;
import com.cyvira.config.smtp.controller.SMTPConfigurationController;
import com.cyvira.config.snapshotprovider.controller.ConfigureHostedAppsController;
import com.cyvira.config.snapshotprovider.controller.ConfiguredPluginsController;
import com.cyvira.config.snapshotprovider.controller.ConnectVMsController;
import com.cyvira.config.snapshotprovider.controller.SupportedPluginsController;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.configclient.exception.HostValidationException;
import com.cyvira.configclient.exception.InvalidArgumentException;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.exception.PolicyNotFoundException;
import com.cyvira.exception.FIPSUnsupportedOperationException;
import com.cyvira.exception.NBEncryptionException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.exception.service.BadConfigurationException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InconsistentDataException;
import com.cyvira.exception.service.InvalidCredentialException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { PolicyController.class, ConfiguredPluginsController.class,
		TrustedMasterServerController.class, SLPController.class, SMTPConfigurationController.class,
		SupportedPluginsController.class, VmServerController.class, VmwareAccessHostController.class,
		WsEndpointController.class, MSDPServerController.class, ConnectVMsController.class, AccessController.class,
		BulkCredentialsController.class, CredentialController.class, ConfigureHostedAppsController.class,
		CpServerController.class, CpServerCACertController.class, RetentionLevelController.class,
		MSSQLInstanceController.class, MssqlAvailabilityGroupController.class, MediaServerController.class,
		ResourceLimitController.class,RhvDetailsController.class,LoginBannerInfoController.class,AccessHostController.class,
		DataClassificationController.class,RemoteServerCacertController.class,
		OracleInstanceController.class, InstanceDiscoveryController.class, 
		InstanceGroupController.class, OracleDatabaseController.class, NdmpHostsController.class,AgentlessHostController.class,
		ISCSISettingController.class,PafController.class, SLPWindowController.class})
@ResponseBody
public class RestControllerExceptionHandler extends BaseExceptionHandler {

	// Formatter for handlers that pass a fixed code with default text, or the code, message and
	// details the exception carries; some of its overloads take the MessageSource and some do not.
	// It is field-injected, so it is only set when Spring creates this advice.
	@Autowired
	private ErrorDetailsFormatter errorDetailsFormatter;

	// Source of localized text for numeric codes and message keys; in the builder calls below a
	// code is passed as its decimal string, for example 8961 as "8961", so the numeric code and
	// the key must stay in step.
	@Autowired
	private MessageSource messageSource;

	// Static logger used by the handlers that log the exception directly instead of through the
	// inherited logCyviRaLocalizableThrowable.
	private static final ILogger LOGGER = LoggerFactory.getLogger(RestControllerExceptionHandler.class);

	// Maps Bean Validation failures to 400 with code 8961, the same code the other generic
	// bad-request handlers here use. Every constraint violation contributes its message, wrapped
	// as a LocalizableMessage, to the detail list, so three failed constraints give three detail
	// entries. Duplicate messages are kept, and an empty violation set gives an empty detail list.
	@ExceptionHandler(ConstraintViolationException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handle(ConstraintViolationException exception) 
	{
		LOGGER.error(exception);
		final List<CyviRaMessage> errorList = new ArrayList<>();
		// getConstraintViolations returns a Set, so the order of the details follows that set's
		// iteration order, not the order in which the constraints were declared.
		final List<String> messageList = exception.getConstraintViolations().stream().map(ConstraintViolation::getMessage)
				.collect(Collectors.toList());

		// Each violation message is passed to LocalizableMessage as it is, with no arguments
		// attached.
		messageList.forEach((err) ->{
			errorList.add(new LocalizableMessage(err));
		});
		// The headline text is looked up with the key "8961", and the details are localized
		// through the same message source.
		return new ErrorDetailsBuilder().code(8961)
				.message(this.messageSource, String.valueOf(8961))
				.errorDetails(this.messageSource, errorList)
				.build();
	}

	// Keeps SLP validation failures in the ErrorDetailsSlp shape, built statically by
	// ErrorDetailsFormatterSlp from the exception's code, text and per-operation validation
	// errors, instead of the plain ErrorDetails the other handlers return; the status is 400.
	@ExceptionHandler(SlpValidationFailedException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetailsSlp slpValidationFailedExceptionHandler(SlpValidationFailedException e) {
		logCyviRaLocalizableThrowable(e);
		return ErrorDetailsFormatterSlp.getErrorDetailsSlp(e.getErrorCode(), e.getErrorMsg(),
				e.getOperationValidationErrors(), messageSource);
	}

	// The V3 exception carries the same three pieces but goes through the shared
	// errorDetailsFormatter, so its 400 body is a plain ErrorDetails, not ErrorDetailsSlp.
	@ExceptionHandler(SlpValidationFailedExceptionV3.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails slpValidationFailedExceptionHandlerv3(SlpValidationFailedExceptionV3 e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getErrorMsg(),
				e.getOperationValidationErrors(), messageSource);
	}

	// A failed SLP delete is reported as 409, and only the exception's error code reaches the
	// body, through the inherited buildErrorDetails(int).
	@ExceptionHandler(SlpDeleteFailedException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	protected ErrorDetails slpDeleteFailedExceptionHandler(SlpDeleteFailedException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e.getErrorCode());
	}

	// Handing the whole exception to buildErrorDetails lets the inherited code take both code and
	// text from the exception itself; this pattern recurs through the class with different
	// statuses, here 400.
	@ExceptionHandler(TrustMasterServerException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails trustMasterServerExceptionHandler(final TrustMasterServerException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Failures while visiting a query filter expression become 400, described by the exception
	// itself.
	@ExceptionHandler(NBExpressionVisitException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails expressionVisitExceptionHandler(final NBExpressionVisitException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Always answers 404 with the fixed code 227 and the given English text, whatever code or
	// message the exception carries.
	@ExceptionHandler(EntityNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails entityNotFoundExceptionHandler(EntityNotFoundException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(227,
				"no entity was found", messageSource);
	}

	// Host authorization failures give 401 with only the exception's own code; this handler logs
	// through LOGGER rather than the inherited helper.
	@ExceptionHandler(UnauthorizedHostException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	protected ErrorDetails unauthorizedHostExceptionHandler(UnauthorizedHostException e) {
		LOGGER.error(e);
		return buildErrorDetails(e.getErrorCode());
	}

	// 404, with code and text taken from the exception by the inherited builder.
	@ExceptionHandler(PolicyNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails policyNotFoundExceptionHandler(PolicyNotFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 404 with the fixed code 236; nothing from the exception itself reaches the body.
	@ExceptionHandler(ClientNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails clientNotFoundExceptionHandler(ClientNotFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(236,
				"the specified client does not exist",
				messageSource);
	}

	// Same shape as the client case, but with the fixed code 237.
	@ExceptionHandler(ScheduleNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails scheduleNotFoundExceptionhandler(ScheduleNotFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(237,
				"the specified schedule does not exist",
				messageSource);
	}

	// An empty entity list is reported the same way as a missing entity, 404 with code 227, but
	// built by buildErrorDetails(int) instead of the formatter.
	@ExceptionHandler(EmptyEntityListException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails emptyEntityListExceptionHandler(EmptyEntityListException e) {
		LOGGER.error(e);
		return buildErrorDetails(227);
	}

	// An attempt to change a field that may not be modified is a client error, 400, described by
	// the exception.
	@ExceptionHandler(UnmodifiableFieldException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails unmodifiableFieldExceptionHandler(UnmodifiableFieldException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Maps to 503 with the fixed code 8800; the exception's content is not used for the body.
	@ExceptionHandler(NBConnectionException.class)
	@ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
	protected ErrorDetails nbConnectionExceptionHandler(NBConnectionException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(8800);
	}

	// Also 503, but here the exception's own code is returned.
	@ExceptionHandler(WSSUnsupportedException.class)
	@ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
	protected ErrorDetails wssUnsupportedExceptionHandler(WSSUnsupportedException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e.getErrorCode());
	}

	// Data-access failures become 500 with the code and text the exception carries.
	@ExceptionHandler(NBDaoException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleNBDaoException(final NBDaoException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// SLP data-access failures also give 500, but the exception's code and raw message go through
	// the formatter with messageSource instead of the inherited builder.
	@ExceptionHandler(SLPDaoException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleSLPDaoException(final SLPDaoException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getMessage(), messageSource);
	}

	// A duplicate policy gives 409. Three methods share the name ioExceptionHandler; Java tells
	// them apart by parameter type and Spring by their @ExceptionHandler types, so renaming one
	// does not affect the others.
	@ExceptionHandler(PolicyAlreadyExistsException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails ioExceptionHandler(PolicyAlreadyExistsException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 409 for a duplicate entity, described by the exception.
	@ExceptionHandler(EntityAlreadyExistsException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails handleEntityAlreadyExistsException(final EntityAlreadyExistsException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 400, with code and text from the exception.
	@ExceptionHandler(BadRequestException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleBadRequestException(final BadRequestException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Unlike the generic 400 handlers, this one hands the exception's getResult() to the formatter
	// together with code 8961 and the fixed invalid-request text.
	@ExceptionHandler(InvalidRequestException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleInvalidRequestException(final InvalidRequestException e) 
	{
		LOGGER.error(e,e);
		return errorDetailsFormatter.getErrorDetails(8961,
				"An invalid API request is encountered.", e.getResult(),
				messageSource);
	}

	// 400, with code and text from the exception.
	@ExceptionHandler(InvalidInputException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails invalidInputExceptionHandler(final InvalidInputException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Maps to 424 Failed Dependency with the fixed code 2029; this formatter overload receives no
	// messageSource.
	@ExceptionHandler(InconsistentStateException.class)
	@ResponseStatus(HttpStatus.FAILED_DEPENDENCY)
	protected ErrorDetails inconsistentStateExceptionHandler(InconsistentStateException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(2029,
				"EMM database is inconsistent");
	}

	// Certificate management failures give 500, described by the exception.
	@ExceptionHandler(CertificateManagementException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails certificateManagementExceptionHandler(CertificateManagementException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// An invalid packet is a client error, 400, described by the exception.
	@ExceptionHandler(InvalidPacketException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails invalidPacketException(final InvalidPacketException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Shiro's authorization failure gives 401 with the fixed code 8000; the fully qualified name
	// in the annotation refers to the same class as the imported parameter type.
	@ExceptionHandler(org.apache.shiro.authz.UnauthorizedException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	protected ErrorDetails unauthorizedExceptionHandler(final UnauthorizedException e) {
		LOGGER.error(e);
		return buildErrorDetails(8000);
	}

	// Shiro's not-authenticated case also gives 401, but with code 117, so the two Shiro cases
	// stay distinguishable in the body.
	@ExceptionHandler(org.apache.shiro.authz.UnauthenticatedException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	protected ErrorDetails unauthenticatedExceptionHandler(final UnauthenticatedException e) {
		LOGGER.error(e);
		return buildErrorDetails(117);
	}

	// 412 Precondition Failed with the fixed code 8807 when the policy generation ID does not
	// match; the exception's own content is not used.
	@ExceptionHandler(PolicyGenerationMismatchException.class)
	@ResponseStatus(HttpStatus.PRECONDITION_FAILED)
	protected ErrorDetails policyGenerationMismatchExceptionHandler(PolicyGenerationMismatchException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(8807,
				"The policy generation ID in the request header does not match the current generation ID of the policy.",
				messageSource);
	}

	// Spring raises this when a request body cannot be read or converted, for example malformed
	// JSON. The result is 400 with code 8961 and the fixed text followed by ": " and the exception
	// message, which reads "null" if the message is null. Nothing is logged here and no
	// messageSource is passed.
	@ExceptionHandler(HttpMessageNotReadableException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails httpMessageNotReadableExceptionHandler(HttpMessageNotReadableException e) {
		return errorDetailsFormatter.getErrorDetails(8961,
				"An invalid API request is encountered." + ": " + e.getMessage());
	}

	// 406 with code 8952 when no converter can produce a type named in the Accept header; this
	// formatter overload receives no messageSource.
	@ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
	@ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
	public ErrorDetails handleHttpMediaTypeNotAcceptableException(final HttpMediaTypeNotAcceptableException e) 
	{
		LOGGER.error(e);
		return errorDetailsFormatter.getErrorDetails(8952,
				"A response cannot be generated in the media type specified by the request accept header.");
	}

	// 415 with code 8953 when the Content-Type is not supported for the requested method.
	@ExceptionHandler(HttpMediaTypeNotSupportedException.class)
	@ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
	public ErrorDetails handleHttpMediaTypeNotSupportedException(final HttpMediaTypeNotSupportedException e) 
	{
		LOGGER.error(e);
		return errorDetailsFormatter.getErrorDetails(8953,
				"The content type specified by the request content-type header is not supported by the requested resource for the requested method.",
				messageSource);
	}

	// 503, carrying only the exception's own code.
	@ExceptionHandler(ServerBusyException.class)
	@ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
	protected ErrorDetails handleServerBusyException(ServerBusyException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e.getErrorCode());
	}

	// Policy service failures give 500, described by the exception.
	@ExceptionHandler(PolicyServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails policyServiceExceptionHandler(final PolicyServiceException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Fixed code 130 with the exception's raw message as text, status 500. Code 130 is shared with
	// the IOException, SMTP service, retention level service and catch-all handlers.
	@ExceptionHandler(SLPServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails slpServiceExceptionHandler(final SLPServiceException e) {
		LOGGER.error(e);
		return errorDetailsFormatter.getErrorDetails(130, e.getMessage(), messageSource);
	}

	// Takes IOException and any subclass without a nearer handler here, including Jackson's
	// JsonProcessingException types thrown directly by application code; the result is the fixed
	// code 130 and a generic text, status 500.
	@ExceptionHandler(IOException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails ioExceptionHandler(IOException e) {
		LOGGER.error(e);
		return errorDetailsFormatter.getErrorDetails(130, "system error occurred", messageSource);
	}

	// 501 with code 8957. Because Spring matches the nearest type, a subclass that has its own
	// handler in this class goes to that handler instead.
	@ExceptionHandler(UnsupportedOperationException.class)
	@ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
	public ErrorDetails unsupportedOperationExceptionHandler(final UnsupportedOperationException e) 
	{
		LOGGER.error(e);
		return buildErrorDetails(8957);
	}

	// Also 501, but the code and text come from the exception.
	@ExceptionHandler(PolicyUnsupportedOperationException.class)
	@ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
	public ErrorDetails policyUnsupportedOperationExceptionHandler(PolicyUnsupportedOperationException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}


	// Only reached when this Jackson exception escapes a controller directly, since during
	// request-body reading Spring wraps it in HttpMessageNotReadableException, which the handler
	// above takes. The result is 400 with code 8961 and the fixed text; the unknown property's
	// name is not included.
	@ExceptionHandler(UnrecognizedPropertyException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails handleUnrecognizedPropertyException(final UnrecognizedPropertyException e) 
	{
		LOGGER.error(e);
		return errorDetailsFormatter.getErrorDetails(8961,
				"An invalid API request is encountered.", messageSource);
	}

	// 404, with a body built from four values the exception carries (code, message, default
	// message and details) and localized through messageSource.
	@ExceptionHandler(PluginNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails handlePluginNotFoundException(PluginNotFoundException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), 
				e.getMessage(),
				e.getDefaultErrorMessage(),
				e.getDetails(),
				messageSource);
	}

	// Same four-value body as the plugin case, with status 500.
	@ExceptionHandler(CloudPointException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails handleCloudPointException(CloudPointException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), 
				e.getMessage(),
				e.getDefaultErrorMessage(),
				e.getDetails(),
				messageSource);
	}

	// 409, with the same four-value body built from the exception; the type is written with its
	// full package name in both the annotation and the parameter.
	@ExceptionHandler(com.cyvira.config.exception.ObjectConflictException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	protected ErrorDetails handleObjectConflictException(com.cyvira.config.exception.ObjectConflictException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(),
				e.getMessage(),
				e.getDefaultErrorMessage(),
				e.getDetails(),
				messageSource);
	}

	// 400, and the only handler here that also forwards the exception's getArguments() to the
	// formatter, as a fifth value after the details.
	@ExceptionHandler(IsmInvalidRequestException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails handleIsmInvalidRequestException(IsmInvalidRequestException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), 
				e.getMessage(),
				e.getDefaultErrorMessage(),
				e.getDetails(),
				e.getArguments(),
				messageSource);
	}

	// 400 with code 8961 for IllegalArgumentException and any subclass lacking a nearer handler,
	// such as a NumberFormatException raised by application code.
	@ExceptionHandler(IllegalArgumentException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails handleIllegalArgumentException(IllegalArgumentException e)
	{
		LOGGER.error(e);
		return buildErrorDetails(8961);
	}

	// 400, with code and text from the exception.
	@ExceptionHandler(InvalidArgumentException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails handleInvalidArgumentException(final InvalidArgumentException e)
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 400, with the exception's code and raw message passed to the formatter; logged through
	// LOGGER.
	@ExceptionHandler(InvalidPageParameterException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails handleInvalidPageParameterException(final InvalidPageParameterException e)
	{
		LOGGER.error(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getMessage(), messageSource);
	}

	// SMTP configuration service failures give 500 with code 130; none of the exception's details
	// are returned.
	@ExceptionHandler(SMTPConfigurationServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails smtpConfigurationServiceException(final SMTPConfigurationServiceException e)
	{
		LOGGER.error(e);
		return buildErrorDetails(130);
	}

	// A missing SMTP configuration gives 404 with code 227, the same code the missing-entity
	// handlers use.
	@ExceptionHandler(SMTPConfigurationNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails smtpConfigurationNotFoundException(final SMTPConfigurationNotFoundException e)
	{
		LOGGER.error(e);
		return buildErrorDetails(227);
	}

	// An unknown retention level gives the same 404 and code 227.
	@ExceptionHandler(RetentionLevelNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails retentionLevelNotFoundException(final RetentionLevelNotFoundException e)
	{
		LOGGER.error(e);
		return buildErrorDetails(227);
	}

	// Retention level service failures give 500 with code 130.
	@ExceptionHandler(RetentionLevelServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails sloServiceExceptionHandler(final RetentionLevelServiceException e) 
	{
		LOGGER.error(e,e);
		return buildErrorDetails(130);
	}

	// VM server service failures give 500, described by the exception.
	@ExceptionHandler(VmServerServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleVmServerServiceException(final VmServerServiceException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Credential service failures give 500, described by the exception.
	@ExceptionHandler(CredentialServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleCredentialsServiceException(final CredentialServiceException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 401, with the four-value body built from the exception's code, message, default message and
	// details.
	@ExceptionHandler(IsmAuthenticationFailedException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	protected ErrorDetails handleIsmAuthenticationFailedException(IsmAuthenticationFailedException e)
	{
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(),
				e.getMessage(),
				e.getDefaultErrorMessage(),
				e.getDetails(),
				messageSource);
	}

	// 500, with only the exception's code in the body.
	@ExceptionHandler(EmmCredentialException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleEmmCredentialException(final EmmCredentialException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e.getErrorCode());
	}

	// 404; this formatter overload takes messageSource before the exception's details, the reverse
	// of the four-value calls above.
	@ExceptionHandler(MSDPCertNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails handleMSDPCertNotFoundException(final MSDPCertNotFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getMessage(), messageSource, e.getDetails());
	}

	// 409, with the same argument order as the not-found case.
	@ExceptionHandler(MSDPCertConflictException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails handleMSDPCertConflictException(final MSDPCertConflictException e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getMessage(), messageSource, e.getDetails());
	}

	// The handler is bound to MSDPCertInternalErrorException, and the parameter is declared as
	// the same type.
	@ExceptionHandler(MSDPCertInternalErrorException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleMSDPCertInternalErrorException(final MSDPCertInternalErrorException e) {
		// 500, with the exception's code, message and details passed in the same order as the
		// other MSDP handlers.
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getMessage(), messageSource, e.getDetails());
	}

	// 404, with the same body shape as the other MSDP handlers.
	@ExceptionHandler(MSDPServerNotFound.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails handleMSDPServerNotFound(final MSDPServerNotFound e) {
		logCyviRaLocalizableThrowable(e);
		return errorDetailsFormatter.getErrorDetails(e.getErrorCode(), e.getMessage(), messageSource, e.getDetails());
	}

	// An invalid credential is a client error, 400, described by the exception.
	@ExceptionHandler(InvalidCredentialException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleInvalidCredentialException(final InvalidCredentialException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// A host that fails validation gets 401 rather than 400.
	@ExceptionHandler(HostValidationException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	public ErrorDetails handleHostValidationException(final HostValidationException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Something absent from the repository gives 404, described by the exception.
	@ExceptionHandler(NotInRepositoryException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails handleNotInRepositoryException(final NotInRepositoryException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}	

	// A conflicting request gives 409, described by the exception.
	@ExceptionHandler(ConflictingRequestException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails handleConflictingRequestException(final ConflictingRequestException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Resource limit service failures give 500.
	@ExceptionHandler(ResourceLimitServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleResourceLimitServiceException(final ResourceLimitServiceException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Failed resource limit validation gives 400.
	@ExceptionHandler(ResourceLimitValidationFailedException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleResourceLimitValidationFailedException(final ResourceLimitValidationFailedException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// An unreachable host is reported as 400 with the exception's own code; Spring invokes this
	// package-private method like the public and protected ones.
	@ExceptionHandler(NBCSHostUnreachableException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	ErrorDetails handleNbcsHostUnreachableException(final NBCSHostUnreachableException e) {
		LOGGER.error(e);
		return buildErrorDetails(e.getErrorCode());
	}

	// The fully qualified name in the annotation refers to the same NBException as the import; the
	// result is 500, described by the exception.
	@ExceptionHandler(com.cyvira.configclient.exception.NBException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails handleNBException(NBException e)
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 404 with the fixed code 8801, whatever the exception carries.
	@ExceptionHandler(ResourceNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails handleResourceNotFoundException(ResourceNotFoundException e) 
	{
		LOGGER.error(e);
		return buildErrorDetails(8801);
	}

	// A bad configuration gives 500, described by the exception.
	@ExceptionHandler(BadConfigurationException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails nbBadConfigException(final BadConfigurationException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Encryption failures give 400, described by the exception.
	@ExceptionHandler(NBEncryptionException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleNBEncryptionException(final NBEncryptionException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Shares the name handleNBEncryptionException with the method above but is bound to
	// InconsistentDataException; Java tells them apart by parameter type. The result is 400.
	@ExceptionHandler(InconsistentDataException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleNBEncryptionException(final InconsistentDataException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// An invalid filter is a client error, 400, described by the exception.
	@ExceptionHandler(InvalidFilterException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleInvalidFilterException(final InvalidFilterException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Spring supplies the current HttpServletRequest for the first parameter because handler
	// methods may declare it; the 500 body is built from the exception.
	@ExceptionHandler(NBSLException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails nbslExceptionHandler(final HttpServletRequest req, final NBSLException e) 
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Data classification service failures give 500.
	@ExceptionHandler(DataClassificationServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails handleDataClassificationServiceException(final DataClassificationServiceException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}	

	// A repository operation that could not run gives 500.
	@ExceptionHandler(RepositoryCouldNotExecuteException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails repositoryCouldNotExecuteExceptionHandler(RepositoryCouldNotExecuteException e)
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// A missing instance gives 404, described by the exception.
	@ExceptionHandler(InstanceNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails instanceNotFoundExceptionHandler(InstanceNotFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// An instance that is not registered gives 500.
	@ExceptionHandler(InstanceNotRegisteredException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails instanceNotRegisteredExceptionHandler(InstanceNotRegisteredException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// An unreachable instance gives 500, unlike the unreachable-host case above, which gives 400.
	@ExceptionHandler(InstanceNotReachableException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails instanceNotReachableExceptionHandler(InstanceNotReachableException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 412 Precondition Failed when the verifier match fails, described by the exception.
	@ExceptionHandler(VerifierMatchFailedException.class)
	@ResponseStatus(HttpStatus.PRECONDITION_FAILED)
	public ErrorDetails verifierMatchFailedExceptionHandler(VerifierMatchFailedException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Generic failures from this area give 500.
	@ExceptionHandler(OracleGenericException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails oracleGenericExceptionHandler(OracleGenericException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}	

	// 500; the next handler shares this method name and is told apart by its parameter type.
	@ExceptionHandler(GenericSubscriptionException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails virtualMachineSubscribtionExceptionHandler(GenericSubscriptionException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}
	
	// Policy validation failures give 400, described by the exception.
	@ExceptionHandler(PolicyValidationException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails virtualMachineSubscribtionExceptionHandler(PolicyValidationException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// A missing instance group gives 404.
	@ExceptionHandler(InstanceGroupNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails instanceGroupNotFoundException(InstanceGroupNotFoundException e)
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 403 Forbidden when an instance group cannot be deleted.
	@ExceptionHandler(InstanceGroupDeleteFailedException.class)
	@ResponseStatus(HttpStatus.FORBIDDEN)
	public ErrorDetails instanceGroupDeleteFailedException(InstanceGroupDeleteFailedException e)
	{
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// A missing RAC database gives 404.
	@ExceptionHandler(OracleRACDatabaseNotFoundException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails databaseNotFoundExceptionHandler(OracleRACDatabaseNotFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// 401, described by the exception.
	@ExceptionHandler(OracleUnauthorizedException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	public ErrorDetails oracleUnauthorizedExceptionHandler(OracleUnauthorizedException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}	
  
	// 409, built directly with ErrorDetailsBuilder: code 9842, headline from the key "9842", and a
	// single detail whose message key and only argument come from the exception. For key k and
	// argument a, the detail is the message for k with a as its one parameter.
	@ExceptionHandler(VmAlreadyConnectedException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails ioExceptionHandler(VmAlreadyConnectedException e) 
	{
		LOGGER.error(e);
		return new ErrorDetailsBuilder().code(9842)
				.message(this.messageSource, String.valueOf(9842))
				.errorDetails(this.messageSource, new LocalizableMessage(e.getMsgKey(), new String[] {e.getMsgArg()}))
				.build();
	}
  
	// 400 with code 8961 plus the exception's Spring BindingResult, which the inherited
	// three-argument builder receives.
	@ExceptionHandler(CyviRaValidationException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleValidationError(final CyviRaValidationException ex) {
		LOGGER.error(ex,ex);
		return buildErrorDetails(8961, ex.getBindingResult());
	}

    // 500, described by the exception.
    @ExceptionHandler(FIPSUnsupportedOperationException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails handleFIPSUnsupportedExceptionHandler(FIPSUnsupportedOperationException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Fallback for any exception with no nearer handler in this class. By default it returns 500
	// with code 130. If the exception's direct cause is a Jackson JsonMappingException, it returns
	// 400 with code 8961 and names the bad field path in the attribute errors. Only the immediate
	// cause is checked, so a mapping error nested two levels deep still yields 500. There is no
	// @ResponseStatus here because the status is chosen at run time and returned through
	// ResponseEntity.
	@ExceptionHandler(Exception.class)
	public ResponseEntity<ErrorDetails> handleAnyException(Exception e) {
		LOGGER.error(e,e);
		HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

		ErrorDetails errorDetails;

		// Example: a wrapper whose cause is an InvalidFormatException, a JsonMappingException
		// subtype, at path items, element 1, property size gives 400 and attribute errors of
		// {"items[1].size": localized invalid-value text}.
		if (e.getCause() instanceof JsonMappingException) {
			errorDetails = buildErrorDetails(8961);
			// Runs after buildErrorDetails so that the map is set on the same object that is
			// returned.
			setAttributeErrors(e, errorDetails);
			httpStatus = HttpStatus.BAD_REQUEST;
		} else {
			errorDetails = buildErrorDetails(130);
		}

		// Empty headers are passed; the status chosen above is the one sent.
		return new ResponseEntity<>(errorDetails, new HttpHeaders(), httpStatus);
	}

	// Precondition: e.getCause() is a JsonMappingException, which the only caller checks first, so
	// the cast cannot fail. Builds a single-entry map keyed by the field path, whose value is the
	// config.error.InvalidValueSpecified message localized for the locale LocaleContextHolder
	// holds for the current thread. That map is set as the body's attribute errors.
	private void setAttributeErrors(Exception e, ErrorDetails errorDetails) {
		Map<String, String> messages = new HashMap<>();
		messages.put(getInvalidFieldPath((JsonMappingException) e.getCause()),
				new LocalizableMessage("config.error.InvalidValueSpecified")
				.getLocalizedMessage(this.messageSource, LocaleContextHolder.getLocale()));
		errorDetails.setAttributeErrors(messages);
	}

	// Joins Jackson's reference path into one string. A named property adds its name, preceded by
	// a dot unless it is the first piece; an array element, which has no field name, adds [index]
	// with no dot. Trace for property orders, element 2, property qty: "orders", then "orders[2]",
	// then "orders[2].qty". A path that starts with an element gives "[0].name", and a null or
	// empty path gives an empty string.
	private String getInvalidFieldPath(JsonMappingException jme) {
		StringBuilder invalidFieldPath = new StringBuilder();
		// getPath() is read again on each pass, and the loop ends at once if it returns null.
		for (int index = 0; jme.getPath() != null && index < jme.getPath().size(); index++) {
			if (jme.getPath().get(index).getFieldName() != null) {
				if (invalidFieldPath.length() != 0) {
					invalidFieldPath.append(".");
				}
				invalidFieldPath.append((jme.getPath().get(index)).getFieldName());
			} else {
				// An element reference has a null field name and carries its position in
				// getIndex().
				invalidFieldPath.append("[").append((jme.getPath().get(index)).getIndex()).append("]");
			}
		}

		return invalidFieldPath.toString();
	}
}
