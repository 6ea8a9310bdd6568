/*
 * Contract for getting a certificate's OCSP revocation status from its issuer. Failures can come
 * back as exceptions rather than as a status. Authentication data is passed along so an
 * implementation can audit the outcome.
 */
package com.cyvira.webapp.gateway.service.ocsp;

import com.cyvira.security.property.beans.PropertyData;
import com.cyvira.webapp.gateway.bean.AuthenticationData;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.ocsp.OCSPException;

public interface OcspValidationService {
    OcspStatus getCertificateStatus(X509Certificate x509Cert, X509Certificate issuerCert, PropertyData propertyData,
            AuthenticationData authenticationData)
            throws OcspValidationException, CertificateException, IOException, OCSPException;
}
