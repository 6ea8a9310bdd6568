package com.cyvira.intraapi;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ssl.DefaultHostnameVerifier;

/**
 * Hostname verifier that checks connections to "localhost" against the
 * master server's name and delegates all other hosts unchanged to the
 * default verifier.
 */
public class SSLHostNameVerifier implements HostnameVerifier {
    /**
     * The logger is registered under HttpConnectionUtility, so its messages appear under that
     * class name.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(HttpConnectionUtility.class);
    private HostnameVerifier defaultVerifier;

    /**
     * For "localhost", the certificate is checked against the master server name instead, because
     * the local endpoint presents the master's certificate. If that name cannot be resolved,
     * verification fails closed and returns false.
     */
    @Override
    public boolean verify(final String hostName, final SSLSession session) {
        boolean verified = false;
        if("localhost".equals(hostName)) {
            try {
                verified = getDefaultHostnameVerifier().verify(getMasterServerName(), session);
            }catch(UnknownHostException e) {
                LOGGER.error("Exception [" + e.getClass().getSimpleName() + "] during hostname verification:", e);
            }
        }else {
            verified = getDefaultHostnameVerifier().verify(hostName, session);
        }
        return verified;
    }

    /**
     * Get master server name from NB_HOSTNAME, or the local canonical host name if it is not set
     * @return String value of master server's name
     * @throws UnknownHostException if the local host name cannot be resolved
     */
    private String getMasterServerName() throws UnknownHostException {
        // A NB_HOSTNAME system property that is set and non-empty takes precedence over DNS
        // resolution of the local host.
        String nbHostname = System.getProperty("NB_HOSTNAME");
        if(nbHostname == null || nbHostname.isEmpty()) {
            nbHostname = InetAddress.getLocalHost().getCanonicalHostName();
        }
        return nbHostname;
    }

    /**
     * Return the verifier to delegate to, creating a DefaultHostnameVerifier if none is set
     * @return the delegate hostname verifier
     */
    protected HostnameVerifier getDefaultHostnameVerifier(){
        // Lazily created and not synchronized, so concurrent first calls may each build a
        // verifier; this is harmless because the default verifier holds no state.
        if(defaultVerifier == null){
            defaultVerifier = new DefaultHostnameVerifier();
        }
        return defaultVerifier;
    }

    /**
     * Set default verifier to custom verifier
     * @param hnv - custom verifier
     */
    protected void setDefaultHostnameVerifier(HostnameVerifier hnv) {
        this.defaultVerifier = hnv;
    }
}
