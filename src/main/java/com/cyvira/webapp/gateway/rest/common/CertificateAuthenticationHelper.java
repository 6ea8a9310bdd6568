/*
 * Authenticates a client certificate chain by one of two routes and returns a
 * CertificateAuthenticationResponse, or throws AuthenticationException. For NBCA certificates, the
 * record is fetched from the certificate web app by serial number through RestClient and
 * registered with a PUT when absent. It is then checked for an active state and passed to
 * X509CertificateValidator. For ECA certificates, the record is found through ExternalCertService
 * by subject name and given a host name from IHostsService, then the whole chain is checked
 * against CRLs. Rejections for inactive or CRL-failed certificates also write an audit record.
 */
package com.cyvira.webapp.gateway.rest.common;

import com.cyvira.auditing.beans.IAuditInfo;
import com.cyvira.auditing.service.IAuditService;
import com.cyvira.common.ConnectToServiceManager;
import com.cyvira.common.exception.CRLCheckFailedException;
import com.cyvira.common.util.CRLCheckUtil;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.hosts.datatables.EMMHostRecord;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.intraapi.IntraApiServiceException;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.intraapi.RestClient;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.beans.ECACertificateReturnData;
import com.cyvira.security.certificate.service.ExternalCertService;
import com.cyvira.security.exception.EntityDoesnotExistException;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.model.CertificateInfo;

import java.io.IOException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;

