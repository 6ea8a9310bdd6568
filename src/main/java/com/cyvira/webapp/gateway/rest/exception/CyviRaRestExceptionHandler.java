package com.cyvira.webapp.gateway.rest.exception;

import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsBuilder;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.at.identity.InvalidIdentityException;
import com.cyvira.security.rbac.exception.AuthTokenVerificationException;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.BadRequestException;
import com.cyvira.security.rbac.exception.LoopbackRedirectionException;
import com.cyvira.security.rbac.exception.SSOAuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.webapp.gateway.rest.controller.AuthorizationContextController;
import com.cyvira.webapp.gateway.rest.controller.BpjavaSessionTokenAuthenticationController;
import com.cyvira.webapp.gateway.rest.controller.CertificateAuthenticationController;
import com.cyvira.webapp.gateway.rest.controller.DeleteExpiredJWTsController;
import com.cyvira.webapp.gateway.rest.controller.LogoutController;
import com.cyvira.webapp.gateway.rest.controller.SingleSignOnAuthController;
import com.cyvira.webapp.gateway.rest.controller.UserSessionsController;
import com.cyvira.webapp.gateway.rest.controller.VxATAuthenticationController;
import com.cyvira.webapp.gateway.rest.controller.VxATUserCertAuthenticationController;
import com.cyvira.webapp.gateway.service.ocsp.OcspValidationException;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.hibernate.HibernateException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.core.convert.ConversionFailedException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 *
 * Provides centralized exception handling logic for rest apis. All exception scenarios are expected to be caught and
 * handled here so as to present a uniform response format for the clients to process exceptions.
 *
 */
@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = { BpjavaSessionTokenAuthenticationController.class,
        CertificateAuthenticationController.class,
        DeleteExpiredJWTsController.class, LogoutController.class,
        VxATAuthenticationController.class, AuthorizationContextController.class,
        UserSessionsController.class, VxATUserCertAuthenticationController.class,
        SingleSignOnAuthController.class })
@ResponseBody
public class CyviRaRestExceptionHandler extends BaseExceptionHandler {

    // Resolves the numeric codes passed to the formatter and builder into localized message text.
    @Autowired
    private MessageSource messageSource;

    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    // Shared by every handler, so each response is logged before the error body is built.
    private static final ILogger LOGGER = LoggerFactory.getLogger( CyviRaRestExceptionHandler.class );
    private static final String LOG_PREFIX = CyviRaRestExceptionHandler.class.getName() + " ";

    /**
     *
     * Custom handling for Validation Exception class.
     *
     */
    @ExceptionHandler( MethodArgumentNotValidException.class )
    @ResponseStatus( value = HttpStatus.BAD_REQUEST )
    public ErrorDetails handleValidationError( final MethodArgumentNotValidException ex ) {
        // The logger receives only the exception object here, so the field-level binding errors
        // reach the client through the response body rather than the log.
        LOGGER.error( ex );
        // 8961 is the generic invalid-request code; the binding result adds one detail entry for
        // each rejected field.
        return errorDetailsFormatter.getErrorDetails( 8961,
                "An invalid API request is encountered.", ex.getBindingResult(), messageSource );
    }

    /**
     *
     * Custom handling for service exception class.
     *
     */
    @ExceptionHandler( ServiceException.class )
    @ResponseStatus( value = HttpStatus.INTERNAL_SERVER_ERROR )
    public ErrorDetails handleServiceException( final ServiceException serviceException ) {
        // Only the exception is logged here, and its details are replaced by the generic 130 code
        // in the body.
        logCyviRaLocalizableThrowable( serviceException );
        // The client always receives code 130 and never this exception's own code or text.
        return buildErrorDetails( 130 );
    }

    /**
     * Custom handling for loopback redirection exception class.
     */
    @ExceptionHandler( LoopbackRedirectionException.class )
    @ResponseStatus( value = HttpStatus.INTERNAL_SERVER_ERROR )
    public ErrorDetails handleLoopbackRedirectionException( final LoopbackRedirectionException loopbackRedirectionException ) {
        logCyviRaLocalizableThrowable( loopbackRedirectionException );
        // Unlike the service exception handler, this one builds the body from the exception
        // itself, so its localized content reaches the client.
        return buildErrorDetails( loopbackRedirectionException );
    }

    /**
     * Invalid Data Exception Handler.
     * <P>
     *
     * @param ex Exception that occurred.
     * @return error details for the exception.
     */
    @ExceptionHandler( value = InvalidDataExeception.class )
    @ResponseStatus( value = HttpStatus.BAD_REQUEST )
    public ErrorDetails invalidDataExeceptionHandler( final InvalidDataExeception ex ) {

        // The fixed prefix makes this case easy to tell apart in the log before the exception's
        // own message is written.
        LOGGER.error( LOG_PREFIX + "Handling Invalid Data exception." );
        logCyviRaLocalizableThrowable( ex );
        return buildErrorDetails( ex );
    }

