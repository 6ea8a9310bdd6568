/*
 * Authenticates a client by the X.509 certificate chain the servlet container attached to the
 * request, and answers with a token wrapper, plus a ping endpoint for connectivity checks. Both
 * /loginwithcert handlers delegate to loginWithCert, which takes the chain from
 * getCertificateFromRequest, passes it to the authentication service and, when feature toggle 1 is
 * on, adds the latest trust version and the value computed by isRenewRequired. isRenewRequired
 * reads CA properties to decide whether the chain came from NBCA or an external CA, looks up the
 * certificate details the matching way, and queries renewal by host id. The handler for API 6.0
 * onward also writes the token into a bearer cookie.
 */
package com.cyvira.webapp.gateway.rest.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.service.CertificateService;
import com.cyvira.security.exception.CASettingUnavailableException;
import com.cyvira.security.headers.HeaderUtility;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.LoginWithCertInfo;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.webapp.gateway.rest.common.CertificateAuthenticationHelper;
import com.cyvira.webapp.gateway.rest.common.CyviRaCertIssuer;
import com.cyvira.webapp.gateway.service.security.CertificateAuthenticationService;

import java.io.IOException;
import java.security.cert.X509Certificate;

import javax.naming.InvalidNameException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller class for all certificate related API.
 *
 */
