/*
 * Parses Base64 text into an X.509 certificate and computes a certificate's SHA-1 thumbprint as
 * colon-separated hex pairs.
 */
package com.cyvira.config.remoteservercacert.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.xml.bind.DatatypeConverter;

/**
 * The Class CertificateHandler.
 * 
 */
public class CertificateHandler {

        /**
         * Gets the x 509 certificate.
         * 
         * @param encodedCert the encoded cert
         * @return the x 509 certificate
         * @throws CertificateException the certificate exception
         */
        public static synchronized X509Certificate getX509Certificate(final String encodedCert) throws CertificateException {
                final CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                // The input must be plain Base64 of the encoded certificate; malformed certificate
                // bytes make generateCertificate throw CertificateException.
                final InputStream in = new ByteArrayInputStream(DatatypeConverter.parseBase64Binary(encodedCert));
                return (X509Certificate) certFactory.generateCertificate(in);
        }
        /**
         * Both methods are static synchronized, so calls to either one lock the class and run one
         * at a time.
         */
        public static synchronized String getThumbPrint(final X509Certificate cert) throws NoSuchAlgorithmException, CertificateEncodingException {
             MessageDigest md = MessageDigest.getInstance("SHA-1");
             // The digest covers the certificate's full DER encoding and gives 20 bytes, which
             // byteArray2HexString formats as 40 hex digits with 19 colons.
             md.update(cert.getEncoded());
             return VxATSocket.byteArray2HexString(md.digest());
        }
}
