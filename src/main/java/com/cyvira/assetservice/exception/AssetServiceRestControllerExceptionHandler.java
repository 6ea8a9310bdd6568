/*
 * Turns the five asset-service exception types thrown from AssetServiceController into
 * ErrorDetails response bodies, each with its own HTTP status. Every handler logs the exception at
 * error level and then builds ErrorDetails from a fixed numeric code, a localized message, and the
 * exception's argument message map and error details. The message is looked up in the
 * messageSource inherited from BaseExceptionHandler, using the locale of the current request.
 * Because this advice is limited to that one controller and given the highest precedence, its
 * handlers are chosen before any more general advice.
 */
package com.cyvira.assetservice.exception;

import com.cyvira.assetservice.api.exception.BadArgumentException;
import com.cyvira.assetservice.api.exception.BadStateException;
import com.cyvira.assetservice.api.exception.DataAccessException;
import com.cyvira.assetservice.api.exception.NoDataException;
import com.cyvira.assetservice.api.exception.NoPermissionException;
import com.cyvira.assetservice.controller.AssetServiceController;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = AssetServiceController.class)
@ResponseBody
public class AssetServiceRestControllerExceptionHandler extends BaseExceptionHandler
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceRestControllerExceptionHandler.class);

    /**
     * Argument errors are the only case reported as a client error (400). The bad-state and
     * data-access cases below are reported as 500.
     */
    @ExceptionHandler(BadArgumentException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails handleValidationError(BadArgumentException ex)
    {
        LOGGER.error(ex);
        // The empty argument array means the message takes no placeholders. The exception's own
        // message is the default text that getMessage returns when the key has no entry for the
        // locale.
        return new ErrorDetails(
                8961,
                messageSource.getMessage("assetservice.provider.error.BadParam",
                        new Object[]{},
                        ex.getMessage(),
                        LocaleContextHolder.getLocale()),
                ex.getArgumentMessageMap(),
                ex.getErrorDetails()
        );
    }

    /**
     * An invalid internal state is reported as a server error (500) with code 130, not as a client
     * error.
     */
    @ExceptionHandler(BadStateException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleBadStateError(BadStateException ex)
    {
        LOGGER.error(ex);
        return new ErrorDetails(
                130,
                messageSource.getMessage("assetservice.provider.error.BadState",
                        new Object[]{},
                        ex.getMessage(),
                        LocaleContextHolder.getLocale()),
                ex.getArgumentMessageMap(),
                ex.getErrorDetails()
        );
    }

    /**
     * Data access failures are also reported as 500, but code 8958 sets them apart from bad-state
     * errors.
     */
    @ExceptionHandler(DataAccessException.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails handleDataAccessError(DataAccessException ex)
    {
        LOGGER.error(ex);
        return new ErrorDetails(
                8958,
                messageSource.getMessage("assetservice.provider.error.DataAccessError",
                        new Object[]{},
                        ex.getMessage(),
                        LocaleContextHolder.getLocale()),
                ex.getArgumentMessageMap(),
                ex.getErrorDetails()
        );
    }

    /**
     * Missing data produces 404 with code 9944.
     */
    @ExceptionHandler(NoDataException.class)
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails handleNoDataError(NoDataException ex)
    {
        LOGGER.error(ex);
        return new ErrorDetails(
                9944,
                messageSource.getMessage("assetservice.provider.error.NoDataError",
                        new Object[]{},
                        ex.getMessage(),
                        LocaleContextHolder.getLocale()),
                ex.getArgumentMessageMap(),
                ex.getErrorDetails()
        );
    }

    /**
     * A missing permission produces 403 with code 8000.
     */
    @ExceptionHandler(NoPermissionException.class)
    @ResponseStatus(HttpStatus.FORBIDDEN)
    public ErrorDetails handleNoPermissionError(NoPermissionException ex)
    {
        LOGGER.error(ex);
        return new ErrorDetails(
                8000,
                messageSource.getMessage("assetservice.provider.error.NoPermissionError",
                        new Object[]{},
                        ex.getMessage(),
                        LocaleContextHolder.getLocale()),
                ex.getArgumentMessageMap(),
                ex.getErrorDetails()
        );
    }
}
