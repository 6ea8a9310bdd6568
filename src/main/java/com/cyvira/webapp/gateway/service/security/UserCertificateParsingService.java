package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.security.rbac.exception.AuthenticationException;

import java.security.cert.X509Certificate;

/**
 * A CAC/PIV user certificate parsing service.
 */
public interface UserCertificateParsingService {

    /**
     * Attempts to extract the user name (login) from the user's X509 certificate.
     * Depending on the CAC/PIV certificate mapping attribute,
     * the login is retrieved from the user's certificate Subject CN attribute or the
     * first available UPN (User Principal Name field specified in the subject alternative name)
     *
     * @param userCert the client X509 certificate
     * @param propertyData properties data containing the CAC/PIV certificate mapping attribute
     * @return the retrieved login name
     * @throws AuthenticationException if the login name could not be obtained from the X509 certificate
     */
    public String getUserIdentityFromCertificate(
            final X509Certificate userCert,
            final PropertyData propertyData) throws AuthenticationException;
}
