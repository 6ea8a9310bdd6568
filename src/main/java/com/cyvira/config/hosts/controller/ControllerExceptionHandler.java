/*
 * Turns exceptions thrown by the six controllers listed on the class into HTTP error replies whose
 * body is an ErrorDetails object. Spring picks a handler method by exception type, and that
 * method's @ResponseStatus fixes the status. CyviRa localizable exceptions go through three
 * private helpers, which pass the request and exception to inherited log methods and build the
 * body from the exception itself. Framework and library exceptions go through logException and get
 * a fixed numeric error code. The Exception handler takes everything else, picks its status at run
 * time and resolves its message text through the injected MessageSource.
 */
package com.cyvira.config.hosts.controller;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

import com.fasterxml.jackson.databind.exc.InvalidDefinitionException;
import com.fasterxml.jackson.databind.exc.InvalidFormatException;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.cyvira.admin.hosts.controller.NBServiceController;
import com.cyvira.admin.hosts.controller.ProcessController;
import com.cyvira.bpconfig.exception.BpconfigSettingAlreadyExistsException;
import com.cyvira.bpconfig.exception.BpconfigSettingDisallowServerFileEnableException;
import com.cyvira.bpconfig.exception.BpconfigSettingDoesNotExistException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.hosts.exception.AliasAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.ApprovedMappingDoesNotExist;
import com.cyvira.config.hosts.exception.BprdResponseException;
import com.cyvira.config.hosts.exception.DatabaseConflictException;
import com.cyvira.config.hosts.exception.HostAlreadyExistsServiceException;
import com.cyvira.config.hosts.exception.HostCdpConfiguredException;
import com.cyvira.config.hosts.exception.HostCertificatesMappingServiceException;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostIdDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.HostTelemetryCacheNotExist;
import com.cyvira.config.hosts.exception.HostTelemetryEmptyFile;
import com.cyvira.config.hosts.exception.HostTelemetryExists;
import com.cyvira.config.hosts.exception.HostTelemetryFileUploadException;
import com.cyvira.config.hosts.exception.HostTelemetryNoSpace;
import com.cyvira.config.hosts.exception.HostidHostnameMappingConflictException;
import com.cyvira.config.hosts.exception.InvalidInputParameterException;
import com.cyvira.config.hosts.exception.InvalidOperationRequestedException;
import com.cyvira.config.hosts.exception.InvalidRequestException;
import com.cyvira.config.hosts.exception.JsonParsingException;
import com.cyvira.config.hosts.exception.MissingRequiredFieldException;
import com.cyvira.config.hosts.exception.NBServiceDoesNotExistException;
import com.cyvira.config.hosts.exception.UUIDDoesNotExistServiceException;
import com.cyvira.config.hosts.exception.UnauthorizedHostException;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.service.MalformedFilterException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { HostsController.class, AliasController.class,
		HostConfigurationController.class, ProcessController.class, NBServiceController.class, HostsCertificatesMappingController.class })
@ResponseBody
public class ControllerExceptionHandler extends BaseExceptionHandler {

	// Used only by logException; the localizable paths log through inherited methods instead.
	private static final ILogger LOGGER = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    // Read only in handleAnyException, which looks up message text keyed by the error code's
    // decimal string, e.g. code 130 is looked up as "130".
    @Autowired
    private MessageSource messageSource;