    /**
     *
     * Custom handling for miscellaneous exception classes that we get on an incorrect
     * client input. Typically, such exception are unchecked and hence need to be handled as
     * an invalid API request.
     * Please add more exception classes in case they need to be handled in the in this fashion.
     *
     */
    @ExceptionHandler( { InvocationTargetException.class, IllegalArgumentException.class,
            ClassCastException.class, ConversionFailedException.class } )
    @ResponseStatus( value = HttpStatus.BAD_REQUEST )
    public ErrorDetails handleClientSideErrors( final Throwable t ) {
        // InvocationTargetException is listed here, so a wrapped failure from a reflective call is
        // also reported as a client error with code 400, whatever its cause.
        LOGGER.error( t );

        // Every exception type listed above maps to the same invalid-request code.
        return buildErrorDetails( 8961 );
    }

    /**
     *
     * Custom handling for exception class thrown when no db records matching the request object were found.
     *
     */
    @ExceptionHandler( EmptyResultDataAccessException.class )
    @ResponseStatus( value = HttpStatus.NOT_FOUND )
    public ErrorDetails handleRecordNotFoundException( final Exception e ) {
        // Spring picks the most specific matching handler, so a no-record lookup becomes 404 here
        // instead of reaching the catch-all 500 handler.
        LOGGER.error( e );
        return buildErrorDetails( 227 );
    }

    /**
     *
     * Custom handling for Hibernate Exceptions not handled by <code>EmptyResultDataAccessException</code>
     *
     */
    @ExceptionHandler( HibernateException.class )
    @ResponseStatus( value = HttpStatus.INTERNAL_SERVER_ERROR )
    public ErrorDetails handleAnyDatabaseException( final Exception e ) {
        // Any Hibernate failure not turned into EmptyResultDataAccessException is reported with
        // the generic database code.
        LOGGER.error( e );
        return buildErrorDetails( 8958 );
    }

    /**
     *
     * Custom handling for invalid login attempt.
     *
     */
    @ExceptionHandler( AuthenticationException.class )
    @ResponseStatus( value = HttpStatus.UNAUTHORIZED )
    public ErrorDetails handleAuthenticationException( final AuthenticationException e ) {
        // Passing the exception twice logs it with its stack trace as well as its message.
        LOGGER.error( e, e );
        final ErrorDetails ed;
        // A code of zero or less means the exception carries no specific CyviRa code, so the
        // generic code 160 is used instead.
        if ( e.getNbErrorCode() > 0 ) {
            ed = buildErrorDetails( e.getNbErrorCode() );
        } else {
            ed = buildErrorDetails( 160 );
        }
        return ed;
    }

    // A failed single sign-on is reported as 401, using the code and message carried by the
    // exception.
    @ExceptionHandler( SSOAuthenticationException.class )
    @ResponseStatus( value = HttpStatus.UNAUTHORIZED )
    public ErrorDetails handleSSOAuthException( final SSOAuthenticationException e ) {
        logCyviRaLocalizableThrowable( e );
        return buildErrorDetails( e );
    }

    /**
     *
     * Custom handling for OCSP response exception.
     *
     */
    @ExceptionHandler( OcspValidationException.class )
    @ResponseStatus( value = HttpStatus.UNAUTHORIZED )
    public ErrorDetails handleOcspValidationException( final OcspValidationException e ) {

        // An OCSP certificate check failure is treated as failed authentication and gets 401, not
        // 500.
        logCyviRaLocalizableThrowable( e );
        return buildErrorDetails( e );
    }

    /**
     *
     * Custom handling for unauthorized exception
     *
     */
    @ExceptionHandler( UnauthorizedException.class )
    @ResponseStatus( value = HttpStatus.UNAUTHORIZED )
    public ErrorDetails handleUnauthorizedException( final UnauthorizedException e ) {
        // Code 8000 is returned for every authorization failure, no matter which permission was
        // missing.
        LOGGER.error( e );
        return buildErrorDetails( 8000 );
    }

    /**
     *
     * Custom handling for unauthenticated exception
     *
     */
    @ExceptionHandler( value = UnauthenticatedException.class )
    @ResponseStatus( HttpStatus.UNAUTHORIZED )
    public ErrorDetails handleUnauthenticatedException( final UnauthenticatedException e ) {

        // This uses code 160, the same fallback as AuthenticationException, so clients see the
        // same code both ways.
        LOGGER.error( e );
        return buildErrorDetails( 160 );
    }

