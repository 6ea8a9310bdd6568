/*
 * Turns exceptions escaping the listed admin controllers into ErrorDetails response bodies, with
 * each handler fixing the HTTP status for its exception type. Spring picks the handler whose
 * declared type is closest to the thrown class. So the Exception handler takes only what no other
 * matches, and InvalidFilterCriteriaException reaches its own handler rather than the
 * BadRequestException one. Localizable exceptions are passed whole to buildErrorDetails so their
 * own code and details are used, while the rest get a fixed code. Non-localizable ones are logged
 * through logException, which also records the request method and URL.
 */
package com.cyvira.rbac.security.exception;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.service.ForbiddenRequestException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.rbac.controller.AccessRuleController;
import com.cyvira.rbac.controller.ComponentTestController;
import com.cyvira.rbac.controller.DirectoryServiceController;
import com.cyvira.rbac.controller.EntityGroupController;
import com.cyvira.rbac.controller.PermissionCategoryController;
import com.cyvira.rbac.controller.PermissionController;
import com.cyvira.rbac.controller.RbacObjectTypeController;
import com.cyvira.rbac.controller.RoleController;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.exception.BadRequestException;

import javax.persistence.PersistenceException;
import javax.servlet.http.HttpServletRequest;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 * RbacAdminRestControllerExceptionHandler will intercept configured
 * exceptions and provide unified way to create HTTP error response.
 *
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = {
        RoleController.class, 
        PermissionController.class, 
        EntityGroupController.class, 
        DirectoryServiceController.class, 
        ComponentTestController.class,
        AccessRuleController.class,
        RbacObjectTypeController.class,
        PermissionCategoryController.class})
@ResponseBody
public class RbacAdminRestControllerExceptionHandler extends BaseExceptionHandler {

	private static final ILogger LOGGER = LoggerFactory
			.getLogger(RbacAdminRestControllerExceptionHandler.class);

	// Raised when a validated request body fails its constraints; the binding result is passed
	// along so the field errors appear under code 8961. Only the exception is logged, not the
	// request.
	@ExceptionHandler(MethodArgumentNotValidException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	public ErrorDetails handleValidationError(MethodArgumentNotValidException ex) {
		LOGGER.error(ex);
		BindingResult bindingResult = ex.getBindingResult();
		return buildErrorDetails(8961,
				bindingResult);
	}

	// Unlike the other localizable handlers, this one logs through the overload that takes only
	// the exception.
	@ExceptionHandler(NoEntityFoundException.class)
	@ResponseBody
	@ResponseStatus(HttpStatus.NOT_FOUND)
	protected ErrorDetails entityNotFound(HttpServletRequest req, NoEntityFoundException e) {
		logCyviRaLocalizableThrowable(e);
		return buildErrorDetails(e);
	}

	// Answers every JPA persistence failure with fixed code 8958 and status 500; the exception's
	// own message is not passed to buildErrorDetails.
	@ExceptionHandler(PersistenceException.class)
	@ResponseBody
	@ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails persistenceException(HttpServletRequest req, PersistenceException e) {
		return buildErrorDetails(8958);
	}

    // Takes BadRequestException and any subclass without a handler of its own.
    @ExceptionHandler(BadRequestException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails badRequestException(HttpServletRequest req, BadRequestException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }

	@ExceptionHandler(AccessRuleDataIntegrityException.class)
	@ResponseBody
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	protected ErrorDetails accessRuleIntegrityException(HttpServletRequest req, AccessRuleDataIntegrityException e) {
		logCyviRaLocalizableThrowable(req, e);
		return buildErrorDetails(e);
	}
	
	@ExceptionHandler(InvalidIdentityException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ResponseBody
	public ErrorDetails handleInvalidIdentityValidationError(HttpServletRequest req, InvalidIdentityException e) {
		logCyviRaLocalizableThrowable(req, e);
		return buildErrorDetails(e);
	}
	
	
	// Duplicate entities map to 409 Conflict with the exception's own code, 226 for every
	// constructor.
	@ExceptionHandler(EntityAlreadyExistsException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.CONFLICT)
	protected ErrorDetails entityAlreadyExistsException(HttpServletRequest req,EntityAlreadyExistsException e) {
		logCyviRaLocalizableThrowable(req, e);
		return buildErrorDetails(e);
	}
	
	@ExceptionHandler(ForbiddenRequestException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.FORBIDDEN)
	protected ErrorDetails restrictedDataException(HttpServletRequest req,ForbiddenRequestException e) {
		logCyviRaLocalizableThrowable(req, e);
		return buildErrorDetails(e);
	}
	
	// Shiro's authorization failure becomes 401 with fixed code 8000; the request is logged with
	// its method and URL.
	@ExceptionHandler(UnauthorizedException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
	protected ErrorDetails unauthorizedException(HttpServletRequest req,UnauthorizedException e) {
		logException(req, e);
		return buildErrorDetails(8000);
	}

    @ExceptionHandler(InvalidFilterCriteriaException.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails invalidFilterCriteriaException(HttpServletRequest req, InvalidFilterCriteriaException e) {
	    logCyviRaLocalizableThrowable(req, e);
	    return buildErrorDetails(e);
	}

	// Catch-all for anything no closer handler matches, answered with 500 and fixed code 130 after
	// logging the request and stack trace.
	@ExceptionHandler(Exception.class)
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
	protected ErrorDetails unknownException(HttpServletRequest req,Exception e) {
		logException(req, e);
		return buildErrorDetails(130);
	}
	
	@ExceptionHandler(InvalidInputException.class)
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ResponseBody
	public ErrorDetails invalidInputException(HttpServletRequest req, InvalidInputException e) {
		logCyviRaLocalizableThrowable(req, e);
		return buildErrorDetails(e);
	}
	
	// Shared by an unreadable or unconvertible request body and IdentityFilterFormatException,
	// hence the Exception parameter. Both get 400 with fixed code 8961, so any detail added to the
	// identity-filter exception is not passed on.
	@ExceptionHandler({HttpMessageNotReadableException.class, IdentityFilterFormatException.class})
	@ResponseStatus(HttpStatus.BAD_REQUEST)
	@ResponseBody
	public ErrorDetails httpMessageNotReadableHandlerException(HttpServletRequest req, Exception e) {
		logException(req, e);
		return buildErrorDetails(8961);
	}
	
	// Oversized object-group criteria become 400 with the exception's own code and details.
	@ExceptionHandler(ObjectGroupCriteriaTooLargeException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public ErrorDetails objectGroupCriteriaTooLargeException(HttpServletRequest req, ObjectGroupCriteriaTooLargeException e) {
        logCyviRaLocalizableThrowable(req, e);
        return buildErrorDetails(e);
    }
	/**
	 * Util method to log the exception
	 * 
	 * @param req    - http request object
	 * @param e      - exception object
	 */
	private void logException(HttpServletRequest req, Exception e) {
		// Writes the request line as its own entry ahead of the stack trace, so the failure can be
		// matched to the request that caused it.
		LOGGER.error("Request URL - [" + req.getMethod() + "] " + req.getRequestURL());
		LOGGER.error("Raised exception", e);
	}
}
