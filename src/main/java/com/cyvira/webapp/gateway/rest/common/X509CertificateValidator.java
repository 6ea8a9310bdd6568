/*
 * Accepts an X.509 certificate only when the first CN in its subject matches CertificateInfo's
 * host ID, ignoring case. For example, "Host-A" against "host-a" passes. A mismatch raises a 401
 * AuthenticationException with code 160.
 */
package com.cyvira.webapp.gateway.rest.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.exception.AuthenticationException;
import com.cyvira.security.rbac.model.CertificateInfo;

import java.security.cert.X509Certificate;

import javax.security.auth.x500.X500Principal;

import org.apache.commons.lang3.Validate;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

@Component
public class X509CertificateValidator {

    private static final ILogger LOGGER = LoggerFactory.getLogger(X509CertificateValidator.class);

    public void validate(X509Certificate certificate, CertificateInfo certInfo) throws AuthenticationException {

        // A missing argument raises IllegalArgumentException from Validate, not
        // AuthenticationException.
        Validate.isTrue(certificate != null, "X509Certificate is required.");
        Validate.isTrue(certInfo != null, "CertificateInfo is required.");

        X500Principal subject = certificate.getSubjectX500Principal();
        X500Name dn = new X500Name(subject.getName());
        // A subject with no CN leaves the array empty, so indexing [0] throws
        // ArrayIndexOutOfBoundsException. Only the first value of a multi-valued RDN is compared.
        RDN cn = dn.getRDNs(BCStyle.CN)[0];
        String firstCn = IETFUtils.valueToString(cn.getFirst().getValue());

        // A null host ID makes compareToIgnoreCase throw NullPointerException.
        if (firstCn.compareToIgnoreCase(certInfo.getHostId()) != 0) {
            // Only the two lengths are logged, not the CN or host ID values themselves.
            LOGGER.error("certificate invalid, uuid mismatch, incoming certificate length=" +
                firstCn.length() + ", internal certificate length= " +
                certInfo.getHostId().length());

            throw new AuthenticationException(HttpStatus.UNAUTHORIZED.value(),
                160, "authentication failed");
        }
    }
}
