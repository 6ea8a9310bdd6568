// Stand-in for the trust an install gives the web server's HTTPS connector in the sign-in SDK's certificate
// authority (its root certificate, put in Tomcat's trust store at install): the trust manager the connector names
// (trustManagerClassName in settings/tomcat/conf/server.xml), which trusts the client certificates that the sign-in
// stand-in's CA (stubs/vrts/vss/sdk: ${vrtsat.home}/ca/ca.pem) issued. The CA is made at its first use, so it is
// read when a client shows a certificate; before it exists no client certificate is trusted.
package com.cyvira.standin.vss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public final class SignInCaTrustManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509Certificate ca = ca();
        if (ca == null || chain == null || chain.length == 0) {
            throw new CertificateException("no certificate of the sign-in CA");
        }
        try {
            chain[0].checkValidity();
            chain[0].verify(ca.getPublicKey());
        } catch (GeneralSecurityException e) {
            throw new CertificateException("not a current certificate of the sign-in CA: " + e.getMessage(), e);
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("the connector's trust manager checks clients only");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate ca = ca();
        return ca == null ? new X509Certificate[0] : new X509Certificate[] {ca};
    }

    /** The sign-in stand-in's CA certificate, or null while it has none. */
    private static X509Certificate ca() {
        File file = new File(System.getProperty("vrtsat.home", ""), "ca" + File.separator + "ca.pem");
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (IOException | CertificateException e) {
            return null;
        }
    }
}