    // The Location header is set on the raw response before the body is returned, so the 409 reply
    // points at the existing host, e.g. uuid "a1b2" gives "/hosts/a1b2".
    @ExceptionHandler(HostAlreadyExistsServiceException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    public ErrorDetails hostAlreadyExistsServiceExceptionHandler(final HttpServletRequest req, HttpServletResponse response, final HostAlreadyExistsServiceException e) {
    	response.setHeader("Location", "/hosts/" + e.getUuid());
        return handleCyviRaLocalizableRuntimeException(req, e);
    }

    // An alias clash also points Location at the host path built from the exception's UUID, not at
    // an alias path.
    @ExceptionHandler(AliasAlreadyExistsServiceException.class)
    @ResponseStatus(HttpStatus.CONFLICT)
    public ErrorDetails aliasAlreadyExistsServiceExceptionHandler(final HttpServletRequest req, HttpServletResponse response, final AliasAlreadyExistsServiceException e) {
    	response.setHeader("Location", "/hosts/" + e.getUuid());
        return handleCyviRaLocalizableRuntimeException(req, e);
    }

    // The not-found handlers from here down to approvedMappingDoesNotExistHandler all answer 404
    // and delegate to the checked localizable helper.
    @ExceptionHandler(HostNameDoesNotExistServiceException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails hostNameDoesNotExistServiceExceptionHandler(final HttpServletRequest req, final HostNameDoesNotExistServiceException e) {
        return handleCyviRaLocalizableException(req, e);
    }
	
	@ExceptionHandler(UUIDDoesNotExistServiceException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails uuidDoesNotExistServiceExceptionHandler(final HttpServletRequest req, final UUIDDoesNotExistServiceException e) {
		return handleCyviRaLocalizableException(req, e);
	}

    @ExceptionHandler(HostIdDoesNotExistServiceException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails hostIdDoesNotExistServiceExceptionHandler(final HttpServletRequest req, final HostIdDoesNotExistServiceException e) {
        return handleCyviRaLocalizableException(req, e);
    }

	@ExceptionHandler(ApprovedMappingDoesNotExist.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails approvedMappingDoesNotExistHandler(final HttpServletRequest req, final ApprovedMappingDoesNotExist e) {
		return handleCyviRaLocalizableException(req, e);
	}

    // Malformed or incomplete request input in this group answers 400, with the error text carried
    // by the exception.
    @ExceptionHandler(InvalidRequestException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidRequestExceptionHandler(final HttpServletRequest req, final InvalidRequestException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    @ExceptionHandler(MissingRequiredFieldException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails missingRequiredFieldExceptionHandler(final HttpServletRequest req, final MissingRequiredFieldException e) {
        return handleCyviRaLocalizableException(req, e);
    }

    @ExceptionHandler(JsonParsingException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails jsonParsingExceptionHandler(final HttpServletRequest req, final JsonParsingException e) {
        return handleCyviRaLocalizableException(req, e);
    }
	
	// Reported as a server error (500) with details built from the exception.
	@ExceptionHandler(DatabaseConflictException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails databaseConflictExceptionHandler(final HttpServletRequest req, final DatabaseConflictException e) {
		return handleCyviRaLocalizableException(req, e);
	}

	@ExceptionHandler(HostCdpConfiguredException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails hostCdpConfiguredExceptionHandler(final HttpServletRequest req, final HostCdpConfiguredException e) {
		return handleCyviRaLocalizableException(req, e);
	}
	
	// A missing telemetry cache answers 422: the request was understood but could not be processed
	// in the current state.
	@ExceptionHandler(HostTelemetryCacheNotExist.class)
    @ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
    public ErrorDetails hostTelemetryCacheNotExistExceptionHandler(final HttpServletRequest req, final HostTelemetryCacheNotExist e) {
        return handleCyviRaLocalizableException(req, e);
    }

	// This exception belongs to the runtime hierarchy, so it goes through the runtime helper; the
	// status is 409.
	@ExceptionHandler(HostTelemetryExists.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails hostTelemetryExistsExceptionHandler(final HttpServletRequest req, final HostTelemetryExists e) {
		return handleCyviRaLocalizableRuntimeException(req, e);
	}

	// Lack of space and a failed upload both answer 507.
	@ExceptionHandler(HostTelemetryNoSpace.class)
	@ResponseStatus(HttpStatus.INSUFFICIENT_STORAGE)
	public ErrorDetails hostTelemetryNoSpaceExceptionHandler(final HttpServletRequest req, final HostTelemetryNoSpace e) {
		return handleCyviRaLocalizableException(req, e);
	}

	@ExceptionHandler(HostTelemetryFileUploadException.class)
	@ResponseStatus(HttpStatus.INSUFFICIENT_STORAGE)
	public ErrorDetails hostTelemetryFileUploadExceptionHandler(final HttpServletRequest req, final HostTelemetryFileUploadException e) {
		return handleCyviRaLocalizableException(req, e);
	}
	
	// An empty uploaded file is treated as bad client input (400).
	@ExceptionHandler(HostTelemetryEmptyFile.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails hostTelemetryEmptyFileExceptionHandler(final HttpServletRequest req, final HostTelemetryEmptyFile e) {
		return handleCyviRaLocalizableException(req, e);
	}

	// Runtime-hierarchy exception reported as 500.
	@ExceptionHandler(HostDBUnknownErrorException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails hostDBWebServiceInternalServerErrorExceptionHandler(final HttpServletRequest req, final HostDBUnknownErrorException e) {
		return handleCyviRaLocalizableRuntimeException(req, e);
	}
	
	// The application's own host-authorization failure, answered 401 with details from the
	// exception.
	@ExceptionHandler(UnauthorizedHostException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	public ErrorDetails unauthorizedHostsExceptionHandler(final HttpServletRequest req, final UnauthorizedHostException e) {
		return handleCyviRaLocalizableException(req, e);
	}

	// The Shiro exception carries no localizable data, so the request and exception are logged by
	// logException and the body uses the fixed code 8000.
	@ExceptionHandler(UnauthorizedException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	public ErrorDetails unauthorizedExceptionHandler(final HttpServletRequest req, final UnauthorizedException e) {
		logException(req, e);
		return buildErrorDetails(8000);
	}

	// Same route as the handler above, with fixed code 117 and status 401.
	@ExceptionHandler(UnauthenticatedException.class)
	@ResponseStatus(HttpStatus.UNAUTHORIZED)
	public ErrorDetails unauthenticatedExceptionHandler(final HttpServletRequest req, final UnauthenticatedException e) {
		logException(req, e);
		return buildErrorDetails(117);
	}

	// Unsupported operation requests answer 400 with details from the exception.
	@ExceptionHandler(InvalidOperationRequestedException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails invalidOperationRequestedException(final HttpServletRequest req, final InvalidOperationRequestedException e) {
		return handleCyviRaLocalizableException(req, e);
	}

	// Runtime-hierarchy conflict answered 409.
	@ExceptionHandler(HostidHostnameMappingConflictException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails hostidHostnameMappingConflictException(final HttpServletRequest req, final HostidHostnameMappingConflictException e) {
		return handleCyviRaLocalizableRuntimeException(req, e);
	}

	// Runtime-hierarchy input error answered 400.
	@ExceptionHandler(InvalidInputParameterException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails invalidInputParameterException(final HttpServletRequest req, final InvalidInputParameterException e) {
		return handleCyviRaLocalizableRuntimeException(req, e);
	}

	// The JDK checked exception is answered 400 with fixed code 7651.
	@ExceptionHandler(UnsupportedEncodingException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails unsupportedEncodingException(final HttpServletRequest req, final UnsupportedEncodingException e) {
		logException(req, e);
		return buildErrorDetails(7651);
	}

	// Spring content negotiation failures: an unacceptable response type gives 406 with code 8952,
	// and an unsupported request type gives 415 with code 8953.
	@ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
	@ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
	public ErrorDetails handleHttpMediaTypeNotAcceptableException(final HttpServletRequest req, final HttpMediaTypeNotAcceptableException e) {
		logException(req, e);
		return buildErrorDetails(8952);
	}

	@ExceptionHandler(HttpMediaTypeNotSupportedException.class)
	@ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
	public ErrorDetails handleHttpMediaTypeNotSupportedException(final HttpServletRequest req, final HttpMediaTypeNotSupportedException e) {
		logException(req, e);
		return buildErrorDetails(8953);
	}

	// Spring's data integrity exception becomes 500 with fixed code 8704.
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	@ExceptionHandler(DataIntegrityViolationException.class)
	public ErrorDetails dataIntegrityViolationExceptionHandler(final HttpServletRequest req, final DataIntegrityViolationException e) {
		logException(req, e);
		return buildErrorDetails(8704);
	}

	// An OData expression that cannot be visited gives 400 with code 133, the same code the
	// catch-all uses for request body mapping failures.
	@ExceptionHandler(ExpressionVisitException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails invalidRequest(final HttpServletRequest req, final ExpressionVisitException e) {
		logException(req, e);
		return buildErrorDetails(133);
	}

	// The only handler without a request parameter, so it uses the log overload that takes just
	// the throwable and logs no request URL.
	@ExceptionHandler(NBDaoException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails handleNBDaoException(final NBDaoException daoException) {
		logCyviRaLocalizableThrowable(daoException);
		return buildErrorDetails(daoException);
	}

	// Answers 501 and chooses the code by exact message text. A message equal to the back-level
	// sentence gives 8741. Any other message gives 16, including null, because equals is called on
	// the literal.
	@ExceptionHandler(UnsupportedOperationException.class)
	@ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
	public ErrorDetails unsupportedOperationExceptionHandler(final HttpServletRequest req,
			final UnsupportedOperationException e) {
		logException(req, e);
		if ("This feature is not available for the selected back-level host.".equals(e.getMessage())) {
			return buildErrorDetails(8741);
		}
		return buildErrorDetails(16);
	}

	// The only handler routed through the NoStack helper; it answers 404.
	@ExceptionHandler(BpconfigSettingDoesNotExistException.class)
	@ResponseStatus(HttpStatus.NOT_FOUND)
	public ErrorDetails hostConfigurationSettingDoesNotExistExceptionHandler(
			final HttpServletRequest req, final BpconfigSettingDoesNotExistException e) {
		return handleCyviRaLocalizableNoStackException(req, e);
	}

	// Runtime-hierarchy conflict answered 409.
	@ExceptionHandler(BpconfigSettingAlreadyExistsException.class)
	@ResponseStatus(HttpStatus.CONFLICT)
	public ErrorDetails hostConfigurationSettingAlreadyExistExceptionHandler(
			final HttpServletRequest req, final BpconfigSettingAlreadyExistsException e) {
		return handleCyviRaLocalizableRuntimeException(req, e);
	}

	// Answered as a server error (500).
	@ExceptionHandler(BpconfigSettingDisallowServerFileEnableException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails hostConfigurationSettingDisallowServerFileEnableExceptionHandler(
			final HttpServletRequest req, final BpconfigSettingDisallowServerFileEnableException e) {
		return handleCyviRaLocalizableException(req, e);
	}

	// A malformed filter answers 400 with details from the exception.
	@ExceptionHandler(MalformedFilterException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails malformedFilterExceptionHandler(final HttpServletRequest req, final MalformedFilterException e) {
		return handleCyviRaLocalizableException(req, e);
	}

    // An unknown NB service answers 404.
    @ExceptionHandler(NBServiceDoesNotExistException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails nbServiceDoesNotExistExceptionHandler(final HttpServletRequest req, final NBServiceDoesNotExistException e) {
        return handleCyviRaLocalizableException(req, e);
    }
	
	// Runtime-hierarchy mapping failure answered 500.
	@ExceptionHandler(HostCertificatesMappingServiceException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails hostCertMappingServiceExceptionHandler(final HttpServletRequest req, final HostCertificatesMappingServiceException e) {
		return handleCyviRaLocalizableRuntimeException(req, e);
	}
	
	// Spring prefers the closest matching exception type among this advice's handlers, so this
	// runs only for exceptions no handler above matches. It has no @ResponseStatus, so the
	// returned ResponseEntity sets the status.
	@ExceptionHandler(Exception.class)
	public ResponseEntity<ErrorDetails> handleAnyException(final HttpServletRequest req, final Exception e) {
		logException(req, e);
		ErrorDetails errorDetails;
		HttpStatus httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;

		// Only the direct cause is checked. A Jackson definition, format or instantiation failure
		// wrapped once, e.g. inside a message conversion exception, gives 400 with code 133.
		// Anything else, including a Jackson failure nested deeper, gives 500 with code 130.
		if (e.getCause() instanceof InvalidDefinitionException || e.getCause() instanceof InvalidFormatException || e.getCause() instanceof ValueInstantiationException) {
			errorDetails = new ErrorDetailsBuilder().code(133).message(messageSource, Integer.toString(133)).build();
			httpStatus = HttpStatus.BAD_REQUEST;
		} else {
			errorDetails = new ErrorDetailsBuilder().code(130).message(messageSource, Integer.toString(130)).build();
		}
		// Sent with empty headers and the status chosen above.
		return new ResponseEntity<ErrorDetails>(errorDetails, new HttpHeaders(), httpStatus);
	}

	// Answered as a server error (500) with details from the exception.
	@ExceptionHandler(BprdResponseException.class)
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	public ErrorDetails bprdResponseExceptionExceptionHandler(final HttpServletRequest req, final BprdResponseException e) {
		return handleCyviRaLocalizableException(req, e);
	}
	
	// Shared by the checked localizable handlers: it logs with the request, then builds the body
	// from the exception's own data.
	private ErrorDetails handleCyviRaLocalizableException(final HttpServletRequest req, final CyviRaLocalizableException netException) {
		logCyviRaLocalizableThrowable(req, netException);
		return buildErrorDetails(netException);
	}

	// Differs from the helper above only in the inherited log method it calls.
	private ErrorDetails handleCyviRaLocalizableNoStackException(final HttpServletRequest req, final CyviRaLocalizableException netException) {
		logCyviRaLocalizableNoStackThrowable(req, netException);
		return buildErrorDetails(netException);
	}

	// A separate helper is needed because runtime localizable exceptions do not fit the checked
	// helper's parameter type; its steps are the same.
	private ErrorDetails handleCyviRaLocalizableRuntimeException(final HttpServletRequest req, final CyviRaLocalizableRuntimeException netException) {
		logCyviRaLocalizableThrowable(req, netException);
		return buildErrorDetails(netException);
	}

	// Writes two error lines: first the method and full URL, e.g. "Request URL - [GET] " followed
	// by the request URL, then the exception through the throwable overload.
	private void logException(final HttpServletRequest req, final Exception e) {
		LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
		LOGGER.error("Raised exception ", e);
	}

}
