/*
 * Turns one X.509 certificate, given either as text or as a parsed X509Certificate, into a flat
 * holder of plain values: subject name, serial number, validity bounds in epoch milliseconds,
 * SHA-1 and SHA-256 fingerprints, the public key as PEM text, the RSA key size, and the subject CN
 * and OU. The String overload parses the text and passes the result to the X509Certificate
 * overload, which fills the fields one after another. A failure part-way leaves the earlier fields
 * set, because nothing is rolled back. Every field can also be set directly through its setter.
 */
package com.cyvira.security.certificate.util;

import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.certificate.exception.GenericCAException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.StringTokenizer;

import javax.xml.bind.DatatypeConverter;

import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

public class X509CertificateData {

    private final static ILogger LOGGER = LoggerFactory.getLogger(X509CertificateData.class);
    private final static String LOG_PREFIX = X509CertificateData.class.getName() + " ";

    private String subjectCN;
    /**
     * Filled from BigInteger.longValue, which keeps only the low-order 64 bits of the serial.
     */
    private Long serialNumber;
    /**
     * Epoch milliseconds taken from Date.getTime; notAfter uses the same unit.
     */
    private Long notBefore;
    private Long notAfter;
    /**
     * PEM text with BEGIN/END PUBLIC KEY lines around the Base64 body, so the value spans several
     * lines.
     */
    private String publicKey;
    private String subjectOU;
    private String subjectName;
    /**
     * SHA-1 of the DER encoding as 40 lowercase hex characters, built by extractFingerprint.
     */
    private String fingerprint;
    /**
     * RSA modulus length in bits; setDataFromCertificate throws before setting it for any other
     * key type.
     */
    private Long keySize;
    private String sha256Fingerprint;
    /**
     * All fields stay null until setDataFromCertificate or the setters assign them.
     */
    public  X509CertificateData() {
    }

   /**
    * Method to populate the object fields with data values from input certificate
    * @param certificate String: Certificate in string format
    * @throws UnsupportedEncodingException if invalid encoding is passed
    * @throws CertificateException when certificate decode is not successful
    */
    public void setDataFromCertificate(final String certificate) throws UnsupportedEncodingException, CertificateException {

        LOGGER.debug("SetDataFromCertificate: Certificate string is: "+certificate);
        // The X.509 CertificateFactory accepts DER bytes or Base64 text between BEGIN/END
        // CERTIFICATE markers, so PEM text passes through the UTF-8 bytes unchanged; unparseable
        // input raises CertificateException.
        InputStream inStream = new ByteArrayInputStream(certificate.getBytes("utf-8"));
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        X509Certificate certificateHolder = (X509Certificate) cf.generateCertificate(inStream);
        setDataFromCertificate(certificateHolder);
   }

    /**
    * Method to populate the object fields with data values from given certificateHolder object.
    * @param certificateHolder X509Certificate object
    * @throws UnsupportedEncodingException if invalid encoding is passed
    * @throws CertificateException when certificate decode is not successful
    */

    public void setDataFromCertificate(final X509Certificate certificateHolder) throws UnsupportedEncodingException, CertificateException {

        // getName returns the RFC 2253 form of the subject, with no spaces after the commas.
        setSubjectName(certificateHolder.getSubjectX500Principal().getName());
        LOGGER.debug("setDataFromCertificate: Subject Name: "+subjectName);

        setSerialNumber(certificateHolder.getSerialNumber().longValue());
        LOGGER.debug("setDataFromCertificate: Serial number: "+serialNumber);

        setNotBefore(certificateHolder.getNotBefore().getTime());
        LOGGER.debug("SetDataFromCertificate: Before time: "+notBefore);

        setNotAfter(certificateHolder.getNotAfter().getTime());
        LOGGER.debug("SetDataFromCertificate: Not After time: "+notAfter);


        PublicKey pubKey = certificateHolder.getPublicKey();
        // The key spec is built only for the debug log line below; the stored PEM is built from
        // pubKey directly.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(pubKey.getEncoded());
        LOGGER.debug("Logging public key: "+DatatypeConverter.printBase64Binary(x509EncodedKeySpec.getEncoded()));

         // Any failure in either fingerprint call becomes an unchecked GenericCAException; if the
         // SHA-256 call fails, the SHA-1 fingerprint set just before it stays set.
         try {
             setFingerprint(extractFingerprint(certificateHolder));
             this.setSha256Fingerprint(CertUtil.getSHAFingerprint(certificateHolder, "SHA-256"));
             LOGGER.debug("SetDataFromCertificate: fingerprint:  "+fingerprint);
             LOGGER.debug("SetDataFromCertificate: sha256Fingerprint:  "+this.sha256Fingerprint);
        } catch (Exception e ) {
             LOGGER.error(LOG_PREFIX + "IO Exception occured while getting details from certificate"+ e);
             throw new GenericCAException("Failed to get fingerprint "+e.getMessage());
        }
        // Write the public key out in PEM format
        StringWriter output = new StringWriter();
        PemWriter pemWriter = new PemWriter(output);
        // Wraps the DER-encoded SubjectPublicKeyInfo in a PEM block whose label is PUBLIC KEY.
        PemObject pkPemObject = new PemObject("PUBLIC KEY", pubKey.getEncoded());

        try {
            pemWriter.writeObject(pkPemObject);
            // Closing flushes the PemWriter's buffer into the StringWriter; output.toString would
            // miss text still held in that buffer.
            pemWriter.close();
        } catch (IOException e) {
            LOGGER.error(LOG_PREFIX + "IO Exception occured while getting details from certificate"+ e);
            throw new GenericCAException("Failed to get information from certificate "+ e.getMessage());
        }

        setPublicKey(output.toString());
        LOGGER.debug("SetDataFromCertificate: public key: "+publicKey);

        // A non-RSA key throws here, after publicKey is set, so subjectCN and subjectOU are never
        // parsed for such certificates.
        setKeySize(extractKeysize(pubKey));
        LOGGER.debug("SetDataFromCertificate: keysize: "+keySize);

       /* Get the subject Common Name and Organization Unit */
       String  subjectDN = new String(certificateHolder.getSubjectDN().toString());
       // Splits the subject on commas, e.g. "CN=ca, OU=unit, O=org" gives "CN=ca", " OU=unit" and
       // " O=org", which yield subjectCN "ca" and subjectOU "unit".
       StringTokenizer rawData = new StringTokenizer(subjectDN,",");

       while(rawData.countTokens() != 0) {
            String strToken = rawData.nextToken();
            // The match is a substring test, and replace removes every "CN=" in the token; trim
            // drops the space left after each comma. When several tokens match, the last one wins.
            if ( strToken.contains("CN=")) {
               String tempSubject=strToken.replace("CN=", "");
               setSubjectCN(tempSubject.trim());
               LOGGER.debug("SetDataFromCertificate: SubjectCN: "+subjectCN);
           }
           if ( strToken.contains("OU=")) {
               String tempSubject=strToken.replace("OU=","");
               setSubjectOU(tempSubject.trim());
               LOGGER.debug("SetDataFromCertificate: SubjectOU: "+subjectOU);
           }
       }
   }

