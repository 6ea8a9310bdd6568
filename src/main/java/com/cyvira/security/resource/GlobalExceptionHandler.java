/*
 * Turns exceptions thrown by the listed REST controllers into HTTP error responses. Spring picks a
 * handler by exception type, and @ResponseStatus sets the status. The handler logs the failure and
 * builds an ErrorDetails body in one of three ways: from the exception itself, from a fixed
 * numeric code, or from a code plus the exception message through the injected
 * ErrorDetailsFormatter. Most handlers return that body for Spring to serialize. Three are void:
 * they take the HttpServletResponse and write the body themselves, two as JSON through
 * buildResponse and one as plain text. No handler keeps per-request state in the class.
 */
package com.cyvira.security.resource;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.ValueInstantiationException;
import com.cyvira.auditing.exception.AuditFailedException;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.emminterface.exception.NBException;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.handler.BaseExceptionHandler;
import com.cyvira.exception.handler.ErrorDetailsFormatter;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.kmip.exception.NBKMIPException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbkms.exception.NBKMSServerException;
import com.cyvira.nbsl.exception.NBSLException;
import com.cyvira.security.apikeys.exception.ApiKeyAlreadyExpiredException;
import com.cyvira.security.apikeys.exception.ApiKeyGenericException;
import com.cyvira.security.apikeys.resource.ApiKeyResource;
import com.cyvira.security.audit.exception.GenericAuditException;
import com.cyvira.security.audit.resource.AuditLogsController;
import com.cyvira.security.cacertificate.exception.CaCertGenericException;
import com.cyvira.security.cacertificate.exception.CaCertNotFoundException;
import com.cyvira.security.cacertificate.exception.InvalidCaCertException;
import com.cyvira.security.cacertificate.resource.CaCertificateResource;
import com.cyvira.security.certificate.crl.exception.CRLException;
import com.cyvira.security.certificate.crl.exception.CRLPkixUnavailableException;
import com.cyvira.security.certificate.crl.exception.CRLServerErrorException;
import com.cyvira.security.certificate.crl.exception.CRLUnavailableException;
import com.cyvira.security.certificate.exception.CertificateIDDoesNotExistException;
import com.cyvira.security.certificate.exception.CertificateSecurityException;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.exception.SubjectNameFormatException;
import com.cyvira.security.certificate.resource.CertificateResource;
import com.cyvira.security.certificate.resource.ExternalCertResource;
import com.cyvira.security.certificateauthorities.exception.NbcaActivateTrustPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaActivationException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundException;
import com.cyvira.security.certificateauthorities.exception.NbcaCANotFoundInNbException;
import com.cyvira.security.certificateauthorities.exception.NbcaCompleteRenewalPendingException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecomCAInvalidStateException;
import com.cyvira.security.certificateauthorities.exception.NbcaDecommissionException;
import com.cyvira.security.certificateauthorities.exception.NbcaGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateAfterActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInitiateCAMigrationException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePostInitiateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreActivateException;
import com.cyvira.security.certificateauthorities.exception.NbcaInvalidStatePreCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationCompleteException;
import com.cyvira.security.certificateauthorities.exception.NbcaMigrationNotInProgressException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostActiGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostCompltGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaPostInitGetMigrationSummaryException;
import com.cyvira.security.certificateauthorities.exception.NbcaSyncMigrationDBException;
import com.cyvira.security.certificateauthorities.resource.NbcaResource;
import com.cyvira.security.credentials.resource.CredentialsResource;
import com.cyvira.security.domains.resource.DomainController;
import com.cyvira.security.exception.ApplianceGenericException;
import com.cyvira.security.exception.CASettingUnavailableException;
import com.cyvira.security.exception.EntityAlreadyExistsException;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.FilterFormatException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.GetMasterServerInfoException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.KMSCommunicationException;
import com.cyvira.security.exception.KMSException;
import com.cyvira.security.exception.NBConnectionException;
import com.cyvira.security.exception.PwdValidationFailedException;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;
import com.cyvira.security.exception.UnknownResourceException;
import com.cyvira.security.kms.resource.KMSConfigResource;
import com.cyvira.security.passphraseconstraints.exception.PassphConsMinimumConstraintsExceedException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsNoAttributeErrorException;
import com.cyvira.security.passphraseconstraints.exception.PassphConsWorkflowNotFoundException;
import com.cyvira.security.passphraseconstraints.resource.PassphraseConstraintsResource;
import com.cyvira.security.property.resource.PropertyResource;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.sso.resource.IdpConfigResource;
import com.cyvira.security.sso.resource.SamlCertConfigResource;
import com.cyvira.security.sso.resource.SamlECACertConfigResource;
import com.cyvira.security.test.resource.TestResource;
import com.cyvira.security.token.resource.TokenResource;
import com.cyvira.security.trustversions.exception.TrustVersionDoesNotExistException;
import com.cyvira.security.trustversions.resource.TrustVersionsResource;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.olingo.server.api.uri.queryoption.expression.ExpressionVisitException;
import org.apache.shiro.authz.UnauthenticatedException;
import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.http.HttpStatus;
import org.springframework.transaction.CannotCreateTransactionException;
import org.springframework.transaction.TransactionTimedOutException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Order(Ordered.HIGHEST_PRECEDENCE) // before the catch-all exception/handler/WebServiceControllerExceptionHandler
@ControllerAdvice(assignableTypes = {ApiKeyResource.class, AuditLogsController.class, CaCertificateResource.class, CertificateResource.class, CredentialsResource.class, DomainController.class, ExternalCertResource.class, NbcaResource.class, TrustVersionsResource.class, PropertyResource.class, TestResource.class, TokenResource.class, KMSConfigResource.class, IdpConfigResource.class, PassphraseConstraintsResource.class, SamlCertConfigResource.class, SamlECACertConfigResource.class})
public class GlobalExceptionHandler extends BaseExceptionHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(GlobalExceptionHandler.class);
    // Evaluates to the fully qualified class name plus one space, so a log line reads like
    // "com.cyvira.security.resource.GlobalExceptionHandler Handling generic exception.".
    private static final String LOG_PREFIX = GlobalExceptionHandler.class.getName() + " ";

    // Injected by Spring. Only three handlers use it, the ones that pair a code with the exception
    // message: auditFailedExceptionHandler, invalidRequest and aApplianceGenericExceptionHandler.
    @Autowired
    private ErrorDetailsFormatter errorDetailsFormatter;

    // Sends 400. Like most handlers here, it logs a fixed description line, then lets the
    // inherited logCyviRaLocalizableThrowable log the exception's own details. It returns a body
    // built from the exception by the inherited buildErrorDetails rather than from a fixed code.
    @ExceptionHandler({InvalidDataExeception.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public ErrorDetails invalidDataExeceptionHandler(InvalidDataExeception ex) {
        LOGGER.error(LOG_PREFIX + "Handling Invalid Data exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // A failed passphrase validation becomes a 400, with the body built from the exception.
    @ExceptionHandler({PwdValidationFailedException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    public ErrorDetails pValidationFailedExceptionHandler(PwdValidationFailedException ex) {
        LOGGER.error(LOG_PREFIX + "Passphrase validation failed.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // ServiceException from the rbac package maps to 500 and is otherwise handled the same way as
    // the data and passphrase cases above.
    @ExceptionHandler({ServiceException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails serviceExceptionHandler(ServiceException ex) {
        LOGGER.error(LOG_PREFIX + "Handling VxAt exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Sends 404 for UnknownResourceException, with the body taken from the exception.
    @ExceptionHandler({UnknownResourceException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ResponseBody
    public ErrorDetails unknownExceptionHandler(UnknownResourceException ex) {
        LOGGER.error(LOG_PREFIX + "Handling unknown exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // GenericException and GenericCAException are both listed here, so both end in a 500 produced
    // by this single method.
    @ExceptionHandler({GenericException.class, GenericCAException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails genericExceptionHandler(GenericException ex) {
        LOGGER.error(LOG_PREFIX + "Handling generic exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Appends the exception's text to the log line. The body comes from the fixed code 5908
    // instead of the exception, so the exception's own text does not go into the body.
    @ExceptionHandler({InterruptedException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails interruptedExceptionHandler(InterruptedException ex) {
        LOGGER.error(LOG_PREFIX + "Handling interrupted exception." + ex);
        return buildErrorDetails(5908);
    }

    @ExceptionHandler({EntityAlreadyExistsException.class})
    @ResponseStatus(HttpStatus.CONFLICT)
    @ResponseBody
    public ErrorDetails entityAlreadyExistsExceptionHandler(EntityAlreadyExistsException ex) {
        LOGGER.error(LOG_PREFIX + "Handling entity already exists exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    @ExceptionHandler({EntityDoesnotExistException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ResponseBody
    public ErrorDetails entityDoesnotExistsHandler(EntityDoesnotExistException ex) {
        LOGGER.error(LOG_PREFIX + "Handling entity does not exist exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    @ExceptionHandler({CertificateIDDoesNotExistException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ResponseBody
    public ErrorDetails uuidToTpcaCertMappingDoesnotExistsHandler(CertificateIDDoesNotExistException ex) {
        LOGGER.error(LOG_PREFIX + "Handling entity does not exist exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Both transaction failures send body code 8625, but with different statuses. This one sends
    // 503 because no transaction could be opened; the handler below sends 408 for a timeout.
    @ExceptionHandler({CannotCreateTransactionException.class})
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    @ResponseBody
    public ErrorDetails cannotCreateTransactionExceptionHandler(CannotCreateTransactionException ex) {
        LOGGER.error(LOG_PREFIX + "Handling can not create transaction exception." + ex);
        return buildErrorDetails(8625);
    }

    // Shares code 8625 with cannotCreateTransactionExceptionHandler; only the 408 status tells the
    // two cases apart for a client.
    @ExceptionHandler({TransactionTimedOutException.class})
    @ResponseStatus(HttpStatus.REQUEST_TIMEOUT)
    @ResponseBody
    public ErrorDetails transactionTimedOutExceptionHandler(TransactionTimedOutException ex) {
        LOGGER.error(LOG_PREFIX + "Handling transaction timeout exception." + ex);
        return buildErrorDetails(8625);
    }

    // Constraint violations from the data layer send 500 with the fixed code 8958. The exception
    // text is passed only to the log.
    @ExceptionHandler({DataIntegrityViolationException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails dataIntegrityViolationExceptionHandler(DataIntegrityViolationException ex) {
        LOGGER.error(LOG_PREFIX + "Handling data integrity violation exception." + ex);
        return buildErrorDetails(8958);
    }

    // Maps certificate security failures to 401, not 403.
    @ExceptionHandler({CertificateSecurityException.class})
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    @ResponseBody
    public ErrorDetails certificateSecurityExceptionHandler(CertificateSecurityException ex) {
        LOGGER.error(LOG_PREFIX + "Handling certificate security exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Audit failures of the security audit package send 500. AuditFailedException from the
    // auditing package has its own handler further down.
    @ExceptionHandler({GenericAuditException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails genericAuditExceptionHandler(GenericAuditException ex) {
        LOGGER.error(LOG_PREFIX + "Handling audit exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Unlike its neighbours it writes no prefixed description line; logCyviRaLocalizableThrowable
    // does all the logging.
    @ExceptionHandler({NBSLException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails nBSLExceptionHandler(NBSLException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Declared void with the servlet response as a parameter, so Spring treats the response as
    // handled and the body is whatever buildResponse writes, despite @ResponseBody. The status is
    // set before writing because, once the writer flushes and commits the response, later status
    // changes have no effect.
    @ExceptionHandler({UnauthorizedException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected void unauthorizedExceptionHandler(UnauthorizedException ex, HttpServletResponse response) {
        LOGGER.error(LOG_PREFIX + "Handling unauthorized exception." + ex);
        // The fixed code 8000 is used, not the exception, so the Shiro message stays in the log.
        ErrorDetails errorDetails = buildErrorDetails(8000);
        response.setStatus(HttpStatus.UNAUTHORIZED.value());
        buildResponse(response, errorDetails);
    }

    // Returns the body instead of writing it, unlike unauthorizedExceptionHandler. Spring's
    // message converters therefore pick the body format from the request's Accept header. The body
    // uses the fixed code 117.
    @ExceptionHandler({UnauthenticatedException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    protected ErrorDetails unauthenticatedExceptionHandler(UnauthenticatedException ex) {
        LOGGER.error(LOG_PREFIX + "Handling authenticated exception." + ex);
        return buildErrorDetails(117);
    }

    // A CRL failure is reported as 401, built from the exception.
    @ExceptionHandler({CRLException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorDetails crlException(CRLException ex) {
        LOGGER.error(LOG_PREFIX + "Handling crl exception");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // A missing CRL also sends 401. The trailing ": " in the message has nothing appended to it,
    // because the details come from logCyviRaLocalizableThrowable.
    @ExceptionHandler({CRLUnavailableException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorDetails crlUnavailableException(CRLUnavailableException ex) {
        LOGGER.error(LOG_PREFIX + "Handling crl does not exist exception: ");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Void and without @ResponseBody: it sets 503 and writes the JSON body itself through
    // buildResponse. Under HTTP, Retry-After "10" tells the client it may retry after ten seconds.
    // Status and header are set before the body so that they are still in effect when the write
    // commits the response.
    @ExceptionHandler({CRLPkixUnavailableException.class})
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public void crlPkixDoesNotExistExceptionHandlerBytes(CRLPkixUnavailableException ex, HttpServletResponse response) {
        LOGGER.error(LOG_PREFIX + "Handling crl pkix does not exist exception");
        logCyviRaLocalizableThrowable(ex);
        response.setStatus(HttpStatus.SERVICE_UNAVAILABLE.value());
        response.setHeader("Retry-After", "10");
        ErrorDetails errorDetails = buildErrorDetails(ex);
        buildResponse(response, errorDetails);
    }

    // Writes plain text instead of JSON through the response writer and sets no content type. It
    // takes no Retry-After header, unlike the PKIX handler above.
    @ExceptionHandler({CRLServerErrorException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public void crlServerErrorExceptionHandler(CRLServerErrorException ex, HttpServletResponse response) {
        LOGGER.error(LOG_PREFIX + "Handling crl server exception");
        logCyviRaLocalizableThrowable(ex);
        // Any failure while building the details or writing is caught and only logged; whatever
        // was already written stays in the response.
        try {
            ErrorDetails errorDetails = buildErrorDetails(ex);
            // For a details message M and an exception error code C, the body is "Error message: M
            // Status: C". Here "Status" is the exception's code, not the HTTP status.
            response.getWriter().write("Error message: " + errorDetails.getErrorMessage() + " Status: " + ex.getErrorCode());
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }

    // A lost connection sends 500 with the body built from the exception.
    @ExceptionHandler({NBConnectionException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails nbConnectionExceptionHandler(NBConnectionException ex) {
        LOGGER.error(LOG_PREFIX + "Handling NBConnectionException.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Bypasses the inherited builders: the formatter receives the fixed code 362 together with the
    // exception's message. The whole exception is logged first by concatenation.
    @ExceptionHandler({AuditFailedException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails auditFailedExceptionHandler(AuditFailedException ex) {
        LOGGER.error(LOG_PREFIX + "Handling AuditFailedException." + ex);
        return this.errorDetailsFormatter.getErrorDetails(362, ex.getMessage());
    }

    // Every NBException sends 500 with the fixed code 8611, whatever its details. Those details
    // appear only in the log.
    @ExceptionHandler({NBException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails nbExceptionHandler(NBException ex) {
        LOGGER.error(LOG_PREFIX + "Handling NBException." + ex);
        return buildErrorDetails(8611);
    }

    // Reported as 400. The throwable is logged directly with no prefix or description line.
    @ExceptionHandler({GetMasterServerInfoException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails getMasterServerInfoExceptionHandler(GetMasterServerInfoException e) {
        LOGGER.error(e);
        return buildErrorDetails(e);
    }

    // NBKMIP failures send 500 with the body from the exception, logged without the prefix.
    @ExceptionHandler({NBKMIPException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbKmipExceptionHandler(NBKMIPException e) {
        LOGGER.error(e);
        return buildErrorDetails(e);
    }

    // KMSException sends 400, in contrast with the 500 for NBKMIPException above and the 422 for
    // KMSCommunicationException below.
    @ExceptionHandler({KMSException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails kMSExceptionHandler(KMSException e) {
        LOGGER.error(e);
        return buildErrorDetails(e);
    }

    // Jackson throws this when it cannot create a value from the request JSON, for example when a
    // creator throws. It sends 400 with the fixed code 133 alone; invalidRequest pairs the same
    // code with the message.
    @ExceptionHandler({ValueInstantiationException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails valueInstantiationExceptionHandler(ValueInstantiationException e) {
        LOGGER.error(e);
        return buildErrorDetails(133);
    }

    // Spring raises this when no converter can produce a representation the request's Accept
    // header allows; it sends 406 with code 8952.
    @ExceptionHandler({HttpMediaTypeNotAcceptableException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.NOT_ACCEPTABLE)
    public ErrorDetails handleHttpMediaTypeNotAcceptableException(HttpMediaTypeNotAcceptableException e) {
        LOGGER.error(e);
        return buildErrorDetails(8952);
    }

    // Raised when the request's Content-Type is not supported by the target method; it sends 415
    // with code 8953.
    @ExceptionHandler({HttpMediaTypeNotSupportedException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNSUPPORTED_MEDIA_TYPE)
    public ErrorDetails handleHttpMediaTypeNotSupportedException(HttpMediaTypeNotSupportedException e) {
        LOGGER.error(e);
        return buildErrorDetails(8953);
    }

    // The rbac AuthenticationException sends 401 with the fixed code 160, separate from Shiro's
    // UnauthenticatedException, which uses 117.
    @ExceptionHandler({AuthenticationException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNAUTHORIZED)
    public ErrorDetails handleAuthenticationExceptionHandler(AuthenticationException e) {
        LOGGER.error(e);
        return buildErrorDetails(160);
    }

    // The parameter is declared as Exception because two unrelated types arrive here: Olingo
    // expression errors and any IllegalArgumentException. Because IllegalArgumentException is
    // broad, any such exception from these controllers without a closer handler ends as 400. The
    // exception's message is passed together with code 133.
    @ExceptionHandler({ExpressionVisitException.class, IllegalArgumentException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidRequest(Exception e) {
        LOGGER.error(e);
        return this.errorDetailsFormatter.getErrorDetails(133, e.getMessage());
    }

    // A malformed certificate subject name sends 400, with no prefixed description line.
    @ExceptionHandler({SubjectNameFormatException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidSubject(SubjectNameFormatException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Any IOException from these controllers, including subclasses without a closer handler, sends
    // 500 with the fixed code 130.
    @ExceptionHandler({IOException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails ioExceptionHandler(IOException e) {
        LOGGER.error(e);
        return buildErrorDetails(130);
    }

    // Sends 409 with the fixed code 9355. The exception is logged but does not shape the body.
    @ExceptionHandler({ApiKeyAlreadyExpiredException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.CONFLICT)
    public ErrorDetails apiKeyAlreadyExpiredExceptionHandler(ApiKeyAlreadyExpiredException e) {
        LOGGER.error(e);
        return buildErrorDetails(9355);
    }

    // API key failures other than expiry send 500 with the body built from the exception.
    @ExceptionHandler({ApiKeyGenericException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails apiKeyGenericExceptionHandler(ApiKeyGenericException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A general CA certificate failure sends 500.
    @ExceptionHandler({CaCertGenericException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails caCertGenericExceptionHandler(CaCertGenericException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // An invalid CA certificate sends 422: the request was readable, but its certificate content
    // was rejected.
    @ExceptionHandler({InvalidCaCertException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
    public ErrorDetails invalidCaCertExceptionHandler(InvalidCaCertException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A CA certificate that was not found sends 404.
    @ExceptionHandler({CaCertNotFoundException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails caCertNotFoundExceptionHandler(CaCertNotFoundException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Sends 503 when a CA setting cannot be obtained, with the body built from the exception.
    @ExceptionHandler({CASettingUnavailableException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public ErrorDetails caSettingUnavailableExceptionHandler(CASettingUnavailableException ex) {
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // The only handler that takes the code from the exception at runtime and not as a constant. It
    // passes both that code and the message to the formatter.
    @ExceptionHandler({ApplianceGenericException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.SERVICE_UNAVAILABLE)
    public ErrorDetails aApplianceGenericExceptionHandler(ApplianceGenericException ex) {
        LOGGER.error(ex);
        return this.errorDetailsFormatter.getErrorDetails(ex.getErrorCode(), ex.getMessage());
    }

    // An invalid input from the service layer sends 400, with a description line followed by the
    // exception's own logging.
    @ExceptionHandler({InvalidInputException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails invalidInputExeceptionHandler(InvalidInputException e) {
        LOGGER.error(LOG_PREFIX + "Handling Invalid Input exception");
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Passes the exception twice to the logger, then builds the 400 body from it.
    @ExceptionHandler({CyviRaValidationException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    protected ErrorDetails validationExceptionHandler(CyviRaValidationException e) {
        LOGGER.error(e, e);
        return buildErrorDetails(e);
    }

    // In the NBCA migration group, failures to reach a required state after a step (post-initiate,
    // post-activate, post-complete) send 500. A wrong state before a step (pre-activate,
    // pre-complete) or a pending prerequisite sends 400. Some of these handlers pass the exception
    // as a second logger argument, and others concatenate it into the message.
    @ExceptionHandler({NbcaInitiateCAMigrationException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaInitiateCAMigrationExceptionHandler(NbcaInitiateCAMigrationException e) {
        LOGGER.error(LOG_PREFIX + "Handling Initiate CA Migration exception: ", e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaInvalidStatePostInitiateException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaInvalidStatePostInitiateExceptionHandler(NbcaInvalidStatePostInitiateException e) {
        LOGGER.error(LOG_PREFIX + "Handling Initiate CA Migration exception, invalid post-initiate state: ", e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaActivationException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaActivateCAExceptionHandler(NbcaActivationException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA activate CA exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // The 400 here, rather than 500, marks a request made while the CA was not in a state that
    // allows activation.
    @ExceptionHandler({NbcaInvalidStatePreActivateException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaInvalidStatePreActivateExceptionHandler(NbcaInvalidStatePreActivateException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA activate CA exception, for invalid pre-activate state: ", e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaInvalidStatePostActivateException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaInvalidStatePostActivateExceptionHandler(NbcaInvalidStatePostActivateException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA activate CA exception, for invalid post-activate state: ", e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaInvalidStatePreCompleteException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaInvalidStatePreCompleteExceptionHandler(NbcaInvalidStatePreCompleteException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA complete CA exception, for invalid pre-complete state: ", e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaInvalidStatePostCompleteException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaInvalidStatePostCompleteExceptionHandler(NbcaInvalidStatePostCompleteException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA complete CA exception, for invalid post-complete state: ", e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A failed decommission sends 500; NbcaDecomCAInvalidStateException below covers a wrong state
    // for decommissioning with 400.
    @ExceptionHandler({NbcaDecommissionException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaDecommissionCAExceptionHandler(NbcaDecommissionException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA decommission CA exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaMigrationCompleteException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaMigrationCompleteExceptionHandler(NbcaMigrationCompleteException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA complete CA exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Requesting an action when no migration is running sends 400.
    @ExceptionHandler({NbcaMigrationNotInProgressException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaMigrationNotInProgressExceptionHandler(NbcaMigrationNotInProgressException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA migration not in progress exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Sends 404 when the CA is not found, whereas NbcaCANotFoundInNbException below sends 500.
    @ExceptionHandler({NbcaCANotFoundException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails nbcaCANotFoundExceptionHandler(NbcaCANotFoundException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA not found exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaCANotFoundInNbException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaCANotFoundInNbExceptionHandler(NbcaCANotFoundInNbException e) {
        LOGGER.error(LOG_PREFIX + "Handling NBCA not found in CyviRa exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // This handler and the next three cover failures to read the migration summary at different
    // stages; all four send 500 and differ only in the log line.
    @ExceptionHandler({NbcaGetMigrationSummaryException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaGetMigrationSummaryExceptionHandler(NbcaGetMigrationSummaryException e) {
        LOGGER.error(LOG_PREFIX + "Handling Get NBCA migration summary exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaPostActiGetMigrationSummaryException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaPostActiGetMigrationSummaryExceptionHandler(NbcaPostActiGetMigrationSummaryException e) {
        LOGGER.error(LOG_PREFIX + "Handling Post Activation get NBCA migration summary exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaPostCompltGetMigrationSummaryException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaPostCompleteGetMigrationSummaryExceptionHandler(NbcaPostCompltGetMigrationSummaryException e) {
        LOGGER.error(LOG_PREFIX + "Handling Post completion get NBCA migration summary exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaPostInitGetMigrationSummaryException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ErrorDetails nbcaPostInitGetMigrationSummaryExceptionHandler(NbcaPostInitGetMigrationSummaryException e) {
        LOGGER.error(LOG_PREFIX + "Handling Post initiation get NBCA migration summary exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A pending trust activation is a precondition not yet met, so it sends 400.
    @ExceptionHandler({NbcaActivateTrustPendingException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaActivateTrustPendingExceptionHandler(NbcaActivateTrustPendingException e) {
        LOGGER.error(LOG_PREFIX + "Handling Activate trust pending exception exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A pending renewal blocks completion and likewise sends 400.
    @ExceptionHandler({NbcaCompleteRenewalPendingException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaCompleteRenewalPendingExceptionHandler(NbcaCompleteRenewalPendingException e) {
        LOGGER.error(LOG_PREFIX + "Handling complete renewal pending exception exception: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    @ExceptionHandler({NbcaDecomCAInvalidStateException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaDecomCAInvalidStateExceptionHandler(NbcaDecomCAInvalidStateException e) {
        LOGGER.error(LOG_PREFIX + "Handling invalid CA state exception while decommissioning: " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // The builder yields one line: the prefix, then "The current NBCA is in activated state, hence
    // a new migration cannot be initiated". The status is 400.
    @ExceptionHandler({NbcaInitiateAfterActivateException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails nbcaNbcaInitiateAfterActivateExceptionHandler(NbcaInitiateAfterActivateException e) {
        LOGGER.error(new StringBuilder().append(LOG_PREFIX).append("The current NBCA is in activated state,").append(" hence a new migration cannot be initiated").toString());
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A trust version that does not exist sends 404, with the body from the exception.
    @ExceptionHandler({TrustVersionDoesNotExistException.class})
    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ResponseBody
    public ErrorDetails trustVersionDoesNotExistsHandler(TrustVersionDoesNotExistException ex) {
        LOGGER.error(LOG_PREFIX + "Handling trust version does not exist exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // A failed migration database sync sends 500.
    @ExceptionHandler({NbcaSyncMigrationDBException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails syncMigrationDBFailedHandler(NbcaSyncMigrationDBException ex) {
        LOGGER.error(LOG_PREFIX + "Sync migration DB failed exception.");
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Logs the concatenated exception and its localizable details, then sends 500.
    @ExceptionHandler({NBKMSServerException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails nBKMSServerExceptionHandler(NBKMSServerException ex) {
        LOGGER.error(LOG_PREFIX + "Handling NBKMS exception." + ex);
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // An unparseable filter query parameter sends 400. Olingo expression errors go to
    // invalidRequest instead.
    @ExceptionHandler({FilterFormatException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails filterFormatExceptionHandler(FilterFormatException e) {
        LOGGER.error(LOG_PREFIX + "Invalid filter query parameter. " + e);
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // KMS communication failures send 422, with the body from the exception and no description
    // line.
    @ExceptionHandler({KMSCommunicationException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.UNPROCESSABLE_ENTITY)
    public ErrorDetails kmsCommunicationExceptionHandler(KMSCommunicationException e) {
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // A missing passphrase-constraints workflow sends 404.
    @ExceptionHandler({PassphConsWorkflowNotFoundException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.NOT_FOUND)
    public ErrorDetails passphraseWorkflowNotFoundExceptionHandler(PassphConsWorkflowNotFoundException e) {
        LOGGER.error(LOG_PREFIX + "Workflow not found exception");
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Sends 400 when the per-category minimums add up to more than the minimum passphrase length.
    @ExceptionHandler({PassphConsMinimumConstraintsExceedException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails passphraseMinimumConstraintsExceedExceptionHandler(PassphConsMinimumConstraintsExceedException e) {
        LOGGER.error(LOG_PREFIX + "Sum of minimum constraints exceed the minimum passphrase length");
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // Sends 400 when the request body carried no constraint attributes.
    @ExceptionHandler({PassphConsNoAttributeErrorException.class})
    @ResponseBody
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    public ErrorDetails passphraseNoAttributeErrorExceptionHandler(PassphConsNoAttributeErrorException e) {
        LOGGER.error(LOG_PREFIX + "No attributes passed in request body");
        logCyviRaLocalizableThrowable(e);
        return buildErrorDetails(e);
    }

    // SAML certificate configuration failures send 500, with the exception passed to the logger.
    @ExceptionHandler({SamlCertConfigException.class})
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    @ResponseBody
    public ErrorDetails samlCertConfigExceptionHandler(SamlCertConfigException ex) {
        LOGGER.error(LOG_PREFIX + "Handling SAML certificate configuration exception.", ex);
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // An already existing SAML certificate sends 409, matching the conflict status of
    // EntityAlreadyExistsException.
    @ExceptionHandler({SamlCertExistsException.class})
    @ResponseStatus(HttpStatus.CONFLICT)
    @ResponseBody
    public ErrorDetails samlCertAlreadyExistsExceptionHandler(SamlCertExistsException ex) {
        LOGGER.error(LOG_PREFIX + "Handling  SAML certificate already exists exception.", ex);
        logCyviRaLocalizableThrowable(ex);
        return buildErrorDetails(ex);
    }

    // Used only by the void handlers that own the response. It serializes with a freshly created
    // default ObjectMapper, not Spring's configured converters, so Jackson settings applied
    // through Spring do not affect these bodies, and no Content-Type is set here.
    private void buildResponse(HttpServletResponse response, ErrorDetails errorDetails) {
        try {
            // Callers set the status and headers before this write. A serialization or writer
            // failure is caught and only logged, which can leave the body empty.
            response.getWriter().write(new ObjectMapper().writeValueAsString(errorDetails));
        } catch (Exception e) {
            LOGGER.error(e);
        }
    }
}