@RestController
public class CertificateAuthenticationController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(CertificateAuthenticationController.class);
    /**
     * Header name used only on the /ping response to report the API version.
     */
    private static final String CYVIRA_API_VERSION_HTTP_HEADER_KEY = "X-CyviRa-API-Version";

    @Autowired
    private CertificateAuthenticationService authenticationService;

    @Autowired
    private CertificateService certSvc;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private CertificateAuthenticationHelper certHelper;

    @Autowired
    private PropertyService propertyService;

    @Autowired
    private CyviRaCertIssuer cyviraCertIssuer;

    /**
     * Authenticate using client certificate.
     *
     * @param request
     * @return ResponseEntity.
     * @throws AuthenticationException
     * @throws ServiceException
     * @throws Exception
     */
    @VersionedResource(from = "1.0", to = "6.0")
    @PostMapping(value = "/loginwithcert", produces = {MediaType.APPLICATION_JSON_VALUE, "application/vnd.cyvira+json"})

    public ResponseEntity<LoginWithCertInfo> authenticateV1(HttpServletRequest request) throws AuthenticationException, ServiceException, Exception {
        // This older handler returns the body only and sets no cookie.
        return new ResponseEntity<>(loginWithCert(request), HttpStatus.OK);
    }

    @VersionedResource(from = "6.0")
    @PostMapping(value = "/loginwithcert", produces = {"application/vnd.cyvira+json"})
    public ResponseEntity<LoginWithCertInfo> authenticate(final HttpServletRequest request, final HttpServletResponse response) throws AuthenticationException, ServiceException, Exception {
        final LoginWithCertInfo loginWithCertInfo = loginWithCert(request);
        // loginWithCert yields null when the authentication service returns no token; the cookie
        // is then skipped, but a 200 with a null body is still sent.
        if (loginWithCertInfo != null) {
            HeaderUtility.addBearerCookie(response, loginWithCertInfo.getToken());
        }
        return new ResponseEntity<>(loginWithCertInfo, HttpStatus.OK); // NOSONAR
    }

    /**
     * The order matters: the chain is extracted first, so a missing certificate throws
     * AuthenticationException before any service call, and the trust version and renewal lookups
     * run only after a non-null token.
     */
    private LoginWithCertInfo loginWithCert(HttpServletRequest request) throws AuthenticationException, ServiceException, IOException, InvalidNameException, InterruptedException {
        X509Certificate[] certChain = getCertificateFromRequest(request);
        TokenInfo tokenInfo = authenticationService.authenticate(certChain);
        LoginWithCertInfo loginWithCertInfo = null;
        if (tokenInfo != null) {
            loginWithCertInfo = new LoginWithCertInfo(tokenInfo);
            if (this.featureToggle.isFeatureEnabled(1)) {
                String trustVersion = certSvc.getLatestTrustVersion();
                LOGGER.exiting("getLatestTrustVersion: fetched TrustVersion: " + trustVersion);
                loginWithCertInfo.setTrustVersion(trustVersion);
                // The value stored is the long returned by certSvc.getRenewRequired for the client
                // certificate's host id.
                loginWithCertInfo.setRenewRequired(isRenewRequired(certChain));
                LOGGER.exiting("fetched value of isRenewRequired");
            }
        }
        return loginWithCertInfo;
    }

    /**
     * Decides isNbca from the CA properties. If both NBCA and external CA usage are enabled, the
     * last chain element is looked up in the issuer store, and a missing issuer or a
     * ServiceException makes it false. If only external CA usage is enabled, it is false.
     * Otherwise it stays true. For example, with both settings disabled, isNbca stays true and the
     * details are fetched by serial number.
     */
    private long isRenewRequired(X509Certificate[] certChain) throws ServiceException, AuthenticationException, IOException, InvalidNameException, InterruptedException {

        boolean isNbca = true;
        // Element 0 is the client certificate; getCertificateFromRequest has already rejected a
        // null first element.
        X509Certificate clientCert = certChain[0];
        PropertyData propertyData = new PropertyData();
        CertificateAuthenticationResponse certAuthResponse;

        // If the CA settings cannot be read, external CA usage is assumed enabled, so with NBCA
        // not reported as enabled the else branch treats the certificate as not issued by NBCA.
        try {
            propertyData = propertyService.getProperties();
        } catch (CASettingUnavailableException e) {
            LOGGER.debug("setrenewRequired(): Exception occured while fetching CA security setting value.");
            propertyData.setExternalCaUsage(PropertyConstant.ExternalCaUsageValue.ENABLED);
        }

        if (propertyData.isNBCAEnabled() && propertyData.isExternalCaUsageEnable()) {
            try {
                // The last element is treated as the intermediate CA; for a one-certificate chain
                // this is the client certificate itself.
                X509Certificate intermediateCACert = certChain[certChain.length - 1];
                if (null == cyviraCertIssuer.getIssuerCertFromStore(intermediateCACert)) {
                    LOGGER.info("given certificate is not issued by NBCA.");
                    isNbca = false;
                }
            } catch (ServiceException e) {
                LOGGER.debug("isRenewRequired(): Exception occured: " + e);
                LOGGER.info("isRenewRequired(): given certificate is not issued by NBCA. Reason : " + e.getMessage());
                isNbca = false;
            }
        } else {
            if (propertyData.isExternalCaUsageEnable()) {
                isNbca = false;
            }
        }
        LOGGER.info("setrenewRequired(): isNbca value is  : " + isNbca);
        // isNbca chooses how the details are found: by serial number for NBCA, or by certificate
        // id for an external CA.
        if (isNbca) {
            certAuthResponse = certHelper.getCertDetailsBySerialNo(clientCert);
        } else {
            certAuthResponse = certHelper.getECACertDetailsByCertificateId(clientCert);
        }
        // The host id from the looked-up certificate details is the key for the renewal query.
        return certSvc.getRenewRequired(certAuthResponse.getCertInfo().getHostId());
    }

    /**
     * Returns the whole array, not just the first entry, because isRenewRequired reads both the
     * first and the last element. A null array, an empty array and a null first entry all throw
     * the same AuthenticationException.
     */
    private X509Certificate[] getCertificateFromRequest(HttpServletRequest request) throws AuthenticationException {

        // Standard servlet request attribute under which the container exposes the client
        // certificate chain of a TLS connection.
        X509Certificate[] certs = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
        if (certs != null && certs.length != 0) {
            // Extra certificates are only logged; the full array is still returned.
            if (certs.length > 1) {
                LOGGER.warn("Multiple certificates present(" + certs.length + "), will use the first one for authentication");
            }
            X509Certificate hostCert = certs[0];
            if (hostCert == null) {
                LOGGER.error("Authentication failure. Reason : Certificate array contains null certificate.");
                throw new AuthenticationException("Authentication failure. Reason : missing certificate");
            } else {
                return certs;
            }
        } else {
            LOGGER.error("Authentication failure. Reason : missing certificate");
            throw new AuthenticationException("Authentication failure. Reason : missing certificate");
        }
    }

    /**
     * Optional delay before answering, capped at 60000 ms: a request for 90000 waits 60000, and 0
     * or a negative value skips the wait. Returns the current epoch milliseconds as text, with the
     * API version header fixed at "6.0".
     */
    @VersionedResource(from = "1.0")
    @GetMapping(value = "/ping", produces = {MediaType.TEXT_PLAIN_VALUE, MediaType.APPLICATION_JSON_VALUE, "text/vnd.cyvira+plain"})
    public ResponseEntity<String> testConnection(@RequestParam(value = "waitInMilliSecondsBeforeReturnFromApi", defaultValue = "0") final long waitInMilliSecondsBeforeReturnFromApi) throws Exception {
        LOGGER.info("Entering into testConnection via /ping");
        // Copied into a non-final local so it can be clamped to the cap.
        long longWaitInMilliSecondsBeforeReturnFromApi = waitInMilliSecondsBeforeReturnFromApi;
        if (longWaitInMilliSecondsBeforeReturnFromApi > 0) {
            final long maxTimeAllowedToWait = 60000;
            longWaitInMilliSecondsBeforeReturnFromApi = (longWaitInMilliSecondsBeforeReturnFromApi > maxTimeAllowedToWait) ? maxTimeAllowedToWait : longWaitInMilliSecondsBeforeReturnFromApi;
            LOGGER.info("Waiting for [" + longWaitInMilliSecondsBeforeReturnFromApi + "] ms");
            // An interrupt during the sleep propagates through the declared Exception.
            Thread.sleep(longWaitInMilliSecondsBeforeReturnFromApi);
            LOGGER.info("Wait Done for [" + longWaitInMilliSecondsBeforeReturnFromApi + "] ms");
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        LOGGER.info("Exiting with SUCCESS - testConnection and current time is " + timestamp + ".");
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.add(CYVIRA_API_VERSION_HTTP_HEADER_KEY, "6.0");
        return new ResponseEntity<>(timestamp, httpHeaders, HttpStatus.OK);
    }

}
