/*
 * REST controller under /security that lets a host enroll an external certificate and lets
 * authorized callers view, delete, reset and create host-to-subject mappings. Each handler
 * validates its input, builds an audit identity from the authorization principal, and hands the
 * work to the injected ExternalCertService. Enrollment also fills a CertificateRequestContext from
 * the payload and from the certificate chain read off the request. Subject names in paths go
 * through decodeSubjectName, which accepts either Base64 URL text or plain text. Enrollment
 * requires no operation but refuses administrator principals, while the other four handlers each
 * declare a required operation.
 */
package com.cyvira.security.certificate.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.auditing.util.AuditHelper;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.beans.CertEnrollmentRequestDto;
import com.cyvira.security.certificate.beans.CertEnrollmentResponseDto;
import com.cyvira.security.certificate.beans.ECACertificateReturnData;
import com.cyvira.security.certificate.beans.ExternalCertDto;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryRequest;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryResponse;
import com.cyvira.security.certificate.exception.CertificateIDDoesNotExistException;
import com.cyvira.security.certificate.service.CertificateRequestContext;
import com.cyvira.security.certificate.service.ExternalCertService;
import com.cyvira.security.certificate.util.RequestUtils;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.exception.GenericException;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.exception.UnknownResourceException;
import com.cyvira.security.property.constant.ConfigConstant;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.CertificateException;
import java.util.Base64;

import javax.naming.InvalidNameException;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides APIs for external certificates.
 *
 */
