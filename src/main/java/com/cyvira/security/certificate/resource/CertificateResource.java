package com.cyvira.security.certificate.resource;

import com.cyvira.apiversioning.annotation.Version;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.common.web.exception.PrecheckErrorDetails;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.audit.CertificateAudit;
import com.cyvira.security.certificate.beans.CACertData;
import com.cyvira.security.certificate.beans.CACertDto;
import com.cyvira.security.certificate.beans.CACertDtoBase;
import com.cyvira.security.certificate.beans.CertSerialListReturnData;
import com.cyvira.security.certificate.beans.CertificateData;
import com.cyvira.security.certificate.beans.CertificateListReturnData;
import com.cyvira.security.certificate.beans.CertificateState;
import com.cyvira.security.certificate.beans.HostInformation;
import com.cyvira.security.certificate.beans.HostRegistrationData;
import com.cyvira.security.certificate.beans.MasterServerInfo;
import com.cyvira.security.certificate.beans.ResponseCertificateInfo;
import com.cyvira.security.certificate.beans.ResponseTelemetry;
import com.cyvira.security.certificate.beans.UserCertificateResponseDto;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificate.crl.exception.CRLPkixUnavailableException;
import com.cyvira.security.certificate.crl.exception.CRLServerErrorException;
import com.cyvira.security.certificate.crl.exception.CRLUnavailableException;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.exception.GenericCAException;
import com.cyvira.security.certificate.service.CRLService;
import com.cyvira.security.certificate.service.CertificateRequestContext;
import com.cyvira.security.certificate.service.CertificateService;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.UnknownResourceException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * CertificateResource
 *
 * Contains REST end points for certificate services
 *
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES" })
@RequestMapping({ "/security" })
public class CertificateResource
{
    // Shared logger; many messages are prefixed with LOG_PREFIX so the class name appears at the
    // start of the line.
    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateResource.class);
    // Fully qualified class name plus a trailing space, concatenated in front of log text, giving
    // lines such as "com.cyvira.security.certificate.resource.CertificateResource Entering- ...".
    private static final String LOG_PREFIX = CertificateResource.class.getName() + " ";
    // Message of the HttpMediaTypeNotAcceptableException raised by getCRLNotAcceptable when the
    // Accept header is not one of the values it allows.
    private static final String MEDIA_TYPE_EXCEPTION_MSG = "Media type should be application/pkix-crl format";

    // Service behind nearly every operation here; it is the only field the one-argument
    // constructor sets.
    @Autowired
    private CertificateService certSvc;

    // Source of the CRL bytes for both CRL download endpoints.
    @Autowired
    private CRLService crlService;

    // Queried with feature id 1 by the CRL handlers, by user certificate signing and by the CA
    // certificate handler for versions 4.0 and up.
    @Autowired
    private FeatureToggle featureToggle;

    // Supplies the authenticated principal name, used as the renewing host id and to fill audit
    // identities for revoke, dissociate and user signing.
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;

    // No-argument constructor used when all four fields are filled by field injection.
    public CertificateResource()
    {
    }

    // Sets only certSvc; crlService, featureToggle and authorizationSubjectManager stay null
    // unless injected afterwards, so on such an instance only handlers that touch certSvc alone,
    // such as hostCertificateRequest or getCertificate, can run.
    public CertificateResource(CertificateService service)
    {
        certSvc = service;
    }

    /**
     * To test connection
     *
     * @return - Response - current server time
     * @throws Exception -
     */
    @GetMapping(value = "/ping", produces = { "application/json", "application/vnd.cyvira+json", "text/plain",
            "text/vnd.cyvira+plain" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0")
    public String testConnection() throws Exception
    {
        // Liveness check that needs no operation; the reply is just the current epoch milliseconds
        // as a string, e.g. "1700000000000".
        LOGGER.info(LOG_PREFIX + "Entering- testConnection, URL is: " + "/ping");
        String timestamp = String.valueOf(System.currentTimeMillis());
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - testConnection and current time is " + timestamp + ".");
        return timestamp;
    }

    /**
     * To Get current master server time
     *
     * @return - Response - current server time
     * @throws Exception In case of error
     */
    @GetMapping(value = "/servertime", produces = { "application/json", "application/vnd.cyvira+json", "text/plain",
            "text/vnd.cyvira+plain" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0")
    public String getServerTime() throws Exception
    {
        LOGGER.info(LOG_PREFIX + "Entering- getServerTime, URL is: " + "/servertime");
        // JSON is built by hand, so the same one-field string, e.g. {"serverTime":1700000000000},
        // is returned whether a JSON or a plain-text media type was negotiated.
        String serverTimeJson = "{\"serverTime\":" + String.valueOf(System.currentTimeMillis()) + "}";
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getServerTime and server response is: " + serverTimeJson + ".");
        return serverTimeJson;
    }

    /**
     * To get CA certificate
     *
     * @param request - servlet request object
     * @return CA cert info
     * @throws GenericCAException in case of any error.
     */
    @GetMapping(value = "/cacert", produces = { "application/json", "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0", to = "2.0")

    public CACertData getCACert(HttpServletRequest request) throws GenericCAException
    {
        // IP_ADDRESS is a request header read only for logging; when absent it is null and logged
        // as "[null]". The 1.0 to 2.0 version range separates this handler from the two later
        // /cacert mappings.
        String peerIPAddress = request.getHeader("IP_ADDRESS");
        LOGGER.info(LOG_PREFIX + "Entering- getCaCert for Requesting Root Credentials for Peer IP: " + "[" + peerIPAddress + "] , URL is: "
                + "/cacert");
        // Returns the root credentials in the CACertData shape that clients in the 1.0 to 2.0
        // range receive.
        CACertData caCertData = certSvc.getRootCredentials();
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getCaCert, CA certificate Data: " + caCertData);
        return caCertData;
    }

    /**
     * To get CA certificate
     *
     * @param request - servlet request object
     * @return CA cert info
     */
    @GetMapping(value = "/cacert", produces = { "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "2.0", to = "4.0")
    public CACertDto getCACertDetails(HttpServletRequest request)
    {
        // Same header handling as getCACert; this mapping produces only vnd.cyvira+json for
        // versions 2.0 to 4.0 and returns a CACertDto.
        String peerIPAddress = request.getHeader("IP_ADDRESS");
        LOGGER.info(LOG_PREFIX + "Entering- getCACertDetails for Requesting Root Credentials for Peer IP: " + "[" + peerIPAddress + "] , URL is: "
                + "/cacert");
        CACertDto caCertDto = certSvc.getCACertDetails();
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getCaCert, CA certificate Data: " + caCertDto);
        return caCertDto;
    }

    // Third /cacert mapping, for versions 4.0 and up; it returns the common base type so that
    // either service result can be sent, and feature 1 decides which one.
    @GetMapping(value = "/cacert", produces = { "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "4.0")
    public CACertDtoBase getCACertsWithTrustAction(final HttpServletRequest request)
    {
        // The header is read for logging only; LOGGER.entering and LOGGER.exiting take the place
        // of the prefixed info lines used elsewhere.
        final String peerIPAddress = request.getHeader("IP_ADDRESS");
        LOGGER.entering("Requesting Root Credentials for Peer IP: " + "[" + peerIPAddress + "] , URL is: " + "/cacert");
        // Always reassigned by one of the two branches before it is returned.
        CACertDtoBase caCertDto = null;
        // With the feature enabled, fetch the CA certificates together with their trust actions;
        // otherwise fall back to the plain CA certificate details.
        if (featureToggle.isFeatureEnabled(1))
        {
            caCertDto = certSvc.getCACertsWithTrustAction();
            LOGGER.exiting("getCACertsWithTrustAction: fetched CA certificate Data: " + caCertDto);
        }
        else
        {
            caCertDto = certSvc.getCACertDetails();
            LOGGER.exiting("getCACertDetails: fetched CA certificate Data: " + caCertDto);
        }
        return caCertDto;
    }

    /**
     * Process Host Certificate Request
     *
     * @param hostData - register data
     * @param request  - servlet request object
     * @return CertificateData - cert serial no and cert blob
     * @throws CRLUnavailableException - In case of CRL issue
     * @throws GenericException        - In case of any other unexpected exception
     * @throws GenericCAException      - any other errors.
     */
    @PostMapping(value = "/certificates", produces = { "application/json" }, consumes = { "application/json" })
    @RequiresNoOperation
    public CertificateData hostCertificateRequest(@RequestBody HostRegistrationData hostData, HttpServletRequest request)
            throws CRLUnavailableException, GenericException, GenericCAException, InvalidDataExeception
    {
        // Registration flow for the plain application/json mapping: validate the data, build a
        // context, then let the service issue the certificate.
        LOGGER.info(LOG_PREFIX + "Entering - hostCertificateRequest, URL is: " + "/certificates");
        // Version 0.0 stands for the unversioned JSON mapping; the vnd.cyvira mapping checks
        // the same data against 1.0.
        HostRegistrationData.validateRegistrationData(hostData, new Version("0.0"));
        // The context is filled from the host data alone; the servlet request goes to the service
        // alongside it.
        CertificateRequestContext certReqCtx = new CertificateRequestContext();
        certReqCtx.setCertRequestContextFromHostData(hostData);
        // The host id logged next comes from the service's result, not from the request body.
        CertificateData certData = certSvc.processingCertificateRequest(certReqCtx, request);
        LOGGER.info(LOG_PREFIX + "Exiting - hostCertificateRequest with SUCCESS - " + "Certificate generated for Host: " + hostData.getHostInfo().getHostName()
                + " and Host Id: " + certData.getHostId());
        return certData;
    }

    // Signs a user certificate for clients at version 5.0 and up; both the request and the
    // response use vnd.cyvira+json only.
    @PostMapping(value = "/sign-user-certificate", produces = { "application/vnd.cyvira+json" }, consumes = { "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "5.0")
    public ResponseEntity<UserCertificateResponseDto> userCertificateRequest(@Valid @RequestBody UserCertificateSigningDto userCertInfo, BindingResult validationResult, HttpServletRequest request)
    {
        LOGGER.debug(LOG_PREFIX + "Entering userCertificateRequest, URL is: " + "/sign-user-certificate");
        // The feature check runs before validation, so with feature 1 off every request, valid or
        // not, gets UnknownResourceException 5907 naming /sign-user-certificate, as if the path
        // did not exist. That exception is thrown from a method with no throws clause, so it is
        // unchecked.
        if (!featureToggle.isFeatureEnabled(1))
        {
            LOGGER.error(LOG_PREFIX + " Java GUI CAC_PIV support feature is disabled.");
            throw new UnknownResourceException(5907,
                    new LocalizableMessage("security.error.certificate.NoResource", new String[] { String.valueOf("/sign-user-certificate") }));

        }
        // @Valid plus the BindingResult parameter keep Spring from rejecting a bad body on its
        // own; this block turns field errors into a CyviRaValidationException that lists every
        // failing field name.
        if (validationResult.hasErrors())
        {
            // Each failing field name is followed by one space; errors on fields a and b give the
            // text "a b ", which goes into both the log and the exception.
            StringBuilder fields = new StringBuilder();
            for (final FieldError fieldError : validationResult.getFieldErrors())
            {
                fields.append(fieldError.getField()).append(' ');
            }
            LOGGER.error(LOG_PREFIX + " validation failed for fields " + fields.toString());
            throw new CyviRaValidationException(fields.toString(), validationResult);
        }
        LOGGER.debug(LOG_PREFIX + "Extract subject domainName:userName:domainType from authorization context");
        // Starts from an empty identity, fills it from the principal name and stores it on the
        // DTO, so the identity the service receives comes from the authenticated subject.
        AuditUserIdentity userIdentity = new AuditUserIdentity("", "", "");
        userIdentity.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());
        userCertInfo.setUserIdentity(userIdentity);
        // Built as a raw ResponseEntity that always carries status 200; failures inside the
        // service propagate as exceptions, not as a different status.
        return new ResponseEntity(certSvc.processUserCertificateSigningRequest(userCertInfo, request), HttpStatus.OK);
    }

    // vnd.cyvira+json twin of hostCertificateRequest for versions 1.0 and up; the only difference
    // is that the data is validated against Version 1.0.
    @PostMapping(value = "/certificates", produces = { "application/vnd.cyvira+json" }, consumes = { "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0")
    public CertificateData hostCertificateRequestWithVersion10(@RequestBody HostRegistrationData hostData, HttpServletRequest request)
            throws CRLUnavailableException, GenericException, GenericCAException, InvalidDataExeception
    {
        LOGGER.info(LOG_PREFIX + "Entering - hostCertificateRequestWithVersion1.0, URL is: " + "/certificates");
        // Validation runs before the context is built, so registration data that fails it never
        // reaches the service.
        HostRegistrationData.validateRegistrationData(hostData, new Version("1.0"));
        CertificateRequestContext certReqCtx = new CertificateRequestContext();
        certReqCtx.setCertRequestContextFromHostData(hostData);
        CertificateData certData = certSvc.processingCertificateRequest(certReqCtx, request);
        LOGGER.info(LOG_PREFIX + "Exiting - hostCertificateRequestWithVersion1.0 with SUCCESS - " + "Certificate generated for Host: "
                + hostData.getHostInfo().getHostName() + " and Host Id: " + certData.getHostId());
        return certData;
    }

    /**
     * Process Host Certificate Pre Check
     *
     * @param hostData - register data
     * @param request  - servlet request object
     * @return PrecheckErrorDetails - Error detail in case of an error
     * @throws CRLUnavailableException - In case of CRL issue
     */
    @PostMapping(value = "/certificates/precheck", produces = { "application/json" }, consumes = { "application/json" })
    @RequiresNoOperation
    public PrecheckErrorDetails preCheckCertificate(@RequestBody HostRegistrationData hostData, HttpServletRequest request) throws CRLUnavailableException
    {
        // Performs the same validation and context building as the certificate request, but asks
        // the service only for a precheck and issues nothing.
        LOGGER.info(LOG_PREFIX + "Entering- preCheckCertificate, URL is: " + "/certificates/precheck");
        HostRegistrationData.validateRegistrationData(hostData, new Version("0.0"));
        CertificateRequestContext certReqCtx = new CertificateRequestContext();
        certReqCtx.setCertRequestContextFromHostData(hostData);
        // The service's PrecheckErrorDetails is returned as the body unchanged; what it holds on
        // success is decided by the service.
        PrecheckErrorDetails preCheckResult = certSvc.processingPreCheck(certReqCtx, request);
        LOGGER.info(LOG_PREFIX + "Exiting preCheckCertificate with SUCCESS - Host: " + hostData.getHostInfo().getHostName() + " with pre check result: "
                + preCheckResult);
        return preCheckResult;
    }

    // vnd.cyvira+json twin of preCheckCertificate, validating against Version 1.0.
    @PostMapping(value = "/certificates/precheck", produces = { "application/vnd.cyvira+json" }, consumes = { "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0")
    public PrecheckErrorDetails preCheckCertificateWithVersion10(@RequestBody HostRegistrationData hostData, HttpServletRequest request) throws CRLUnavailableException
    {
        LOGGER.info(LOG_PREFIX + "Entering- preCheckCertificateWithVersion1.0, URL is: " + "/certificates/precheck");
        HostRegistrationData.validateRegistrationData(hostData, new Version("1.0"));
        CertificateRequestContext certReqCtx = new CertificateRequestContext();
        certReqCtx.setCertRequestContextFromHostData(hostData);
        PrecheckErrorDetails preCheckResult = certSvc.processingPreCheck(certReqCtx, request);
        LOGGER.info(LOG_PREFIX + "Exiting preCheckCertificateWithVersion1.0 with SUCCESS - Host: " + hostData.getHostInfo().getHostName() + " with pre check result: "
                + preCheckResult);
        return preCheckResult;
    }

    /**
     * Process Host Certificate Renew
     *
     * @param hostData     - register data
     * @param serialNumber - serial number of certificate
     * @param request      - servlet request object
     * @return CertificateData - cert serial no and cert blob
     * @throws GenericCAException - any other errors.
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "RENEW" })
    @PostMapping(value = "/certificates/{SerialNumber}/renew", produces = { "application/json" }, consumes = { "application/json" })
    public CertificateData renewHostCertificate(@RequestBody HostRegistrationData hostData, @PathVariable("SerialNumber") long serialNumber,
            HttpServletRequest request) throws GenericCAException
    {
        // Renewal requires the RENEW operation, whereas issue and precheck require none. The path
        // serial is bound as a long, so a non-numeric segment fails binding before this body runs.
        LOGGER.info(LOG_PREFIX + "Entering- renewHostCertificate and URL is: " + "/certificates" + "/" + serialNumber + "/renew");
        HostRegistrationData.validateRegistrationData(hostData, new Version("0.0"));
        // The principal is read before the context is built and becomes the host id below.
        String principalName = authorizationSubjectManager.getPrincipal();
        LOGGER.debug("Received Principal Name:" + principalName + ", Principal Type: " + authorizationSubjectManager.getPrincipalType());
        CertificateRequestContext renewReqCtx = new CertificateRequestContext();
        renewReqCtx.setCertRequestContextFromHostData(hostData);
        // This is set after the context is filled from host data, so the authenticated principal
        // is the host id the service sees, whatever the body supplied.
        renewReqCtx.setHostId(principalName);
        // The serial number and context go to the service, which returns the renewed certificate
        // data; the logged host id is taken from that result.
        CertificateData certData = certSvc.processingCertificateRenewRequest(serialNumber, renewReqCtx, request);
        LOGGER.info(LOG_PREFIX + "Exiting - renewHostCertificate with SUCCESS - " + "Certificate renewed for Host: " + hostData.getHostInfo().getHostName()
                + " and Host ID: " + certData.getHostId());
        return certData;
    }

    // vnd.cyvira+json twin of renewHostCertificate, with the same RENEW requirement, validating
    // against Version 1.0.
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "RENEW" })
    @PostMapping(value = "/certificates/{SerialNumber}/renew", produces = { "application/vnd.cyvira+json" }, consumes = {
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public CertificateData renewHostCertificateWithVersion10(@RequestBody HostRegistrationData hostData, @PathVariable("SerialNumber") long serialNumber,
            HttpServletRequest request) throws GenericCAException
    {
        LOGGER.info(LOG_PREFIX + "Entering- renewHostCertificateWithVersion1.0 and URL is: " + "/certificates" + "/" + serialNumber + "/renew");
        HostRegistrationData.validateRegistrationData(hostData, new Version("1.0"));
        String principalName = authorizationSubjectManager.getPrincipal();
        LOGGER.debug("Received Principal Name:" + principalName + ", Principal Type: " + authorizationSubjectManager.getPrincipalType());
        CertificateRequestContext renewReqCtx = new CertificateRequestContext();
        renewReqCtx.setCertRequestContextFromHostData(hostData);
        renewReqCtx.setHostId(principalName);
        CertificateData certData = certSvc.processingCertificateRenewRequest(serialNumber, renewReqCtx, request);
        LOGGER.info(LOG_PREFIX + "Exiting - renewHostCertificateWithVersion1.0 with SUCCESS - " + "Certificate renewed for Host: "
                + hostData.getHostInfo().getHostName() + " and Host ID: " + certData.getHostId());
        return certData;
    }

    /**
     * Process Certificate Revoke by serial number
     *
     * @param certState - status of certificate
     * @param serialNo  - serial number of certificate
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "REVOKE" })
    @PostMapping(value = "/certificates/{serialNumber}/revoke", consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public void postRevokeCertificate(@RequestBody CertificateState certState, @PathVariable("serialNumber") long serialNo) throws GenericCAException
    {
        // A single mapping serves both JSON media types; the CertificateState body carries the
        // target state and its reason code.
        LOGGER.info(
                LOG_PREFIX + "Entering- postRevokeCertificate, URL is: " + "/certificates" + "/{serialNumber}" + "/revoke");
        // The hex form is used only in log lines; the service receives the numeric serial.
        String hexSerialNo = CertificateInfo.getHexStringFromLong(serialNo);
        LOGGER.debug("Revoking the certificate of " + hexSerialNo + " serial no with state: " + certState + "and principal Name: "
                + authorizationSubjectManager.getPrincipal());
        // The reason code is checked before the audit identity is built or the service is called,
        // so a bad code stops the request with nothing revoked.
        certState.validateReasonCode();
        LOGGER.debug("Setting audit user identity for revoke operation for serial no: " + hexSerialNo);
        // The audit identity starts empty and is filled from the principal name, recording who
        // revoked the certificate.
        AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
        adtUsr.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());
        certSvc.revokeCertificateBySerialNumber(serialNo, certState, adtUsr);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postRevokeCertificate, Serial No: " + hexSerialNo);
    }

    /**
     * Process Certificate Revoke by Host ID
     *
     * @param certState - status of certificate
     * @param hostUUID  - host UUID
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "REVOKE" })
    @PostMapping(value = "/certificates/revoke", params = "hostId", consumes = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    public void postRevokeCertificateByHostID(@RequestBody CertificateState certState, @RequestParam("hostId") String hostUUID)
            throws GenericCAException
    {
        // params = "hostId" restricts this mapping to requests that carry the parameter, but an
        // empty value such as ?hostId= still matches and is rejected below with
        // InvalidDataExeception 5931.
        LOGGER.info(LOG_PREFIX + "postRevokeCertificateByHostID, URL is: " + "/certificates" + "/{hostId}" + "/revoke");
        LOGGER.debug("Revoking the certificate of " + hostUUID + " Host ID with state: " + certState + "and principal Name: "
                + authorizationSubjectManager.getPrincipal());
        if ((hostUUID == null) || hostUUID.isEmpty())
        {
            LOGGER.error(LOG_PREFIX + "Host ID sent to revoke is empty.");
            throw new InvalidDataExeception(5931);
        }
        // The order matches revoke by serial: host id check, then reason code, then audit
        // identity, then the service call.
        certState.validateReasonCode();
        LOGGER.debug("Setting audit user identity for revoke operation for Host ID: " + hostUUID);
        AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
        adtUsr.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());
        // Besides the host UUID, state and audit user, the service gets a fixed 0L and the
        // CERT_REVOKE_HOST_ID audit reason that identifies this path.
        certSvc.revokeCertificateByHostUUID(hostUUID, certState, 0L, CertificateAudit.AuditReason.CERT_REVOKE_HOST_ID, adtUsr);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postRevokeCertificate, Host ID: " + hostUUID);
    }

    /**
     * Writes the Certificate Revocation List to the response
     *
     * @param response - servlet response
     * @throws UnknownResourceException - In case of CRL feature not supported
     */
    @GetMapping(value = "/certificates/crl", produces = { "application/pkix-crl" })
    @RequiresNoOperation
    public void getCRL(HttpServletResponse response) throws CRLPkixUnavailableException, UnknownResourceException
    {
        // With feature 1 off, the CRL path answers as if it were absent, with
        // UnknownResourceException 5907 naming /certificates/crl, before any CRL work is done.
        if (!featureToggle.isFeatureEnabled(1))
        {
            throw new UnknownResourceException(5907,
                    new LocalizableMessage("security.error.certificate.NoResource", new String[] { String.valueOf("/certificates/crl") }));
        }
        LOGGER.info(LOG_PREFIX + "Entering - getCRL, URL is " + "/certificates/crl");
        // Passes false, where getForceGenerateCRL passes true; that argument is the only
        // difference between the two downloads.
        byte[] crl = crlService.getCRL(false);
        // The bytes are written straight into the servlet response, which is why this handler
        // returns void.
        setCrlResponse(response, crl);
    }

    /**
     * Invalid accept headers are handled here
     *
     * @param response   - servlet response
     * @param headerType - accept header
     * @throws HttpMediaTypeNotAcceptableException - in case of invalid headers
     */
    @GetMapping("/certificates/crl")
    @RequiresNoOperation
    public void getCRLNotAcceptable(HttpServletResponse response, @RequestHeader(value = "Accept", defaultValue = "") String headerType)
            throws UnknownResourceException, HttpMediaTypeNotAcceptableException
    {
        // Fallback GET mapping for /certificates/crl with no produces restriction, reached by
        // requests that the application/pkix-crl mapping does not take. With feature 1 off it
        // throws UnknownResourceException 8952, a different code from the one getCRL uses.
        if (!featureToggle.isFeatureEnabled(1))
        {
            throw new UnknownResourceException(8952);
        }
        if (!("*/*".equals(headerType) || "".equals(headerType) || "application/*".equals(headerType)
                || "application/pkix-crl".equals(headerType)))
        {
            throw new HttpMediaTypeNotAcceptableException(MEDIA_TYPE_EXCEPTION_MSG);
        }
        // Delegates to getCRL, which checks the feature again and writes the non-forced CRL.
        getCRL(response);
    }

    /**
     * Forcefully generates the Certificate Revocation List and writes it to the response
     *
     * @param response - servlet response
     * @throws UnknownResourceException - In case of CRL feature not supported
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "CRL", "GENERATE" })
    @GetMapping(value = "/certificates/crl/force_generate", produces = { "application/pkix-crl" })
    public void getForceGenerateCRL(HttpServletResponse response) throws CRLPkixUnavailableException, UnknownResourceException
    {
        // Forced generation requires the CRL GENERATE operation, while the plain download requires
        // none; the feature gate is the same as in getCRL.
        if (!featureToggle.isFeatureEnabled(1))
        {
            throw new UnknownResourceException(5907,
                    new LocalizableMessage("security.error.certificate.NoResource", new String[] { String.valueOf("/certificates/crl/force_generate") }));
        }
        LOGGER.info(LOG_PREFIX + "Entering - getForceGenerateCRL, URL is " + "/certificates/crl/force_generate");
        // true is the only difference from the call in getCRL; writing the response goes through
        // the same helper.
        byte[] crl = crlService.getCRL(true);
        setCrlResponse(response, crl);
    }

    private void setCrlResponse(HttpServletResponse response, byte[] crl)
    {
        try
        {
            // For a ByteArrayInputStream, available() equals the count of unread bytes, here
            // crl.length, so a 1200-byte CRL is sent with Content-Length 1200.
            InputStream is = new ByteArrayInputStream(crl);
            // Type and length are set before the body is written, because headers can no longer
            // change once the output is committed.
            response.setContentType("application/pkix-crl");
            response.setContentLength(is.available());
            response.getOutputStream().write(crl);
            LOGGER.info("Exiting with SUCCESS - retrieved CRL");
        }
        catch (IOException e)
        {
            LOGGER.error("Caught IOException", e);
            throw new CRLServerErrorException(5963,
                    new LocalizableMessage("security.error.certificate.crl.WriteFailed"));
        }
    }

    /**
     * service to get certificate info based on serial number
     *
     * @param serialNumber serial_number of the certificate
     * @return responsecertinfo certificate data in response format
     * @throws GenericException In case of any error
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/certificates/{serialNumber}", produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseCertificateInfo getCertificate(@PathVariable("serialNumber") long serialNumber) throws GenericException
    {
        // Requires only the OPERATIONS VIEW operation; the serial is bound as a long path
        // variable.
        LOGGER.info(LOG_PREFIX + "Entering- getCertificate, URL is: " + "/certificates" + "/{serialNumber}");
        String hexSerialNo = CertificateInfo.getHexStringFromLong(serialNumber);
        LOGGER.debug("Fetching certificate of serial number: " + hexSerialNo);
        // A null result means no record exists for that serial, and it is turned into
        // EntityDoesnotExistException whose message carries the hex serial.
        CertificateInfo certificate = certSvc.getCertificate(serialNumber);
        if (certificate == null)
        {
            LOGGER.debug("Exiting with SUCCESS - getCertificate, Certificate entry does not exist for " + hexSerialNo + " serial number.");
            throw new EntityDoesnotExistException(5963,
                    new LocalizableMessage("security.error.certificate.SerialnoDoesNotExist", new String[] { String.valueOf(hexSerialNo) }));
        }
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getCertificate, Received state: " + certificate.getState() + " for certificate with serial no: "
                + hexSerialNo);
        // The stored CertificateInfo is copied into the response bean instead of being returned
        // directly.
        ResponseCertificateInfo resCertificate = new ResponseCertificateInfo();
        resCertificate.setResponseCertificateInfo(certificate);
        return resCertificate;
    }

    /**
     * returns certificate's serial number list which are in given state
     *
     * @param certState state of the certificate
     * @return CertSerialListReturnData serial numbers of all the certificates that are in given state
     * @throws GenericException In case of any error
     */
    @RequiresOperation(operation = {"OPERATIONS",  "VIEW" })
    @GetMapping(value = "/certificates", params = "state", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public CertSerialListReturnData getCertificateByState(@RequestParam("state") int certState) throws GenericException
    {
        // The state is an int query parameter passed unchanged to the service; because of params =
        // "state", requests without it go to getCertificateList.
        LOGGER.info(LOG_PREFIX + "Entering- getCertificateByState, URL is: " + "/certificates" + "?state={certState}");
        LOGGER.debug("Fetching list of certificate with state: " + certState);
        List<Long> certificateList = certSvc.getCertListForState(certState);
        // A null list from the service becomes an empty one, so the body always holds a list and
        // the size logging cannot fail.
        if (certificateList == null)
        {
            certificateList = new ArrayList<>();
        }
        LOGGER.debug("No of elements in certificate list generated is " + certificateList.size());
        CertSerialListReturnData returnList = new CertSerialListReturnData();
        returnList.setCertificateList(certificateList);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getCertificateByState, generated certificate list size is: " + returnList.getCertificateList().size());
        return returnList;
    }

    /**
     * returns all certificate info including expired certificates
     *
     * @return CertificateListReturnData certificate info of certificate list
     * @throws GenericException In case of any error
     */
    @RequiresOperation(operation = { "OPERATIONS",  "VIEW" })
    @GetMapping(value = "/certificates", produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public CertificateListReturnData getCertificateList() throws GenericException
    {
        // This mapping applies when there is no state parameter; false asks the service for every
        // certificate, expired ones included.
        LOGGER.info(LOG_PREFIX + "Entering- getCertificateList, URL is: " + "/certificates");
        List<ResponseCertificateInfo> certificateList = certSvc.getCertificateList(false);
        if (certificateList == null)
        {
            certificateList = new ArrayList<>();
        }
        LOGGER.debug("No of elements in certificate list generated is " + certificateList.size());
        CertificateListReturnData returnList = new CertificateListReturnData();
        // The server's current epoch milliseconds are stamped on the response next to the list.
        returnList.setServerTime(System.currentTimeMillis());
        returnList.setCertificateList(certificateList);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getCertificateList, full certificate list size is: " + returnList.getCertificateList().size());
        return returnList;
    }

    /**
     * returns unexpired certificate
     *
     * @return CertificateListReturnData contains unexpired certificate list
     * @throws GenericException In case of any error
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = "/certificates/current", produces = { "application/json",
            "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public CertificateListReturnData getValidCertificateList() throws GenericException
    {
        // Same flow as getCertificateList but with true, asking for unexpired certificates only;
        // the null-to-empty rule and the server time stamp are the same.
        LOGGER.info(LOG_PREFIX + "Entering- getValidCertificateList, URL is: " + "/certificates/current");
        List<ResponseCertificateInfo> certificateList = certSvc.getCertificateList(true);
        if (certificateList == null)
        {
            certificateList = new ArrayList<>();
        }
        LOGGER.debug("No of elements in certificate list generated is " + certificateList.size());
        CertificateListReturnData returnList = new CertificateListReturnData();
        returnList.setCertificateList(certificateList);
        returnList.setServerTime(System.currentTimeMillis());
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getCertificateList, Current certificate list size is: " + returnList.getCertificateList().size());
        return returnList;
    }

    /**
     * upload certificate in encoded form and add certificate entry
     *
     * @param encodedCert - encoded cert blob
     * @return responsecertinfo information about the certificate
     * @throws GenericException if no certificate is supplied or the record cannot be added
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "RE-ADD" })
    @PutMapping(value = "/certificates/addrec", produces = { "application/json", "application/vnd.cyvira+json" }, consumes = {
            "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseCertificateInfo putAddCertificateRecord(@RequestBody byte[] encodedCert) throws GenericException
    {
        // The whole body arrives as raw bytes; this handler requires the RE-ADD operation.
        LOGGER.info(LOG_PREFIX + "Entering- putAddCertificateRecord, URL is: " + "/certificates/addrec");
        // A null body is rejected before the service is called; any non-null blob, well formed or
        // not, is left to the service.
        if (null == encodedCert)
        {
            LOGGER.debug("No certificate supplied.");
            throw new GenericException(new LocalizableMessage("security.error.certificate.NoCert"));
        }
        // The service turns the bytes into a stored record and returns it, and the record is then
        // wrapped in the response bean.
        CertificateInfo certInfo = certSvc.addCertificateRecord(encodedCert);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - putAddCertificateRecord, certificate: " + certInfo);
        ResponseCertificateInfo resCertificate = new ResponseCertificateInfo();
        resCertificate.setResponseCertificateInfo(certInfo);
        return resCertificate;
    }

    /**
     * Dissociates the given host
     *
     * @param hostInfo contains name of host to be dissociated
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "CYVIRA-CERTIFICATES", "DISSOCIATE" })
    @PostMapping(value = "/certificates/dissociate", consumes = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public void postDissociateHost(@RequestBody HostInformation hostInfo)
    {
        // On success the method returns nothing, and ResponseStatus makes the reply 204 No
        // Content.
        LOGGER.info(LOG_PREFIX + "Entering- postDissociateHost, URL is: " + "/certificates/dissociate");
        // A null or empty host name is rejected with InvalidDataExeception 5910 before any audit
        // or service work; the method declares no throws, so that exception is unchecked.
        if ((hostInfo.getHostName() == null) || hostInfo.getHostName().isEmpty())
        {
            LOGGER.debug("No hostname supplied.");
            throw new InvalidDataExeception(5910,
                    new LocalizableMessage("security.error.certificate.dissociate.NoHostName"));
        }
        LOGGER.debug("Setting audit user identity for Dissociate operation for host: " + hostInfo.getHostName());
        // The auditing principal is recorded together with the host name that is passed to
        // decoupleHost.
        AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
        adtUsr.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());
        certSvc.decoupleHost(hostInfo.getHostName(), adtUsr);
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - postDissociateHost, Dissociated host: " + hostInfo.getHostName());
    }

    /**
     * service to get security telemetry data
     *
     * @param peerIPAddress Optional peer IP address in request header
     * @return ResponseTelemetry telemetry data in response format
     * @throws GenericException In case of any error
     */
    @AuthorizationNamespace(objectNamespace = { "SECURITY", "CERTIFICATE-MANAGEMENT" })
    @RequiresOperation(operation = {"OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "TELEMETRY", "VIEW"})
    @GetMapping(value = "/telemetry", produces = { "application/json", "application/vnd.cyvira+json" })
    @VersionedResource(from = "1.0")
    @ResponseBody
    public ResponseTelemetry getSecurityTelemetryData(@RequestHeader(value = "IP_ADDRESS", required = false) String peerIPAddress)
            throws GenericException
    {
        // The method-level namespace has two parts, SECURITY and CERTIFICATE-MANAGEMENT, instead
        // of the class's three. The IP_ADDRESS header is optional here and is only logged.
        LOGGER.info(LOG_PREFIX + "Entering- getSecurityTelemetryData, Host ID:[ " + authorizationSubjectManager.getPrincipal() + "], Peer IP adress: ["
                + peerIPAddress + "] and URL is: " + "/telemetry");
        // The service assembles the telemetry entirely; this handler only logs and returns it.
        ResponseTelemetry telemInfo = certSvc.getSecurityTelemetryinfo();
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getSecurityTelemetryData, Telemetry Response: [" + telemInfo + "]");
        return telemInfo;
    }

    /**
     * Returns Master Server Info
     *
     * @return Returns Master Server Info
     */
    @GetMapping(value = "/serverinfo", produces = { "application/json", "application/vnd.cyvira+json" })
    @RequiresNoOperation
    @VersionedResource(from = "1.0")
    public MasterServerInfo getMasterInfo(
            @RequestHeader(value = "X-CyviRa-Ignore", required = false) String flagIgnoreErrorStr,
            @RequestHeader(value = "X-CyviRa-Install-Mode", required = false) String flagInstallModeStr) {

        // Both flags default to false and turn true only when their header is exactly "1"; values
        // such as "true", "yes" or " 1" leave them false, and a missing header only skips the log
        // line.
        boolean flagIgnoreError = false;
        boolean flagInstallMode = false;
        MasterServerInfo serverInfo;

        if(flagIgnoreErrorStr != null) {
            LOGGER.info(LOG_PREFIX + "Ignore header is set with value:" + flagIgnoreErrorStr);
            if ("1".equals(flagIgnoreErrorStr)) {
                flagIgnoreError = true;
            }
        }
        if(flagInstallModeStr != null) {
            LOGGER.info(LOG_PREFIX + "Install Mode header is set with value:" + flagInstallModeStr);
            if ("1".equals(flagInstallModeStr)) {
                flagInstallMode = true;
            }
        }
        LOGGER.info(LOG_PREFIX + "Entering - getMasterInfo");
        // Both flags are passed straight to the service, which decides how they shape the returned
        // master server details.
        serverInfo = certSvc.getMasterServerInfo(flagIgnoreError, flagInstallMode);
        LOGGER.info(LOG_PREFIX + "Exiting - getMasterInfo, master server details are:" + serverInfo);
        return serverInfo;
    }
}
