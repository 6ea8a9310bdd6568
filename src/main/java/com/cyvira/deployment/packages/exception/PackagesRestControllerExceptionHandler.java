/*
 * Turns exceptions thrown from PackagesController into HTTP responses whose body is an
 * ErrorDetails object. Spring picks the handler whose declared exception type is closest to the
 * thrown one. As a result, each listed exception reaches its own method, any other
 * NBDeploymentException falls to the handler for that base type, and everything else reaches the
 * final Exception handler. Most handlers log through the inherited logCyviRaLocalizableThrowable
 * and build the body from the exception itself. The UnauthorizedException and catch-all handlers
 * instead log the raw exception and send a fixed code and text through errorDetailsFormatter.
 */
package com.cyvira.deployment.packages.exception;

import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.deployment.exception.InvalidParameterException;
import com.cyvira.deployment.exception.NBDeploymentException;
import com.cyvira.deployment.packages.controller.PackagesController;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes=PackagesController.class)
@ResponseBody
public class PackagesRestControllerExceptionHandler extends BaseExceptionHandler
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(PackagesRestControllerExceptionHandler.class);

    /**
     * Used only by the UnauthorizedException and catch-all handlers, which build the body from a
     * fixed code and text rather than from the exception.
     */
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    @ExceptionHandler(value = { PackageFileDownloadNotSupportedException.class })
    @ResponseStatus(HttpStatus.NOT_IMPLEMENTED)
    public ErrorDetails packageFileDownloadNotSupportedExceptionHandler(PackageFileDownloadNotSupportedException pfdnse)
    {
        logCyviRaLocalizableThrowable(pfdnse);
        return buildErrorDetails(pfdnse);
    }
    
    /**
     * The client gets the fixed code 8000 and a fixed sentence, never the exception's own text,
     * while the full exception goes to the error log.
     */
    @ExceptionHandler(value = { UnauthorizedException.class })
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthorizedExceptionHandler(UnauthorizedException e)
    {
        LOGGER.error(e, e);
        return errorDetailsFormatter.getErrorDetails(8000, "The user does not have permission to perform the requested operation.");
    }

    @ExceptionHandler(value = { InvalidParameterException.class })
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails nbDeploymentIllegalArgumentExceptionHandler(InvalidParameterException nbdiae)
    {
        logCyviRaLocalizableThrowable(nbdiae);
        return buildErrorDetails(nbdiae);
    }

    @ExceptionHandler(value = { PackageAlreadyExistsException.class })
    @ResponseStatus(HttpStatus.CONFLICT)
    protected ErrorDetails packageAlreadyExistsExceptionHandler(PackageAlreadyExistsException paee)
    {
        logCyviRaLocalizableThrowable(paee);
        return buildErrorDetails(paee);
    }

    /**
     * This handler and the one for PackageFileNotFoundException below both answer with 404.
     */
    @ExceptionHandler(value = { PackageNotFoundException.class })
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails packageNotFoundExceptionHandler(PackageNotFoundException pnfe)
    {
        logCyviRaLocalizableThrowable(pnfe);
        return buildErrorDetails(pnfe);
    }
    
    @ExceptionHandler(value = { PackageFileNotFoundException.class })
    @ResponseStatus(HttpStatus.NOT_FOUND)
    protected ErrorDetails packageFileNotFoundException(PackageFileNotFoundException pftnfe)
    {
        logCyviRaLocalizableThrowable(pftnfe);
        return buildErrorDetails(pftnfe);
    }
    
    @ExceptionHandler(value = { PackageMetadataDaoException.class })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails packageMetadataDaoExceptionHandler(PackageMetadataDaoException pmde)
    {
        logCyviRaLocalizableThrowable(pmde);
        return buildErrorDetails(pmde);
    }

    @ExceptionHandler(value = { PackageRepositoryDaoException.class })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails packageRepositoryDaoExceptionHandler(PackageRepositoryDaoException prde)
    {
        logCyviRaLocalizableThrowable(prde);
        return buildErrorDetails(prde);
    }

    @ExceptionHandler(value = { PackagesServiceException.class })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails packagesServiceExceptionHandler(PackagesServiceException pse)
    {
        logCyviRaLocalizableThrowable(pse);
        return buildErrorDetails(pse);
    }

    /**
     * Receives NBDeploymentException subclasses that have no closer handler above. For example,
     * NoRepositoryRootDirectoryException ends up here and is returned as 500 with a body built
     * from the exception.
     */
    @ExceptionHandler(value = { NBDeploymentException.class })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleAnyNBDeploymentException(NBDeploymentException nbde)
    {
        logCyviRaLocalizableThrowable(nbde);
        return buildErrorDetails(nbde);
    }

    /**
     * Last resort for anything not matched above. It sends the fixed value 130 with generic text,
     * the same value that PackagesServiceException and PackageRepositoryDaoException pass to their
     * superclass.
     */
    @ExceptionHandler(value = { Exception.class })
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    protected ErrorDetails handleAnyException(Exception exc)
    {
        LOGGER.error(exc, exc);
        return errorDetailsFormatter.getErrorDetails(130, "system error occurred");
    }
}