    public String getSha256Fingerprint() {
        return sha256Fingerprint;
    }

    public void setSha256Fingerprint(String sha256Fingerprint) {
        this.sha256Fingerprint = sha256Fingerprint;
    }

   /**
    * Method to obtain the fingerprint from certificate
    * @param certificateHolder X509Certificate object
    * @throws CertificateEncodingException if certificate encoding fails
    * @return fingerprint in lower case hex string
    */

    public String extractFingerprint(final X509Certificate certificateHolder) throws CertificateEncodingException {

        // The fingerprint is taken over the whole DER encoding, so getEncoded failures surface as
        // CertificateEncodingException.
        byte[] der = certificateHolder.getEncoded();

        try
        {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(der);
            byte[] digestSHA1 = sha1.digest();
            // printHexBinary gives uppercase hex; the 20-byte SHA-1 digest becomes 40 characters,
            // lowercased before return.
            String digestSHA1Hex = DatatypeConverter.printHexBinary(digestSHA1);

            return digestSHA1Hex.toLowerCase();

        } catch(NoSuchAlgorithmException e) {

            LOGGER.error(LOG_PREFIX + "Failed to get information from certificate"+ e);
            // Turns the checked NoSuchAlgorithmException into the unchecked GenericCAException,
            // carrying a localizable message key.
            throw new GenericCAException(new LocalizableMessage("security.error.nbca.InfoNotFound"));

        }
    }
   /**
    * Method to obtain keysize from Public key
    * @param pubKey PublicKey object
    * @throws GenericCAException if public key is not of RSAPublicKey type
    * @return Bit length of keysize as Long
    */

    public Long extractKeysize(final PublicKey pubKey) {

        Long bitLen = null;
        if (pubKey instanceof RSAPublicKey) {
           RSAPublicKey rsaPk = (RSAPublicKey) pubKey;
           // The key size is the bit length of the modulus, so a 2048-bit RSA key gives 2048.
           bitLen = new Long(rsaPk.getModulus().bitLength());
           return bitLen;
        } else {
           LOGGER.error(LOG_PREFIX + "Cannot derive keySize as Public Key is not of type RSAPublicKey");
           throw new GenericCAException(new LocalizableMessage("security.error.nbca.InfoNotFound"));
        }
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSerialNumber(final Long serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setNotBefore(final Long notBefore) {
        this.notBefore = notBefore;
    }

    public void setNotAfter(final Long notAfter) {
        this.notAfter = notAfter;
    }

    public void setPublicKey(final String publicKey) {
        this.publicKey = publicKey;
    }

    public Long getSerialNumber() {
        return serialNumber;
    }

    public Long getNotBefore() {
        return notBefore;
    }

    public Long getNotAfter() {
        return notAfter;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public void setSubjectCN(String subject) {
        this.subjectCN = subject;
    }

    public String getSubjectOU() {
        return subjectOU;
    }

    public void setSubjectOU(String subjectOU) {
        this.subjectOU = subjectOU;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(final String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public Long getKeySize() {
        return keySize;
    }

    public void setKeySize(Long keySize) {
        this.keySize = keySize;
    }

    @Override
    public String toString() {
        // The output includes the multi-line PEM public key.
        return "X509CertificateData [subjectCN=" + subjectCN + ", serialNumber=" + serialNumber
                + ", notBefore=" + notBefore + ", notAfter=" + notAfter + ", publicKey=" + publicKey
                + ", subjectOU=" + subjectOU + ", subjectName=" + subjectName + ", fingerprint="
                + fingerprint + ", keySize=" + keySize + "]";
    }
}
