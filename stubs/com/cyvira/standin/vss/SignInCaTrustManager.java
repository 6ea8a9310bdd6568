// Stand-in for the trust an install gives the web server's HTTPS connector in the sign-in SDK's certificate
// authority (its root certificate, put in Tomcat's trust store at install): the trust manager the connector names
// (trustManagerClassName in settings/tomcat/conf/server.xml), which trusts the client certificates that the sign-in
// stand-in's CAs (stubs/vrts/vss/sdk: ${vrtsat.home}/ca/ca.pem, and during a CA migration the pending new.pem or the
// previous old.pem until it is deregistered) issued. The CA is made at its first use, so they are read when a client
// shows a certificate; before it exists no client certificate is trusted.
package com.cyvira.standin.vss;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.X509TrustManager;

public final class SignInCaTrustManager implements X509TrustManager {

    private static final String[] PROGRAM_CAS = {"ca.pem", "old.pem", "new.pem"};

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        X509Certificate[] cas = getAcceptedIssuers();
        if (cas.length == 0 || chain == null || chain.length == 0) {
            throw new CertificateException("no certificate of the sign-in CA");
        }
        GeneralSecurityException refused = null;
        for (X509Certificate ca : cas) {
            try {
                chain[0].checkValidity();
                chain[0].verify(ca.getPublicKey());
                return;
            } catch (GeneralSecurityException e) {
                refused = e;
            }
        }
        throw new CertificateException("not a current certificate of the sign-in CA: " + refused.getMessage(), refused);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("the connector's trust manager checks clients only");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> cas = new ArrayList<>();
        for (String name : PROGRAM_CAS) {
            File file = new File(System.getProperty("vrtsat.home", ""), "ca" + File.separator + name);
            try (InputStream in = new FileInputStream(file)) {
                cas.add((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in));
            } catch (IOException | CertificateException e) {
                // not there (or not readable): not trusted
            }
        }
        return cas.toArray(new X509Certificate[0]);
    }
}
