/*
 * Pulls the client certificate chain that the servlet container places on the request. It also
 * turns one certificate into a CertDto holding subject, common name, alternative names, issuer,
 * fingerprint, serial number and validity dates.
 */
package com.cyvira.security.certificate.util;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.beans.CertDto;
import com.cyvira.security.certificate.exception.CertificateSecurityException;
import com.cyvira.security.rbac.exception.AuthenticationException;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.DatatypeConverter;

import org.springframework.stereotype.Component;

@Component
public class RequestUtils {

    private static final ILogger LOGGER = LoggerFactory.getLogger(RequestUtils.class);

    /**
     * Fails with CertificateSecurityException(5996) when the attribute is missing or empty, or
     * when its first entry is null. Extra entries only trigger a warning and are returned
     * unchecked; the warning says the first one is used for authentication.
     */
    public X509Certificate[] getCertificateChainFromRequest(final HttpServletRequest request) throws AuthenticationException {
        X509Certificate[] certs = (X509Certificate[]) request.getAttribute("javax.servlet.request.X509Certificate");
        if (certs == null || certs.length == 0) {
            LOGGER.error("Authentication failure Reason : missing certificate");
            throw new CertificateSecurityException(5996);
        }
        if (certs.length > 1) {
            LOGGER.warn("Multiple certificates present(" + certs.length + "), will use the first one for authentication");
        }
        if (certs[0] == null) {
            LOGGER.error("Authentication failure. Reason : Certificate array contains null certificate.");
            throw new CertificateSecurityException(5996);
        }
        return certs;
    }

    public CertDto getCertificateDetails(X509Certificate clientCert) throws CertificateException, IOException {
        // A null certificate fails with CertificateSecurityException(5996) before any field is
        // read.
        if (null == clientCert) {
            LOGGER.error("Authentication failure. Reason : Certificate could not be null.");
            throw new CertificateSecurityException(5996);
        }
        // Subject and issuer take the string form of their X500Principal.
        String subjectDN = clientCert.getSubjectX500Principal().toString();
        String commonName = CertUtil.getCN(clientCert);
        String[] subjectAltName = CertUtil.getSubjectAltNameFromCertificate(clientCert);
        String issuerName = clientCert.getIssuerX500Principal().toString();
        // The fingerprint is the thumbprint bytes as lowercase hex.
        String fingerprint = DatatypeConverter.printHexBinary(CertUtil.getThumbprint(clientCert)).toLowerCase();
        // The serial number is written in base 16 with no leading zeros, so 255 becomes "ff".
        String serialNumber = clientCert.getSerialNumber().toString(16);
        Date notBefore = clientCert.getNotBefore();
        Date notAfter = clientCert.getNotAfter();
        return new CertDto(commonName, subjectDN, subjectAltName, issuerName, fingerprint, serialNumber, notBefore, notAfter);
    }
}
