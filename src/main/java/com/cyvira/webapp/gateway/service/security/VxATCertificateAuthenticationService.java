/*
 * Authenticates a client by its X.509 certificate chain and returns a token for it. It reads the
 * CA property settings, decides whether the chain counts as NBCA-issued, has the helper validate
 * the chain with that flag, then looks up the host's machine type and stores it on the validation
 * response. It then builds authentication details whose identity is either the host id from the
 * response or the common name of the leaf certificate, stamps both login times, and hands
 * certificate, response and details to the token service.
 */
package com.cyvira.webapp.gateway.service.security;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.CASettingUnavailableException;
import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.property.constant.PropertyConstant;
import com.cyvira.security.property.service.PropertyService;
import com.cyvira.security.rbac.CertificateAuthenticationResponse;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.jwt.MachineType;
import com.cyvira.security.rbac.model.AuthenticationDetails;
import com.cyvira.security.rbac.model.CertificateAuthenticationDetails;
import com.cyvira.security.rbac.model.TokenInfo;
import com.cyvira.security.rbac.service.ITokenService;
import com.cyvira.webapp.gateway.dao.MachineTypeDao;
import com.cyvira.webapp.gateway.rest.common.CertificateAuthenticationHelper;
import com.cyvira.webapp.gateway.rest.common.CyviRaCertIssuer;

import java.security.cert.X509Certificate;
import java.sql.Timestamp;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VxATCertificateAuthenticationService implements CertificateAuthenticationService {

    private static final ILogger LOGGER = LoggerFactory.getLogger(VxATCertificateAuthenticationService.class);
    private static final String CERTIFICATE_COMMON_NAME_SEPARATOR = "CN=";

    @Autowired
    private ITokenService tokenService;

    @Autowired
    private MachineTypeDao machineTypeDao;

    @Autowired
    private CertificateAuthenticationHelper certHelper;

    @Autowired
    private CyviRaCertIssuer cyviraIssuer;
    @Autowired
    private PropertyService propertyService;

    @Override
    public TokenInfo authenticate(X509Certificate[] certificates) throws AuthenticationException, ServiceException {
        // Element 0 is used as the client's own certificate, so it must be present before any CA
        // decision is made.
        if (null == certificates || null == certificates[0]) {
            LOGGER.error("Authentication failure. Reason : missing certificate");
            throw new AuthenticationException("Authentication failure. Reason : missing certificate");
        }

        X509Certificate clientCert = certificates[0];
        // The flag stays true only when external CA usage is disabled, whatever the NBCA setting
        // is. Enabled external CA usage with NBCA enabled leads to an issuer lookup, and enabled
        // external CA usage with NBCA disabled sets it false.
        boolean isNbca = true;

        // If the CA settings cannot be read, external CA usage is treated as enabled.
        PropertyData propertyData = new PropertyData();
        // On failure the fresh PropertyData is kept, and only its external CA usage is set, so
        // every other setting keeps that object's defaults.
        try {
            propertyData = propertyService.getProperties();
        } catch (CASettingUnavailableException e) {
            LOGGER.debug("Exception occured while CA security setting value.");
            propertyData.setExternalCaUsage(PropertyConstant.ExternalCaUsageValue.ENABLED);
        }

        if (propertyData.isNBCAEnabled() && propertyData.isExternalCaUsageEnable()) {
            try {
                // The last element of the chain is taken as the intermediate CA; with a
                // one-element chain this is the client certificate itself.
                X509Certificate intermediateCACert = certificates[certificates.length - 1];

                X509Certificate NBCACert = cyviraIssuer.getIssuerCertFromStore(intermediateCACert);
                if (null == NBCACert) {
                    LOGGER.info("given certificate is not issued by NBCA.");
                    isNbca = false;
                }
            } catch (ServiceException e) {
                LOGGER.debug("Exception occured: " + e);
                LOGGER.info("given certificate is not issued by NBCA. Reason : " + e.getMessage());
                isNbca = false;
            }
        } else if (propertyData.isExternalCaUsageEnable()) {
            isNbca = false;
        }

        // Validation runs before the details are built because the non-NBCA branch takes its
        // identity from the response's host id.
        CertificateAuthenticationResponse certAuthResponse = validateCertificate(certificates, isNbca);

        AuthenticationDetails certAuthDetails = null;
        if (!isNbca) {
            certAuthDetails = new CertificateAuthenticationDetails(certAuthResponse.getCertInfo().getHostId());
        } else {
            certAuthDetails = new CertificateAuthenticationDetails(getCertificateSubject(clientCert));
        }

        // One timestamp is used for both fields, so sign-in and last-login times are equal on a
        // new certificate login.
        Timestamp currentTime = new Timestamp(System.currentTimeMillis());
        certAuthDetails.setLastLoggedInAt(currentTime);
        certAuthDetails.setSignedInAt(currentTime);

        return tokenService.createCertificateToken(clientCert, certAuthResponse, certAuthDetails);
    }

    /**
     * Splitting on the whole "CN=" token and keeping the text up to the next comma gives the first
     * common name. For example, "OU=x,CN=host1,O=y" splits into "OU=x," and "host1,O=y", giving
     * "host1"; a name with no "CN=" yields one token and returns an empty string.
     */
    private String getCertificateSubject(X509Certificate certificate) {
        String certPrincipalName = certificate.getSubjectX500Principal().getName();
        String[] values = StringUtils.splitByWholeSeparatorPreserveAllTokens(certPrincipalName, CERTIFICATE_COMMON_NAME_SEPARATOR);
        if (values.length < 2) {
            return "";
        }
        return StringUtils.substringBefore(values[1], ",");
    }

    private CertificateAuthenticationResponse validateCertificate(X509Certificate[] certificates, boolean isNbca) throws AuthenticationException, ServiceException {
        CertificateAuthenticationResponse certAuthResponse = certHelper.validateCertificate(certificates, isNbca);
        setHostTypeOnResponse(certAuthResponse);
        return certAuthResponse;
    }

    private void setHostTypeOnResponse(CertificateAuthenticationResponse certAuthResponse) throws ServiceException {
        // The response is changed in place; the machine type is looked up by the host name and
        // host id that validation put on it.
        MachineType hostType = machineTypeDao.getMachineType(certAuthResponse.getHostName(), certAuthResponse.getHostId());
        certAuthResponse.setMachineType(hostType);
    }
}
