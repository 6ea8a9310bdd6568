package com.cyvira.security.certificate.service;

import com.cyvira.security.audit.util.AuditUserIdentity;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.beans.CertEnrollmentResponseDto;
import com.cyvira.security.certificate.beans.ECACertificateReturnData;
import com.cyvira.security.certificate.beans.ExternalCertDto;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryRequest;
import com.cyvira.security.certificate.beans.ExternalCertificateEntryResponse;
import com.cyvira.security.certificate.dao.table.ExternalCertInfo;
import com.cyvira.security.certificate.exception.CertificateIDDoesNotExistException;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.naming.InvalidNameException;

/**
 * This service exposes all the methods for External CA Enrollment.
 */
public interface ExternalCertService {

    /**
     * External Enrollment service.
     *
     * @param certificateRequestContext of the agent
     *
     * @return Certificate enrollment response dto
     *
     * @throws CertificateEncodingException Certificate encoding fail.
     * @throws InterruptedException Thread interrupt.
     */
    CertEnrollmentResponseDto enrollCertificateService(
            CertificateRequestContext certificateRequestContext)
            throws CertificateEncodingException, InterruptedException;

    /**
     * Get External Certificate Data based on CertDto Object.
     *
     * @param certDto Certificate Dto object required as query parameter.
     *
     * @return External Certificate Data.
     *
     * @throws InvalidNameException Certificate parsing fail.
     * @throws InterruptedException Thread interrupt.
     */
    List<ExternalCertInfo> getExternalCertInfo(CertDto certDto)
            throws InvalidNameException, InterruptedException;

    /**
     * Get External Certificate Data using certificate Id.
     *
     * @param certificateId The certificate Id.
     *
     * @return External Certificate Data
     *
     * @throws InvalidNameException Error in parsing certificate
     * @throws InterruptedException Thread Interrupt Error
     */
    ECACertificateReturnData getExternalCertByCertificateId(String certificateId)
            throws InvalidNameException, InterruptedException;

    /**
     * Create a new External Certificate To host Id Mapping with Certificate Id.
     *
     * @param externalCertificateEntryRequest ExternalCertificateEntryRequest Request.
     * @param auditUserIdentity Setting up user identity for auditing.
     *
     * @return ExternalCertificateEntryResponse Response.
     *
     * @throws InvalidNameException Error in parsing certificate.
     * @throws InterruptedException Thread Interrupt Error.
     */
    ExternalCertificateEntryResponse createExternalCertToHostIdMapping(
            ExternalCertificateEntryRequest externalCertificateEntryRequest,
            AuditUserIdentity auditUserIdentity)
            throws InvalidNameException, InterruptedException;

    /**
     * Delete External Certificate mapping with HostID.
     *
     * @param hostId The HostId of Host certificate in External CA Mode.
     * @param auditUserIdentity Setting up user identity for auditing
     *
     * @throws CertificateIDDoesNotExistException Certificate ID not found.
     * @throws InvalidNameException Certification parsing error.
     * @throws InterruptedException Thrread Interrupt error.
     */
    void deleteExternalCaHostCertToHostIdMapping(String hostId,
            AuditUserIdentity auditUserIdentity)
            throws CertificateIDDoesNotExistException, InvalidNameException, InterruptedException;

    /**
     * Reset External Certificate details of a host.
     *
     * @param hostId The HostId of Host certificate in External CA Mode.
     * @param auditUserIdentity Setting User identity for auditing.
     * @param externalCertDto External Certificate Data.
     *
     * @throws CertificateIDDoesNotExistException Certificate ID not found.
     * @throws InvalidNameException Certification parsing error.
     * @throws InterruptedException Thread Interrupt Error.
     */
    void resetExternalCertificateDetails(String hostId, AuditUserIdentity auditUserIdentity,
            ExternalCertDto externalCertDto)
            throws CertificateIDDoesNotExistException, InvalidNameException, InterruptedException;

    /**
     * Update External CA Certificate Details.
     *
     * @param requi X509Certificate Data.
     *
     * @throws Exception Generic exception during Update.
     */

    void updateECACertificateData(X509Certificate requi) throws Exception;

    /**
     * Get the subject name of the Third party service.
     *
     * @param requi the value identifying the Third party Certificate.
     *
     * @return subject name of the Third party Certificate.
     */
    String getExternalCertSubjectName(String requi);
}
