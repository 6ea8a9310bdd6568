/*
 * A fluent builder: set the certificate and its issuer in either order, then call build to get an
 * OCSP query holding that one certificate's id.
 */
package com.cyvira.webapp.gateway.service.ocsp;

import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.bouncycastle.cert.ocsp.CertificateID;
import org.bouncycastle.cert.ocsp.OCSPException;
import org.bouncycastle.cert.ocsp.OCSPReq;
import org.bouncycastle.cert.ocsp.OCSPReqBuilder;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Builds an OCSP request for one certificate, identified by its serial number and its issuer.
 */
class OcspRequestBuilder {

    private X509Certificate certificate;

    private X509Certificate issuer;

    OcspRequestBuilder certificate(X509Certificate certificate) {
        this.certificate = certificate;
        return this;
    }

    OcspRequestBuilder issuer(X509Certificate issuer) {
        this.issuer = issuer;
        return this;
    }

    /**
     * Both setters must have run first. build combines the certificate's serial number with SHA-1
     * hashes of the issuer's name and public key, which together form the certificate id the
     * responder looks up.
     */
    OCSPReq build() throws OCSPException {
        try {
            DigestCalculatorProvider digests = new JcaDigestCalculatorProviderBuilder().build();
            CertificateID id = new CertificateID(digests.get(CertificateID.HASH_SHA1),
                    new JcaX509CertificateHolder(issuer), certificate.getSerialNumber());
            return new OCSPReqBuilder().addRequest(id).build();
        } catch (OperatorCreationException | CertificateEncodingException e) {
            // Library setup and encoding failures are rewrapped, so callers handle one checked
            // exception type.
            throw new OCSPException("Failed to build the OCSP request: " + e.getMessage(), e);
        }
    }
}
