/*
 * Hostname verifier that reads the session's peer certificate chain, prints the stack trace if the
 * peer is unverified, and returns false.
 */
package com.cyvira.config.remoteservercacert.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class HostnameVerifierCertificateExtracting implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
		try {
			sslSession.getPeerCertificateChain();
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
		}
    return false;
    }
}
