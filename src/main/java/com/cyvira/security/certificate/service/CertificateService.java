package com.cyvira.security.certificate.service;

import com.cyvira.common.web.exception.PrecheckErrorDetails;
import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.audit.CertificateAudit;
import com.cyvira.security.certificate.beans.CACertData;
import com.cyvira.security.certificate.beans.CACertDto;
import com.cyvira.security.certificate.beans.CertificateData;
import com.cyvira.security.certificate.beans.CertificateState;
import com.cyvira.security.certificate.beans.MasterServerInfo;
import com.cyvira.security.certificate.beans.NBCACertDto;
import com.cyvira.security.certificate.beans.ResponseCertificateInfo;
import com.cyvira.security.certificate.beans.ResponseTelemetry;
import com.cyvira.security.certificate.beans.UserCertificateResponseDto;
import com.cyvira.security.certificate.beans.UserCertificateSigningDto;
import com.cyvira.security.certificate.crl.exception.CRLUnavailableException;
import com.cyvira.security.certificate.dao.table.CertificateInfo;
import com.cyvira.security.certificate.exception.GenericCAException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * This service interface is responsible for providing certificates to communicate securely with
 * CyviRa Master Servers. This interface provides both operations of CSR management and Host
 * Life Cycle maintenance data.
 */
public interface CertificateService {

    /**
     * Returns CA as defined by CyviRa Security Certificate Issuer.
     *
     * @return CACertData
     * @throws GenericCAException
     */
    CACertData getRootCredentials() throws GenericCAException;

    /**
     * Agent APIs thru headers.
     * @param ccsreq
     * @param httpRequest
     * @return CertificateData with ClientToken for Agent
     * @throws GenericCAException
     * @throws CRLUnavailableException
     */
    CertificateData processingCertificateRequest(CertificateRequestContext ccsreq,
                                                 HttpServletRequest httpRequest)
            throws GenericCAException, CRLUnavailableException;

    /**
     * User can generate a certificate with CSR using the API.
     *
     * @param req user certificate signing request
     * @param request the http servlet request
     * @return signed certificate
     */
    UserCertificateResponseDto processUserCertificateSigningRequest(UserCertificateSigningDto req,
            HttpServletRequest request);

    /**
     * Pre-Checks of the CR can be performed.
     *
     * @param ccsreq the certificate request context
     * @param httpRequest the http servlet request
     * @return PrecheckErrorDetails
     */
    PrecheckErrorDetails processingPreCheck(CertificateRequestContext ccsreq,
                                            HttpServletRequest httpRequest);

    /**
     * Agent APIs thru headers, renewal request.
     * @param validitydays, number of days till when the certiificate is valid from now
     * @param ccsreq
     * @param httpRequest
     * @return CertificateData
     */
    CertificateData processingCertificateRenewRequest(long validitydays,
                                                      CertificateRequestContext ccsreq,
                                                      HttpServletRequest httpRequest);

    /**
     * API to get the state of a certificate.
     * @param certificateId
     * @return the certificate state
     */
    int getCertificateState(long certificateId);

    /**
     * API to get certificateID's for a state
     * @param state the certificate state on which to filter the certificates
     * @return list of certificate IDs
     */
    List<Long> getCertListForState(int state);

    /**
     * API to get ResponseCertificateInfo wrapped certificate ids and its corresponding list of
     * CertificateInfo
     * @param isActiveCertsRequired is a flag which contains either true/false
     * @return list of ResponseCertificateInfo
     */
    List<ResponseCertificateInfo> getCertificateList(boolean isActiveCertsRequired);

    /**
     * API to get CertificateInfo for a certificate Id.
     * @param certId the Id of the certificate whose information is required
     * @return CertificateInfo
     */
    CertificateInfo getCertificate(long certId);

    /**
     * Adds a certificate record.
     * @param body the certificate
     * @return CertificateInfo
     */
    CertificateInfo addCertificateRecord(byte[] body);

    /**
     * API to revoke the certificate based on the certificate serial number.
     * @param serialNumber the serial number of the certificate which has to be revoked
     * @param state the state of the certificate
     * @param auditUserIdentity setting up user identity for auditing
     */
    void revokeCertificateBySerialNumber(long serialNumber, CertificateState state,
            AuditUserIdentity auditUserIdentity);

    /**
     * API to revoke the certificate based on the uuid.
     * @param hostID the host ID ( Host UUID) of the certificate which has to be revoked
     * @param auditUserIdentity setting up user identity for auditing
     * @param principalId the user principal id
     * @param auditReason the reason the user provides to revoke a certificate
     * @param state the state of the certificate
     */
    void revokeCertificateByHostUUID(String hostID, CertificateState state, long principalId,
            CertificateAudit.AuditReason auditReason, AuditUserIdentity auditUserIdentity);

    /**
     * Check if the HostUUID exists
     * @param hostId
     * @return boolean
     */
    boolean isUUIDExisting(String hostId);

    /**
     * API to Decouple the certificate based on the uuid.
     * It will remove the UUID/serial mapping in the database.
     * @param hostId the host ID ( Host UUID) of the certificate which has to be decoupled
     * @param auditUserIdentity setting up user identity for auditing
     */
    void decoupleHost(String hostId, AuditUserIdentity auditUserIdentity);

    /**
     * API to get the default telemetry information based on the default key length, digestallgorithm
     * that is stored in the security properties.
     *
     * @return Response telemetry data
     */
    ResponseTelemetry getSecurityTelemetryinfo();

    /**
     * API to get Master Server Information.
     * @param isNBU85 boolean value for NBU version
     * @return its contains Master Server Information including NBU version, CABlob etc.
     */
    MasterServerInfo getMasterServerInfo(boolean isNBU85);

    /**
     * API to get Master Server Information.
     * @param isNBU85 boolean value for NBU version
     * @return its contains Master Server Information including NBU version, CABlob etc.
     */
    MasterServerInfo getMasterServerInfo(boolean isNBU85, boolean skipJWTGeneration);

    /**
     * It checks whether the host id exists in the database.
     * @param hostId The host id provided by the client.
     * @return true if host id is present in the database, or else false.
     */
    boolean doesHostIdExists(String hostId);

    /**
     * API for getting CACert details
     * @return dto
     */
    CACertDto getCACertDetails();

    /**
     * API for getting CACerts with trust action.
     * @return dto
     */
    NBCACertDto getCACertsWithTrustAction();

    /**
     * API for getting latest trust version.
     * @return version
     */
    String getLatestTrustVersion();

    /**
     * API for getting the renewal requirement of a host.
     * @param hostId the host id
     * @return renew required value
     */
    long getRenewRequired(String hostId);

    /**
     * rootCredentials for "authentication" service.
     *
     * @return CACertData
     * @throws GenericCAException
     */
    CACertData getRootCredentialsEx() throws GenericCAException;
}
