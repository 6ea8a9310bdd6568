package com.cyvira.webapp.gateway.service.security;

import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.exception.ServiceException;
import com.cyvira.security.rbac.model.TokenInfo;

import java.security.cert.X509Certificate;

/**
 * This interface defines the method for certificate authentication services
 *
 */
public interface CertificateAuthenticationService {

    /**
     * This method authenticates the user using certificate
     *
     * @param certificateChain
     * @return JWT information object
     * @throws ServiceException
     */
    TokenInfo authenticate(X509Certificate[] certificateChain) throws AuthenticationException, ServiceException;

}