    /**
     *
     * Custom handling for unacceptable media type within request
     *
     */
    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class )
    @ResponseStatus( HttpStatus.NOT_ACCEPTABLE )
    public ErrorDetails handleHttpMediaTypeNotAcceptableException( final HttpMediaTypeNotAcceptableException e ) {

        // Here the client asked for a response type the endpoint cannot produce; code 8952 pairs
        // with HTTP 406.
        LOGGER.error( e );
        return buildErrorDetails( 8952 );
    }

    /**
     *
     * Custom handling for unsupported media type.
     *
     */
    @ExceptionHandler( HttpMediaTypeNotSupportedException.class )
    @ResponseStatus( HttpStatus.UNSUPPORTED_MEDIA_TYPE )
    public ErrorDetails handleHttpMediaTypeNotSupportedException( final HttpMediaTypeNotSupportedException e ) {

        // Here the request body's content type is not accepted; code 8953 pairs with HTTP 415.
        LOGGER.error( e );
        return buildErrorDetails( 8953 );
    }


    /**
     * This method is for handling the security validation exceptions.
     *
     * @param e reference to CyviRaValidationException
     * @return ErrorDetails
     */
    @ExceptionHandler( CyviRaValidationException.class )
    @ResponseStatus( value = HttpStatus.BAD_REQUEST )
    public ErrorDetails handleValidationException( final CyviRaValidationException e )
    {
        // The response is built from the validation exception, so its own code and message reach
        // the client.
        LOGGER.error( e );
        return buildErrorDetails( e );
    }

    // A malformed or unresolvable identity is treated as bad input (400), not as an authentication
    // failure.
    @ExceptionHandler( InvalidIdentityException.class )
    @ResponseStatus( value = HttpStatus.BAD_REQUEST )
    public ErrorDetails handleInvalidIdentityException( final InvalidIdentityException e )
    {
        logCyviRaLocalizableThrowable( e );
        return buildErrorDetails( e );
    }

    /**
     * Handle AuthTokenVerificationException.
     * This used for exceptions from token verification
     *
     */
    @ExceptionHandler(AuthTokenVerificationException.class )
    @ResponseStatus( HttpStatus.UNAUTHORIZED )
    public ErrorDetails handleAuthTokenVerificationException( final AuthTokenVerificationException e ) {

        // The log records only the exception object, while the body carries the exception's own
        // code.
        LOGGER.error( e );
        return buildErrorDetails( e );
    }

    /**
     * Custom handling for any other exception not yet handled.
     *
     */
    @ExceptionHandler( Exception.class )
    @ResponseStatus( value = HttpStatus.INTERNAL_SERVER_ERROR )
    public ErrorDetails handleAnyException( final Exception e ) {
        // This is the catch-all for exceptions with no more specific handler; Spring prefers the
        // closest matching type, so this method's position in the class does not matter.
        LOGGER.error( e, e );
        return buildErrorDetails( 130 );
    }
    /**
     * Exception handler for intra-webapp service exceptions.
     */
    @ExceptionHandler( IntraApiServiceException.class )
    @ResponseStatus( value = HttpStatus.INTERNAL_SERVER_ERROR )
    public ErrorDetails handleServiceException( final IntraApiServiceException serviceException ) {
        // The code from the intra-API service is passed through unchanged, unlike
        // ServiceException, which always maps to 130.
        LOGGER.error( serviceException );
        return buildErrorDetails( serviceException.getNbErrorCode() );
    }


    /**
     * Handler for service is unavailable exception.
     *
     * @param e IntraApiServiceUnavailableException
     * @return message indicating service cannot be reached.
     */
    @ExceptionHandler( IntraApiServiceUnavailableException.class )
    @ResponseBody
    @ResponseStatus( HttpStatus.SERVICE_UNAVAILABLE )
    public ErrorDetails handleServiceUnavailableException( final IntraApiServiceUnavailableException e ) {
        // The upstream code is passed through, but the HTTP status is always 503 so clients can
        // tell an unreachable service from a failed one.
        LOGGER.error( e );
        return buildErrorDetails( e.getNbErrorCode() );
    }

    /**
     * Handle unreadable request messages.
     *
     * @param e reference to HttpMessageNotReadableException.
     *
     * @return new error details.
     */
    @ExceptionHandler(HttpMessageNotReadableException.class )
    @ResponseStatus( HttpStatus.BAD_REQUEST )
    public ErrorDetails handleHttpMessageNotReadableException( final HttpMessageNotReadableException e ) {
        // The most specific cause is used because it usually names the exact field or syntax error
        // in the JSON.
        LOGGER.error( e );
        // This is built by hand so the parser's message appears as an unlocalized detail under the
        // generic invalid-request code.
        return new ErrorDetailsBuilder().code( 8961 )
                .message( messageSource, String.valueOf( 8961 ) )
                .errorDetails( messageSource,
                        Arrays.asList( new CyviRaMessage[] { new LocalizedMessage( e.getMostSpecificCause()
                                .getMessage() ) } ) )
                .build();
    }

    // The response is built from the exception itself, so the specific code from the security
    // layer is kept.
    @ExceptionHandler(BadRequestException.class )
    @ResponseStatus( HttpStatus.BAD_REQUEST )
    public ErrorDetails handleBadRequestException( final BadRequestException e ) {
        logCyviRaLocalizableThrowable( e );
        return buildErrorDetails( e );
    }

}