@RestController
@RequestMapping("/security")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "CERTIFICATE-MANAGEMENT", "ECA" })
public class ExternalCertResource {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ExternalCertResource.class);
    // Prepended to log lines so each entry starts with the fully qualified class name and a space.
    private static final String LOG_PREFIX = ExternalCertResource.class.getName() + " ";
    // Audit user name that setDetailsFromRequest uses when the request carries no principal host
    // id.
    private static final String DEFAULT_USER_IDENTITY = "<anonymous>";
    // Service layer that each handler calls once its checks have passed.
    @Autowired
    private ExternalCertService certSvc;
    // Enrollment checks feature number 1 here; when it is off, the enroll endpoint reports itself
    // as an unknown resource.
    @Autowired
    private FeatureToggle featureToggle;
    // Supplies the caller's principal, which serves as the host id during enrollment and as the
    // audit user for the mapping operations.
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    // Reads the certificate chain from the servlet request and turns one certificate into a
    // CertDto.
    @Autowired
    private RequestUtils reqUtil;

    /**
     * Enroll external certificate.
     * 
     * @param certRegData,
     *            the enrollment request payload from client
     * @return CertEnrollmentResponseDto
     * @throws InvalidDataExeception
     * @throws AuthenticationException
     * @throws IOException
     * @throws CertificateException
     * @throws InterruptedException
     */
    @PostMapping(value = "/external-certificates/enroll", consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @RequiresNoOperation
    @VersionedResource(from = "2.0")
    public ResponseEntity<CertEnrollmentResponseDto> enrollExternalCertificate(
             @RequestHeader(value = "X-CyviRa-Audit-Reason", required = false) String auditReasonHeader,
             @RequestBody CertEnrollmentRequestDto certRegData, HttpServletRequest request)
            throws AuthenticationException, IOException, CertificateException, InterruptedException {
        LOGGER.info(LOG_PREFIX + "Entering - enrollExternalCertificate, URI:" + "/external-certificates/enroll"
                + ", and request Data: [" + certRegData + "].");

        // The feature check runs first, so a disabled feature answers with diagnostic 5907 before
        // any identity or payload check.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnknownResourceException(5907, new LocalizableMessage(
                    "security.error.externalcertificate.FeatureDisabled",
                    new String[] { "/external-certificates/enroll" }));
        }

        // The principal serves as the host id. A null or empty principal is allowed because the
        // endpoint requires no operation, and it is normalised to an empty string.
        String hostId = authorizationSubjectManager.getPrincipal();
        if (hostId == null || hostId.isEmpty()) {
            hostId = "";
            LOGGER.debug("HostId is not present in request.");
        } else if (authorizationSubjectManager.getAuthorizationContext().isAdministrator()) {
            // Only a non-empty principal reaches the administrator check, so a request with no
            // principal is never refused here.
            LOGGER.error("Admin access is not allowed.");
            throw new AuthenticationException("Admin access is not allowed.");
        }

        // The host name is the only payload field checked here; null and empty both fail with
        // diagnostic 5910 before any context is built.
        if (certRegData.getHostName() == null || certRegData.getHostName().isEmpty()) {
            throw new InvalidDataExeception(5910,
                    new LocalizableMessage("security.error.certificate.dissociate.NoHostName"));
        }

        // The context is filled in a fixed order: host id, audit reason, payload fields, then
        // certificate details. setDetailsFromRequest reads the host id and host name already on
        // the context to build the audit identity, so it has to come last.
        CertificateRequestContext certRequestCtx = new CertificateRequestContext();
        certRequestCtx.setHostIdFromJWT(hostId);
        LOGGER.debug("Found HostId in request : [" + hostId + "].");

        // Add audit reason to certRequestCtx if audit reason specified in request header.
        // If missing, use default audit reason
        certRequestCtx.setAuditReason(AuditHelper.extractAuditReason(auditReasonHeader));
        LOGGER.debug("Found auditReason in request : [" + certRequestCtx.getAuditReason() + "].");

        // Populate the CertRequestContext from dto payload
        certRequestCtx.setCertRequestContextFromECAHostData(certRegData);

        // populate external cert details from the TLS's cert chain being used.
        setDetailsFromRequest(certRequestCtx, request);

        // Now call the service layer with all the data set in the certRequestCtx object.
        CertEnrollmentResponseDto certRegResponseDto = certSvc.enrollCertificateService(certRequestCtx);
        LOGGER.info(LOG_PREFIX + "Exiting - enrollExternalCertificate with response [" + certRegResponseDto + "].");
        // On success the handler answers 201 Created with the service's response; every failure
        // surfaces as a thrown exception.
        return new ResponseEntity<>(certRegResponseDto, HttpStatus.CREATED);
    }

    /**
     * Helper function to extract information from certificate chain from the request.
     *
     * @param certRequestCtx
     * @param request
     * @throws AuthenticationException
     * @throws IOException
     */
    private void setDetailsFromRequest(CertificateRequestContext certRequestCtx, HttpServletRequest request)
            throws AuthenticationException, IOException {
        // Only CertificateException is converted, into a GenericException carrying its text;
        // AuthenticationException and IOException from the helpers propagate unchanged.
        try {
            certRequestCtx.setCertChain(reqUtil.getCertificateChainFromRequest(request));
            // The first element of the chain is taken as the external certificate, so a non-empty
            // chain is a precondition; an empty array throws ArrayIndexOutOfBoundsException.
            CertDto extCert = reqUtil.getCertificateDetails(certRequestCtx.getCertChain()[0]);
            certRequestCtx.setExternalCert(extCert);
            // This runs after setExternalCert, so the certificate is already on the context when
            // it is invoked.
            certRequestCtx.setIsHostNamePartOfCertificate();
            LOGGER.info("SetDataFromCertificate: [" + extCert + "].");

            // Set audit details from the request.
            String peerIPAddress = request.getHeader("IP_ADDRESS");
            // The OS type comes from OSUtils defaults and never from anything the peer sends.
            String peerOSType = OSUtils.getDefaultDomainTypeString();
            // A missing IP_ADDRESS header becomes an empty string on the context, but the audit
            // identity below receives the raw header value, which may be null.
            certRequestCtx.setPeerIP(peerIPAddress == null ? "" : peerIPAddress);
            AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
            String hostId = certRequestCtx.getHostIdFromJWT();
            // With a principal host id, that id is the audit user; without one,
            // DEFAULT_USER_IDENTITY is used. For example, an enrollment without a principal for
            // host web01 is audited as <anonymous> with host name web01.
            if (hostId != null && !hostId.isEmpty()) {
                adtUsr.setAuditUserIdentity(hostId, certRequestCtx.getHostName(), peerIPAddress, peerOSType);
            } else {
                adtUsr.setAuditUserIdentity(DEFAULT_USER_IDENTITY, certRequestCtx.getHostName(), peerIPAddress,
                        peerOSType);
            }
            certRequestCtx.setUserIdentity(adtUsr);
            LOGGER.debug("Received Peer IP address: [" + peerIPAddress + "], Peer OS-Type: [" + peerOSType + "].");
        } catch (CertificateException e) {
            LOGGER.error(LOG_PREFIX + " CertificateException exception : " + e);
            throw new GenericException(e.toString());
        }
    }

    /**
     * Get external certificate by subject name -HostId combination
     * 
     * @param subjectName
     * @return ECACertificateReturnData
     * @throws UnsupportedEncodingException
     * @throws EntityDoesnotExistException
     * @throws InvalidNameException
     * @throws InterruptedException
     */
    @GetMapping(value = "/external-certificates/{subjectName:.+}",
            produces = "application/vnd.cyvira+json")
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "ECA", "VIEW" })
    @VersionedResource(from = "2.0")
    public ResponseEntity<ECACertificateReturnData> getExternalCertificate(
            @PathVariable(name = "subjectName") String subjectName)
            throws UnsupportedEncodingException, EntityDoesnotExistException, InvalidNameException, InterruptedException {
        // The {subjectName:.+} mapping pattern lets the path variable match a value that contains
        // dots in full.
        LOGGER.info(LOG_PREFIX + "Entering- getExternalCertificate, URL is: " + "/external-certificates"
                + "certificate id is:" + subjectName);
        // Validations.
        if (subjectName == null || subjectName.isEmpty()) {
            // An empty subject is rejected with diagnostic 8961 before any decoding is attempted.
            throw new InvalidDataExeception(8961,
                    new LocalizableMessage("security.error.externalcertificate.InvalidId"));
        }
        // The path value may be Base64 URL encoded or plain; decodeSubjectName accepts both.
        subjectName = decodeSubjectName(subjectName);
        // Now call the service layer with the decoded subject name.
        ECACertificateReturnData certData = certSvc.getExternalCertByCertificateId(subjectName);
        // Return the certificate data
        LOGGER.info(LOG_PREFIX + "Exiting with SUCCESS - getExternalCertificate.");
        // Answers 200 OK with the service's data, plus an X-Cache-Validity header holding the
        // integer value of ConfigConstant.subjectHostIDTimeToLiveMin written as a string.
        return ResponseEntity.ok()
                .header("X-Cache-Validity",
                        new String[] { Integer.toString(ConfigConstant.subjectHostIDTimeToLiveMin.intValue()) })
                .body(certData);
    }

    /**
     * Delete external certificate by subject name -HostId combination
     * 
     * @param subjectName
     * @return
     * @throws CertificateIDDoesNotExistException
     * @throws UnsupportedEncodingException
     * @throws InterruptedException
     * @throws InvalidNameException
     */
    @RequiresOperation(operation = { "OPERATIONS", "DELETE" })
    @DeleteMapping(value = "/external-certificates/{subjectName}",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public ResponseEntity<String> deleteExternalCertToHostIdMapping(
            @PathVariable("subjectName") String subjectName)
            throws CertificateIDDoesNotExistException, UnsupportedEncodingException, InvalidNameException, InterruptedException {
        // The subject is decoded the same way as in the GET handler, then passed to the service
        // together with an audit user built from the principal.
        LOGGER.debug("delete externalCert mapping for subject: " + subjectName);
        // decode the subject name
        subjectName = decodeSubjectName(subjectName);
        // The audit identity starts with empty fields and is then filled from the principal name.
        AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
        adtUsr.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());

        // call the service layer.
        certSvc.deleteExternalCaHostCertToHostIdMapping(subjectName, adtUsr);
        // Answers 204 No Content with an empty string as the body.
        return new ResponseEntity<>("", HttpStatus.NO_CONTENT);
    }

    /**
     * update reset mappings for subject name (x500 subject for eca)
     *
     * @param subjectName
     * @param externalCertDto
     * @param validationResult
     * @return 204 if success, additional an empty response body
     * @throws CertificateIDDoesNotExistException
     * @throws UnsupportedEncodingException
     * @throws InvalidNameException
     * @throws InterruptedException
     */
    @RequiresOperation(operation = { "OPERATIONS", "SECURITY", "CERTIFICATE-MANAGEMENT", "ECA", "RESET" })
    @PostMapping(value = "/external-certificates/{subjectName}/reset",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @ResponseStatus(HttpStatus.NO_CONTENT)
    public ResponseEntity<String> resetExternalCertificate(@PathVariable("subjectName") String subjectName,
            @Valid @RequestBody ExternalCertDto externalCertDto, BindingResult validationResult)
            throws CertificateIDDoesNotExistException, UnsupportedEncodingException, InvalidNameException, InterruptedException {
        LOGGER.debug("Update subject and reset external certificate details for subject: " + subjectName);
        // Because BindingResult directly follows the @Valid parameter, Spring records
        // bean-validation failures here instead of throwing, so they are checked by hand. Each
        // failing field name is followed by a space, so failures on fields x and y produce "x y "
        // in the diagnostic 133 message.
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error("Validation error: " + fields.toString());
            throw new InvalidDataExeception(133,
                    new LocalizableMessage("security.error.externalcertificate.InvalidRequest",
                            new String[] { fields.toString() }));
        }

        // decode the subject name
        subjectName = decodeSubjectName(subjectName);
        // As in the delete handler, the audit identity is filled from the principal name.
        AuditUserIdentity adtUsr = new AuditUserIdentity("", "", "");
        adtUsr.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());

        // The service receives the decoded subject, the audit user and the validated DTO.
        certSvc.resetExternalCertificateDetails(subjectName, adtUsr, externalCertDto);
        return new ResponseEntity<>("", HttpStatus.NO_CONTENT);
    }

    /**
     * APIs for creation of mapping and certificate entry, both have the same payload structure.
     * @param certificateEntryRequest
     * @param validationResult
     * @return
     * @throws InvalidNameException
     * @throws InterruptedException
     */
    @RequiresOperation(operation = { "OPERATIONS", "ADD" })
    @PostMapping(value = "/external-certificates",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<ExternalCertificateEntryResponse> createHostIDToSubjectMapping( 
            @Valid @RequestBody ExternalCertificateEntryRequest certificateEntryRequest,
            BindingResult validationResult) throws InvalidNameException, InterruptedException {
        LOGGER.info(LOG_PREFIX + "Entering - createHostIDToSubjectMapping, URI:" + "/external-certificates"
                + ", and request Data: [" + certificateEntryRequest + "].");
        // Same hand-written validation as the reset handler, with the same diagnostic 133 and
        // space-separated field list.
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error("Validation error: " + fields.toString());
            throw new InvalidDataExeception(133,
                    new LocalizableMessage("security.error.externalcertificate.InvalidRequest",
                            new String[] { fields.toString() }));
        }
        AuditUserIdentity auditUserIdentity = new AuditUserIdentity("", "", "");
        auditUserIdentity.setAuditUserFromPrincipaleName(authorizationSubjectManager.getPrincipal());
        // The request body and audit user go straight to the service; no subject decoding happens
        // in this handler.
        ExternalCertificateEntryResponse response = certSvc.createExternalCertToHostIdMapping(certificateEntryRequest, auditUserIdentity);
        // On success the handler answers 201 Created with the service's entry response.
        return new ResponseEntity<>(response, HttpStatus.CREATED);
    }

    // Tries Base64 URL decoding and falls back to the raw value. Java's decoder does not require
    // padding, so Q049YQ decodes to CN=a, while CN=a itself has an '=' in the wrong place and is
    // returned unchanged.
    private String decodeSubjectName(String encodedSubjectName) throws UnsupportedEncodingException {
        String decodedSubjectName;
        // Which branch runs depends only on whether the decoder accepts the text, not on how the
        // caller meant it.
        try {
            LOGGER.debug("Try to decode provided subject name using Base64 URL encode method");
            // The bytes are read as UTF-8, and invalid sequences become replacement characters
            // rather than errors. Every Java platform supports UTF-8, so the declared
            // UnsupportedEncodingException is not raised here in practice.
            decodedSubjectName = new String(Base64.getUrlDecoder().decode(encodedSubjectName), "UTF-8");
            LOGGER.debug("Subject has been decoded using Base64 URL succesfully and subject name is "
                    + decodedSubjectName);
        } catch (IllegalArgumentException e) {
            // The decoder signals characters outside the URL alphabet, such as '+', '/', spaces or
            // a misplaced '=', with IllegalArgumentException; that is what routes plain names into
            // this branch.
            LOGGER.debug("Failed to decode the Subject name using Base64 encoding, which indicates subject has been passed using normal encoding. "
                    + encodedSubjectName);
            decodedSubjectName = encodedSubjectName;
        }

        return decodedSubjectName;
    }
}
