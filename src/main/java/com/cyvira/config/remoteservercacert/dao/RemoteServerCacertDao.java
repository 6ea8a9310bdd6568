/*
 * Fetches the CA certificate details and the root CA type of a remote master server through
 * intra-API calls. getRemoteServerCertificate first asks NBSLUtil for the server's CA cert API
 * version. compareApiVersion then picks the response type to request from /security/cacert. For
 * the oldest type, getCADetails parses the certificate text locally. Every failed call is turned
 * into a TrustMasterServerException with code 8825, either through handleError or directly in
 * getRootCAType.
 */
package com.cyvira.config.remoteservercacert.dao;

import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.config.remoteservercacert.util.CertificateHandler;
import com.cyvira.config.remoteservercacert.util.RemoteMasterCacertRestClient;
import com.cyvira.config.servers.dto.RootCaType;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.IntraApiServiceUnavailableException;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbsl.NBSLUtil;
import com.cyvira.security.certificate.beans.CACertData;
import com.cyvira.security.certificate.beans.CACertDetails;
import com.cyvira.security.certificate.beans.CACertDto;
import com.cyvira.security.certificate.beans.NBCACertDto;
import com.cyvira.security.certificate.beans.WebRootCertDetailsWrapper;
import com.cyvira.security.property.beans.PropertyData;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * To fetch remote master CA cert details.
 */
@Component
public class RemoteServerCacertDao {

    /**
     * Source of the remote master's secure-comm status and CA cert API version; two methods here
     * delegate to it.
     */
    @Autowired
    private NBSLUtil nbslUtil;