import org.apache.commons.lang3.Validate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class CertificateAuthenticationHelper {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateAuthenticationHelper.class);

    @Autowired
    private CRLCheckUtil crlCheckUtil;

    @Autowired
    private IAuditService auditService;

    @Autowired
    private RestClient restClient;

    @Autowired
    private ExternalCertService extCertSvc;

    @Autowired
    private IHostsService hostsService;

    /**
     * Used only on the NBCA route, after the stored record is known to be present and active.
     */
    @Autowired
    private X509CertificateValidator certificateValidator;

    public CertificateAuthenticationHelper() {
    }

    /**
     * A null array fails Validate.isTrue with IllegalArgumentException, while an empty one reaches
     * the else branch and throws AuthenticationException. Record lookup uses only the first
     * certificate, but the ECA route hands the whole array to the CRL check.
     */
    public CertificateAuthenticationResponse validateCertificate(final X509Certificate[] certificates, final boolean isNbca) throws AuthenticationException {
        Validate.isTrue(certificates != null, "X509Certificate is required.", new Object[0]);
        if (null != certificates && certificates.length != 0) {
            // The client certificate is the first element in the certificates array.
            X509Certificate clientCert = certificates[0];

            CertificateAuthenticationResponse certAuthResponse = null;
            LOGGER.info("Certificate issued by NBCA status is: " + isNbca);

            try {
                if (isNbca) {
                    certAuthResponse = this.getCertDetailsBySerialNo(clientCert);
                    // Runs before the validator, so a null response or an inactive certificate is
                    // rejected and audited before getCertInfo is used.
                    this.validateCertificateAuthenticationResponse(certAuthResponse);

                    // Validating client certificate for NBCA issued certs.
                    certificateValidator.validate(clientCert, certAuthResponse.getCertInfo());
                }
                else {
                    // This route has no active-state check; the CRL check on the full chain
                    // decides instead.
                    certAuthResponse = this.getECACertDetailsByCertificateId(clientCert);
                    // Validating client certificate against CRL for ECA certificates.
                    this.validateECACertFromCrl(certificates, certAuthResponse);
                }

                return certAuthResponse;
            } catch (AuthenticationException authError) {
                LOGGER.error("Caught AuthenticationException: " + "NBErrorCode: " + authError.getNbErrorCode() + ", NBErrorMessage: " + authError.getNbErrorMsg() + ", HTTPResponseCode: " + authError.getHttpResponseCode());
                throw authError;
            } catch (IntraApiServiceException | IntraApiServiceUnavailableException intraApiException) {
                LOGGER.error(intraApiException);
                throw intraApiException;
            } catch (Exception e) {
                LOGGER.error("Caught Exception : ", e);
                throw this.getSystemAuthenticationError();
            }
        } else {
            LOGGER.error("Authentication failure. Reason : missing certificate");
            throw new AuthenticationException("Authentication failure. Reason : missing certificate");
        }
    }

    /**
     * Builds a fresh CertificateInfo from the certificate itself, taking only the host id from the
     * stored ECA record, looked up by the subject principal's string form. The host-name lookup
     * and the record update are best effort: their failures are logged and the result still
     * carries HttpStatus.OK.
     */
    public CertificateAuthenticationResponse getECACertDetailsByCertificateId(final X509Certificate certificate) throws AuthenticationException, EntityDoesnotExistException, InvalidNameException, InterruptedException {
        CertificateAuthenticationResponse certAuthResponse = null;
        LOGGER.debug("read ECA certificate details from security certificate webapp.");
        ECACertificateReturnData responseDetails = this.extCertSvc.getExternalCertByCertificateId(certificate.getSubjectX500Principal().toString());
        // A record without a host id counts as an unknown certificate and is rejected with 401 and
        // code 160.
        if (null == responseDetails.getHostId()) {
            LOGGER.error("Certificate with certificate id: " + certificate.getSubjectX500Principal() + " not found in ECA record.");
            throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), 160, "authentication failed");
        }

        CertificateInfo certInfo = new CertificateInfo();
        certInfo.setHostId(responseDetails.getHostId());
        // Validity bounds are stored as epoch milliseconds from Date.getTime().
        certInfo.setNotAfter(certificate.getNotAfter().getTime());
        certInfo.setNotBefore(certificate.getNotBefore().getTime());
        EMMHostRecord emmHostRecord = null;
        try {
            // Get hostname for audit
            emmHostRecord = this.hostsService.getHostByHostid(responseDetails.getHostId());
        } catch (HostDBUnknownErrorException e) {
            LOGGER.error("HostDBUnknownErrorException occured. Exception: ", e);
            LOGGER.warn("Unable to fetch the hostname using hostid from hostDB table.");
        }

        // The host name stays unset when the lookup threw, found no record, or found an empty
        // name, and authentication continues either way.
        if (emmHostRecord != null && !emmHostRecord.getHostName().isEmpty()) {
            certInfo.setHostName(emmHostRecord.getHostName());
        } else {
            LOGGER.warn("Unable to fetch the hostname using hostid: [" + responseDetails.getHostId() + "].");
        }

        try {
            // Update the stored ECA certificate data; failures are only logged.
            this.extCertSvc.updateECACertificateData(certificate);
        } catch (CertificateEncodingException e) {
            LOGGER.error("Exception occured during certificate encoding: ", e);
        } catch (Exception e) {
            LOGGER.error("Exception occured while updating ECA cert table data: " + e.getMessage());
        }

        certAuthResponse = new CertificateAuthenticationResponse(HttpStatus.OK, certInfo);

        return certAuthResponse;
    }

    public CertificateAuthenticationResponse getCertDetailsBySerialNo(final X509Certificate certificate) throws IOException, AuthenticationException {
        // The serial number is appended in decimal via BigInteger.toString, so serial 4660 gives
        // /security/certificates/4660.
        String certWebappPath = "/security/certificates/" + certificate.getSerialNumber();
        CertificateAuthenticationResponse certAuthResponse = null;
        LOGGER.debug("read certificate details from certificate webapp  : " + certWebappPath);
        ResponseDetails<CertificateInfo> responseDetails =
                this.restClient.execute(new RequestDetails(certWebappPath, HttpMethod.GET), CertificateInfo.class);
        // A 404 means the certificate is not yet recorded, so it is registered on the spot and the
        // new record is returned.
        if (HttpStatus.NOT_FOUND == responseDetails.getStatus()) {
            if (responseDetails.getErrorDetails() != null) {
                LOGGER.warn("Certificate with serial number " + certificate.getSerialNumber() + " not found. " + "Error details :" + responseDetails.getErrorDetails());
            }

            certAuthResponse = this.addCertificateRecord(certificate);
        } else {
            // For any other status, error details reject authentication with 401/160.
            ErrorDetails error = responseDetails.getErrorDetails();
            if (error != null) {
                LOGGER.error("Security web app returned error while fetching details of certificate with serial number " + certificate.getSerialNumber() + ". Error code :" + error.getErrorCode() + ". Error message :" + error.getErrorMessage());
                throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), 160, "authentication failed");
            }

            // The status is copied as received, so a non-404 status without error details still
            // yields a response, and the caller's validation then judges its certInfo.
            certAuthResponse = new CertificateAuthenticationResponse(responseDetails.getStatus(), responseDetails.getResponseBody());
        }

        return certAuthResponse;
    }

    /**
     * Registers an unknown certificate by sending its DER encoding as the body of a PUT to the
     * addrec path, and the returned record becomes the response.
     */
    public CertificateAuthenticationResponse addCertificateRecord(final X509Certificate certificate) throws AuthenticationException {
        CertificateAuthenticationResponse certAuthResponse = null;
        String certWebappAddCertPath = "/security/certificates/addrec";
        byte[] encodedCert = null;

        try {
            // An encoding failure is a local fault, reported as the 500/130 system error rather
            // than a 401.
            encodedCert = certificate.getEncoded();
        } catch (CertificateEncodingException e) {
            LOGGER.error("Error encoding certificate. Details :" + e);
            throw this.getSystemAuthenticationError();
        }

        RequestDetails requestDetails = new RequestDetails(certWebappAddCertPath, HttpMethod.PUT, null, null, encodedCert);
        ResponseDetails<CertificateInfo> responseDetails = this.restClient.execute(requestDetails, CertificateInfo.class);
        ErrorDetails error = responseDetails.getErrorDetails();
        // Any error details from the add call reject authentication with 401/160.
        if (error != null) {
            LOGGER.error("Security web app returned error while adding details of certificate with serial number " + certificate.getSerialNumber() + ". Error code :" + error.getErrorCode() + ". Error message :" + error.getErrorMessage());
            throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), 160, "authentication failed");
        }

        certAuthResponse = new CertificateAuthenticationResponse(responseDetails.getStatus(), responseDetails.getResponseBody());

        return certAuthResponse;
    }

    /**
     * The null checks come first, so isCertValid and the audit call run only on a populated
     * response. An inactive certificate is audited with message id 1405 before the 401/160 is
     * thrown.
     */
    private void validateCertificateAuthenticationResponse(final CertificateAuthenticationResponse certAuthResponse) throws AuthenticationException {
        if (certAuthResponse != null && certAuthResponse.getCertInfo() != null) {
            if (!certAuthResponse.isCertValid()) {
                LOGGER.error("The certificate is not in the active state");
                this.createAuditRecord(this.auditService, certAuthResponse.getHostId(), certAuthResponse.getHostName(), 1405);
                throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), 160, "authentication failed");
            }
        } else {
            LOGGER.error("Either certAuthResponse is NULL or Could not get certificate details from certAuthResponse.");
            throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), 160, "authentication failed");
        }
    }

    /**
     * Runs the CRL check over the full chain given to validateCertificate. A CRL rejection is
     * audited and rethrown as a 401 carrying the check's own error code and message instead of
     * 160. I/O, connection and encoding problems become the 500/130 system error.
     */
    private void validateECACertFromCrl(final X509Certificate[] certificates, final CertificateAuthenticationResponse certAuthResponse) throws AuthenticationException {
        if (certAuthResponse != null && certAuthResponse.getCertInfo() != null) {
            try {
                this.crlCheckUtil.validateCertificateFromCRL(certificates);
            } catch (CRLCheckFailedException e) {
                LOGGER.error("CRL check failed with error: " + e.getErrorCode() + ", error message: " + e.getErrorMessage());
                this.createAuditRecord(this.auditService, certAuthResponse.getHostId(), certAuthResponse.getHostName(), 1405);
                throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), e.getErrorCode(), e.getErrorMessage());
            } catch (IOException | ConnectToServiceManager.CantConnectViaVNETDException | CertificateEncodingException e) {
                LOGGER.error("Exception occured: ", e);
                throw this.getSystemAuthenticationError();
            }

            LOGGER.info("CRL check passed for given certificate/certificate chain.");
        } else {
            LOGGER.error("Either certAuthResponse is NULL or Could not get certificate details from certAuthResponse.");
            throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(), 160, "authentication failed");
        }
    }

    /**
     * Returns rather than throws, so callers write throw getSystemAuthenticationError(), and the
     * log line is written each time the error is built.
     */
    private AuthenticationException getSystemAuthenticationError() {
        LOGGER.error("Throwing AuthenticationException: Internal server error encountered");
        return new AuthenticationException(HttpStatus.INTERNAL_SERVER_ERROR.value(), 130, "system error occurred");
    }

    /**
     * The host id is passed both as the originator and as the single placeholder added to the
     * audit info, and the third argument is always an empty string.
     */
    private void createAuditRecord(final IAuditService auditService, final String originatorID, final String hostName, int messageId) {
        IAuditInfo auditInfo = auditService.getAuditInfo(originatorID, hostName, "", messageId);
        auditInfo.addPlaceHolder(originatorID);
        auditService.createAuditRecord(auditInfo);
    }
}
