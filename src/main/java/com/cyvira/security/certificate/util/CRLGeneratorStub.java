/*
 * Builds a DER-encoded X.509 version 2 certificate revocation list from a list of certificate
 * records. The constructor stores the list, and generate() reads it through getRevoked() and adds
 * one entry per record, keyed by its serial number. It then adds an authority key identifier taken
 * from an embedded PEM certificate and signs the list with the private key of a newly initialised
 * SimpleJwtKeypairManager.
 */
package com.cyvira.security.certificate.util;

import com.cyvira.keypairmanager.SimpleJwtKeypairManager;
import com.cyvira.security.certificate.dao.table.CertificateInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.x509.X509V2CRLGenerator;
import org.bouncycastle.x509.extension.AuthorityKeyIdentifierStructure;

public class CRLGeneratorStub {

    /**
     * PEM certificate text parsed in generate(); it is used only to build the authority key
     * identifier extension.
     */
    private static final String CERTIFICATE_STRING = "-----BEGIN CERTIFICATE-----\n" +
            "MIICoDCCAgmgAwIBAgIIeXpsfAAAAAAwDQYJKoZIhvcNAQENBQAwUjEOMAwGA1UE\n" +
            "AxMFbmJhdGQxMzAxBgNVBAsUKnJvb3RAcnN2bG12YzAxdm0xODEucm1udXMuc2Vu\n" +
            "LnN5bWFudGVjLmNvbTELMAkGA1UEChMCdngwHhcNMTcwMzEwMTQxNTIwWhcNMzcw\n" +
            "MzA1MTUzMDIwWjBSMQ4wDAYDVQQDEwVuYmF0ZDEzMDEGA1UECxQqcm9vdEByc3Zs\n" +
            "bXZjMDF2bTE4MS5ybW51cy5zZW4uc3ltYW50ZWMuY29tMQswCQYDVQQKEwJ2eDCB\n" +
            "nzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAm9GYEgbZ0J5mJj5nE2MI8XRofcTg\n" +
            "fdK8Sk4Y7eHJDY0advljEZAuc6G4L+PoQkJwUoXaspsAOF2UljsYHEk/uILhbvN6\n" +
            "JUNiC4RBtkJ6qVL0hc+krRuuYswAuMYiGzsP/IjQkw3Eu1M6OwngjSv3a33mBhJi\n" +
            "rncxkOhaFBa7y0kCAwEAAaN/MH0wDwYDVR0TAQH/BAUwAwEB/zALBgMqAwUEBHJv\n" +
            "b3QwDwYDKgMGBAgwMDAwMDAxNzAtBgMqAwgEJntlOTIzYjY0Yy05YzFiLTQyZWMt\n" +
            "OTkyYS1lZDU1MjZkZjViZTh9MB0GA1UdDgQWBBSnZUXSrZiKfijRp1MZJhOQBwU1\n" +
            "BjANBgkqhkiG9w0BAQ0FAAOBgQBsXU4CY8/3Tndhg4lwhx2Mgiv6Z1NomhxkWkP6\n" +
            "G09JEaf6UNTFydrWxqDit0FWqMvgy1z4e8hZ2DNqUr3pHXf6pBPXUQuNAkF3ivAw\n" +
            "dprbwfJBeXLu5/ffvqotNEtgrdEy7WXfyHCTzTUtdwYCVtYCYbtVAzjEs5vKMaaR\n" +
            "rMMOXw==\n" +
            "-----END CERTIFICATE-----";
    public static final String X_509 = "X.509";
    public static final String SHA_256_WITH_RSA = "SHA256withRSA";

    /**
     * Kept by reference as the caller passed it, and may be null until getRevoked() replaces it
     * with an empty list.
     */
    private List<CertificateInfo> revoked;

    public CRLGeneratorStub(List<CertificateInfo> revoked) {
        this.revoked = revoked;
    }

    /**
     * Returns the bytes from X509CRL.getEncoded(). A null or empty record list yields a CRL with
     * no entries, and a parse or signing failure is thrown to the caller.
     */
    public byte[] generate() throws GeneralSecurityException, IOException {

        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();

        // The next-update time is seven days after this update; for example, a CRL issued on the
        // 28th of a 30-day month is due again on the 5th, because Calendar.add rolls over the
        // month end.
        calendar.add(Calendar.DATE, 7);
        Date sevenDayLater = calendar.getTime();

        X509V2CRLGenerator x509V2CRLGenerator = new X509V2CRLGenerator();
        x509V2CRLGenerator.setIssuerDN(new X500Principal("CN=Test CA"));
        x509V2CRLGenerator.setThisUpdate(now);
        x509V2CRLGenerator.setNextUpdate(sevenDayLater);
        x509V2CRLGenerator.setSignatureAlgorithm(SHA_256_WITH_RSA);

        // Every entry gets the same revocation date, the generation time now, whatever the
        // record's own history.
        for(CertificateInfo cert : getRevoked()) {
            // reason code 9: privilege withdrawn
            x509V2CRLGenerator.addCRLEntry(BigInteger.valueOf(cert.getSerialNumber()), now, 9);
        }

        InputStream inStream = new ByteArrayInputStream(CERTIFICATE_STRING.getBytes(StandardCharsets.UTF_8));
        CertificateFactory certFactory = CertificateFactory.getInstance(X_509);
        X509Certificate x509Certificate = (X509Certificate)certFactory.generateCertificate(inStream);

        x509V2CRLGenerator.addExtension(X509Extensions.AuthorityKeyIdentifier, false, new AuthorityKeyIdentifierStructure(x509Certificate));

        // init() must run before getPrivateKey(). Signing succeeds only if that key suits the
        // SHA256withRSA algorithm set above, and a new manager is created on every call.
        SimpleJwtKeypairManager keypairManager = new SimpleJwtKeypairManager();
        keypairManager.init();
        X509CRL x509CRL = x509V2CRLGenerator.generate(keypairManager.getPrivateKey());

        return x509CRL.getEncoded();
    }

    /**
     * Lazily swaps a null list for an empty one so the loop in generate() needs no null check.
     */
    protected List<CertificateInfo> getRevoked() {

        if(null == revoked) {
            revoked = new ArrayList<>();
        }

        return revoked;
    }
}