    /**
     * Sends every certificate and property request to the named remote server and returns its
     * status, body and error details.
     */
    @Autowired
    private RemoteMasterCacertRestClient remoteMasterCacertRestClient;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RemoteServerCacertDao.class);

    private static final String CERT_SERVICE_WEBAPP = "/security";
    private static final String FORWARD_SLASH = "/";
    private static final String CERT_AUTHORITY = "cacert";
    private static final String PROPERTIES = "properties";

    /**
     * Prefix of the Accept header; the API version is appended right after the equals sign.
     */
    public static final String NB_MEDIA_TYPE_VERSION = "application/vnd.cyvira+json;version=";
    /**
     * A reported version of 0.0 is replaced by MIN_API_VERSION_1 before any header is built.
     */
    private static final String API_VERSION_0 = "0.0";
    private static final String MIN_API_VERSION_1 = "1.0";

    /**
     * To fetch remote master CA cert details.
     *
     * @param serverName the string.
     * @param isPostSecureComm the boolean.
     */
    public CACertDetails getRemoteServerCertificate(String serverName, boolean isPostSecureComm){
        LOGGER.entering("getRemoteServerCertificate for " + serverName);
        String apiVersion="";
        // When the server is not post secure comm, the method returns null without sending a
        // request, so callers must handle a null result.
        if (isPostSecureComm) {
            // This version string chooses both the Accept header and the response DTO type in the
            // branches below.
            apiVersion = this.getCACertAPIVersion(serverName);
            if (API_VERSION_0.equals(apiVersion)) {
                apiVersion = MIN_API_VERSION_1;
            }
            LOGGER.debug("Is API version : " + apiVersion);
        } else {
            LOGGER.debug("Remote master is PRE SECURE COMM. Returning without fetching CA Certificate");
            return null;
        }

        // For example, version "1.0" gives "application/vnd.cyvira+json;version=1.0".
        String acceptHeader = NB_MEDIA_TYPE_VERSION + apiVersion;
        // All three branches request the same /security/cacert path; only the Accept version and
        // the expected response type differ.
        String certWebappPath = CERT_SERVICE_WEBAPP + FORWARD_SLASH + CERT_AUTHORITY;
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.set(HttpHeaders.ACCEPT, acceptHeader);

        CACertDetails responseCACertDetails = null;

        // Version 4.0 and up expects NBCACertDto. Versions from 2.0 up to below 4.0 expect
        // CACertDto. Anything lower, including the 1.0 from the 0.0 rewrite, expects CACertData.
        // For example, 3.1 compares below 4.0 and at or above 2.0, so it takes the middle branch.
        if(compareApiVersion(apiVersion, "4.0") >= 0){
            LOGGER.debug("Fetching NBCACertDto for POST SECURECOMM");
            RequestDetails requestDetails = new RequestDetails(certWebappPath, HttpMethod.GET, null, httpHeaders);
            ResponseDetails<NBCACertDto> responseObj = remoteMasterCacertRestClient.execute(requestDetails, NBCACertDto.class, serverName);
            LOGGER.debug(" ResponseDetails: for NBCACertDto" + responseObj.getStatus() + " " + responseObj.getResponseBody());
            if(responseObj.getStatus() == HttpStatus.OK) {
                final NBCACertDto responseNBCACertDto = responseObj.getResponseBody();
                WebRootCertDetailsWrapper[] webRootCertDetailsWrapper = responseNBCACertDto.getWebRootCertificateData();
                // Only the first wrapper element is read. If the array is null or that element has
                // no details, the result stays null instead of failing.
                if (webRootCertDetailsWrapper != null && webRootCertDetailsWrapper[0].getWebRootCertDetails() != null) {
                    responseCACertDetails = webRootCertDetailsWrapper[0].getWebRootCertDetails();
                }
            } else {
                 // handleError always throws, so a non-OK status never reaches the return at the
                 // end.
                 handleError(responseObj.getErrorDetails().getErrorMessage());
            }
        } else if(compareApiVersion(apiVersion, "2.0") >= 0 &&
                compareApiVersion(apiVersion, "4.0") < 0) {
                    LOGGER.debug("Fetching CACertDto for POST SECURECOMM");
                    RequestDetails requestDetails = new RequestDetails(certWebappPath, HttpMethod.GET, null, httpHeaders);
                    ResponseDetails<CACertDto> responseObj = remoteMasterCacertRestClient.execute(requestDetails, CACertDto.class, serverName);
                    LOGGER.debug(" ResponseDetails: for CACertDto " + responseObj.getStatus() + " " + responseObj.getResponseBody());
                    if(responseObj.getStatus() == HttpStatus.OK) {
                        final CACertDto responseNBCACertDto = responseObj.getResponseBody();
                        WebRootCertDetailsWrapper[] webRootCertDetailsWrapper = responseNBCACertDto.getWebRootCertificateData();
                        // Same first-element rule as in the 4.0 branch.
                        if (webRootCertDetailsWrapper != null && webRootCertDetailsWrapper[0].getWebRootCertDetails() != null) {
                            responseCACertDetails = webRootCertDetailsWrapper[0].getWebRootCertDetails();
                        }
                    } else {
                        handleError(responseObj.getErrorDetails().getErrorMessage());
                    }
        } else {
            httpHeaders.set(HttpHeaders.ACCEPT, acceptHeader);
            RequestDetails requestDetails = new RequestDetails(certWebappPath, HttpMethod.GET, null, httpHeaders);
            ResponseDetails<CACertData> responseObj = remoteMasterCacertRestClient.execute(requestDetails, CACertData.class, serverName);
            LOGGER.debug(" ResponseDetails: for CACertData " + responseObj.getStatus() + " " + responseObj.getResponseBody());
            if (responseObj.getStatus() == HttpStatus.OK) {
                final CACertData caCertData = responseObj.getResponseBody();
                // The older response carries the certificate as text, so getCADetails works out
                // the subject and fingerprint here.
                responseCACertDetails = getCADetails(caCertData);
            } else {
                handleError(responseObj.getErrorDetails().getErrorMessage());
            }
        }
        // Null when the response held no web root certificate details.
        return responseCACertDetails;
    }

    /**
     * To check if remote master is post SecComm.
     *
     * @param remoteMaster the string.
     */
    public boolean isRemoteMasterPostSecureComm(String remoteMaster){
        return nbslUtil.isRemoteMasterPostSecureComm(remoteMaster);
    }

    /**
     * To get API version of remote master server.
     *
     * @param remoteMaster the string.
     */

    public String getCACertAPIVersion(String remoteMaster){
        // The returned string may be any dotted version; getRemoteServerCertificate rewrites 0.0
        // to 1.0 before comparing it.
        return nbslUtil.getCACertAPIVersion(remoteMaster);
    }

    /**
     * To get root CA type of remote master server.
     *
     * @param serverName the string.
     */

    public RootCaType getRootCAType(String serverName){
        LOGGER.entering("getRootCAType for Server: " + serverName);
        try {
            // Reads /security/properties with Accept and Content-Type fixed at version 1.0,
            // whatever CA cert API version the server reports.
            String certWebappPath = CERT_SERVICE_WEBAPP + FORWARD_SLASH + PROPERTIES;
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.set(HttpHeaders.ACCEPT, NB_MEDIA_TYPE_VERSION + MIN_API_VERSION_1);
            httpHeaders.set(HttpHeaders.CONTENT_TYPE, NB_MEDIA_TYPE_VERSION + MIN_API_VERSION_1);
            RequestDetails requestDetails = new RequestDetails(certWebappPath, HttpMethod.GET, null, httpHeaders);
            ResponseDetails<PropertyData> responseObj = remoteMasterCacertRestClient.execute(requestDetails, PropertyData.class, serverName);
            LOGGER.debug(" ResponseDetails: for PropertyData " + responseObj.getStatus() + " " + responseObj.getResponseBody());
            if (responseObj.getStatus() == HttpStatus.OK) {
                LOGGER.debug("got Root CA details");
                PropertyData properties = responseObj.getResponseBody();
                // externalCaUsage 0 maps to NBCA, 1 to NBCA_ECA and 2 to ECA; any other value
                // falls back to NBCA rather than raising an error.
                switch (properties.getExternalCaUsage()) {
                    case 0:
                        return RootCaType.NBCA;
                    case 1:
                        return RootCaType.NBCA_ECA;
                    case 2:
                        return RootCaType.ECA;
                    default:
                        return RootCaType.NBCA;
                }
            } else {
                LOGGER.error("Failed to get RootCA: " + responseObj.getErrorDetails().getErrorMessage());
                // A non-OK response and an unavailable intra-API service both end in
                // TrustMasterServerException 8825. Both use the FailedRootCAType message key with
                // the remote error text.
                throw new TrustMasterServerException(8825,
                                                            new LocalizableMessage("config.error.remote-master.FailedRootCAType",
                                                            responseObj.getErrorDetails().getErrorMessage()));
            }
        }catch (IntraApiServiceUnavailableException rce){
            LOGGER.error("Exception occured while making the intra-api call. Exception Details: " + rce);
            throw new TrustMasterServerException(8825,
                                                        new LocalizableMessage("config.error.remote-master.FailedRootCAType",
                                                        rce.getNbErrorMsg()));
        }
    }
    
    /**
     * Utility method to convert caCertData object to CACertDetails
     * @param certificateContent the CA certificate data
     * @return the CA certificate details, or null if no web root certificate is present
     */
    public CACertDetails getCADetails(CACertData certificateContent) {

        LOGGER.entering("getCADetails with CACertData");

        CACertDetails caCertDetails = null;
        CertificateFactory certFactory = null;
        try {

            // The factory is created inside the try, so a CertificateException from obtaining it
            // goes to the same catch as a parse failure.
            certFactory = CertificateFactory.getInstance("X.509");

            // Without a web root certificate the method returns null and nothing is parsed.
            if (certificateContent.getWebRootCert() != null) {
                caCertDetails = new CACertDetails();

                // The certificate string is converted to UTF-8 bytes because CertificateFactory
                // reads a certificate from a byte stream.
                InputStream in = new ByteArrayInputStream(certificateContent.getWebRootCert().getBytes(StandardCharsets.UTF_8));
                X509Certificate x509Cert = (X509Certificate) certFactory.generateCertificate(in);
                caCertDetails.setSubjectName(x509Cert.getSubjectDN().toString());
                // The fingerprint comes from CertificateHandler; its NoSuchAlgorithmException is
                // caught below together with certificate parse errors.
                caCertDetails.setFingerprint(CertificateHandler.getThumbPrint(x509Cert));
            }
        } catch (CertificateException | NoSuchAlgorithmException e) {
            LOGGER.error("Failed to get pre secure comm CA details: "+e.getMessage());
            // Parse and digest failures are rethrown through handleError. The method therefore
            // returns details, returns null, or throws.
            handleError(e.getLocalizedMessage());
        }
        return caCertDetails;
    }

    /**
     * Always throws TrustMasterServerException 8825 with the FailedCADetails message key and the
     * given text. Callers depend on it never returning normally.
     */
    private void handleError(String errorDetails) {
        LOGGER.debug("handleError in RemoteServerCacertDao with errorDetail " + errorDetails);
        throw new TrustMasterServerException(8825,
                new LocalizableMessage("config.error.remote-master.FailedCADetails", errorDetails));
    }

    /**
     * API to compare two release version.
     * Return 1 when version1 > version2
     * Return -1 when version1 < version2
     * Return 0 when both version are equal
     *
     * @param version1 the first version
     * @param version2 the second version
     * @return the comparison result
     */

    private int compareApiVersion(String version1, String version2) {
        int version1Value = 0;
        int version2Value = 0;
        int version1Index = 0;
        int version2Index = 0;
        int version1Len = 0;
        int version2Len = 0;
        
        // If one or both the API versions are sent as null
        if (version1 == null && version2 == null) {
            return 0;
        }
        
        LOGGER.debug(" compareApiVersion for version: " + version1 + " and version: " + version2);
        if (version1 == null) {
            /*
             * If version2 is not null, then it is assumed that version2 > version1 
             * and -1 is returned for this case 
             *
             *      version1 : null
             *      version2 : <not null>
             *
             */
            return -1;
        }

        if (version2 == null) {
            /*
             * If version1 is not null, then it is assumed that version1 > version2 
             * and 1 is returned for this case 
             * 
             *      version1 : <not null>
             *      version2 : null
             *
             */
             return 1;
        }

        version1Len = version1.length();
        version2Len = version2.length();

        /*
         * Calculate the values of each set of version separated by "." 
         * and compare the values of each set
         */
        for (; version1Index < version1Len || version2Index < version2Len; ++version1Index, ++version2Index) {

            version1Value = 0;            
            while (version1Index < version1Len && version1.charAt(version1Index) != '.') {
                // Each character's code, not its digit value, is added in. For plain digit
                // segments without leading zeros this still orders them: 3 gives 51 and 4 gives
                // 52, and 10 gives 49*10+48 = 538, above any single digit.
                version1Value = (version1Value) * 10 + (version1.charAt(version1Index));
                version1Index++;
            }

            version2Value = 0;            
            while (version2Index < version2Len && version2.charAt(version2Index) != '.') {
                version2Value = (version2Value) * 10 + (version2.charAt(version2Index));
                version2Index++;
            }

            // The first segment that differs decides the result, so 3.1 against 4.0 returns -1 on
            // the first segment. Equal segments move on to the next one.
            if (version1Value < version2Value) {
                return -1;
            }
            if (version1Value > version2Value) {
                return 1;
            }
        }

        // Every segment matched; for example, 4.0 against 4.0 returns 0.
        return 0;
    }
}
