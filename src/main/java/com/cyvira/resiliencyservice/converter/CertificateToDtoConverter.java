/*
 * Static helpers that turn X.509 certificates into the DTO and string forms the resiliency service
 * passes around. Thumbprints and the parsing of encoded certificates are delegated to
 * CertificateHandler. Base64 encoding uses DatatypeConverter, and the locality lookup uses Bouncy
 * Castle's X500Name. The methods share no state, so they can be called in any order.
 */
package com.cyvira.resiliencyservice.converter;

import com.cyvira.config.remoteservercacert.util.CertificateHandler;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;

import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.jetbrains.annotations.NotNull;

public class CertificateToDtoConverter {

    /**
     * Returns serverName and its fingerPrint in an object
     *
     * @param hostName
     * @return ResiliencyManagerCaCertDto
     * @throws CertificateException
     * @throws NoSuchAlgorithmException
     */
    @NotNull
    public static ResiliencyManagerCaCertDto getResiliencyManagerCACertDTO(String hostName, X509Certificate x509Certificate) throws CertificateException, NoSuchAlgorithmException {
        ResiliencyManagerCaCertDto resiliencyManagerCACertDTO = new ResiliencyManagerCaCertDto();
        resiliencyManagerCACertDTO.setServer(hostName);
        // The one thumbprint serves as both fingerprint and id, so two certificates with the same
        // thumbprint yield DTOs with the same id.
        String thumbPrint = CertificateHandler.getThumbPrint(x509Certificate);
        resiliencyManagerCACertDTO.setFingerprint(thumbPrint);
        resiliencyManagerCACertDTO.setId(thumbPrint);
        resiliencyManagerCACertDTO.setSubjectDN(x509Certificate.getSubjectDN().getName());
        return resiliencyManagerCACertDTO;
    }

    /**
     * Parses the encoded certificate and returns its thumbprint; parsing or hashing failures
     * propagate as the declared checked exceptions.
     */
    public static String getCertificateFingerprint(String certificateEncoded) throws CertificateException, NoSuchAlgorithmException {
        X509Certificate x509Certificate = CertificateHandler.getX509Certificate(certificateEncoded);
        return CertificateHandler.getThumbPrint(x509Certificate);
    }

    public static X509Certificate getX509Certificate(String certificateEncoded) throws CertificateException {
        return CertificateHandler.getX509Certificate(certificateEncoded);
    }

    public static String getEncodedCertificate(Certificate certificate) throws CertificateEncodingException {
        // Returns Base64 of the certificate's getEncoded bytes as one unbroken string, with no PEM
        // header lines.
        return DatatypeConverter.printBase64Binary(certificate.getEncoded());
    }

    /**
     * Sets only server and fingerprint; unlike getResiliencyManagerCACertDTO it leaves id and
     * subject DN unset.
     */
    public static ResiliencyManagerCaCertDto resiliencyManagerCACertDTO(String server, String fingerprint) {
        ResiliencyManagerCaCertDto resiliencyManagerCACertDTO = new ResiliencyManagerCaCertDto();
        resiliencyManagerCACertDTO.setFingerprint(fingerprint);
        resiliencyManagerCACertDTO.setServer(server);
        return resiliencyManagerCACertDTO;
    }

    public static String getLocation(X509Certificate x509Certificate) {
        // The RFC 2253 name from getSubjectX500Principal is reparsed as an X500Name so its
        // locality (L) attributes can be looked up.
        X500Name x500Name = new X500Name(x509Certificate.getSubjectX500Principal().getName());
        RDN[] x500NameRDNs = x500Name.getRDNs(BCStyle.L);
        // Only the first L attribute is used, and a subject without one gives an empty string
        // rather than null; for example "CN=host,L=Paris,C=FR" yields "Paris".
        if (x500NameRDNs.length > 0) {
            RDN rdn = x500NameRDNs[0];
            return IETFUtils.valueToString(rdn.getFirst().getValue());
        }
        return "";
    }
}
