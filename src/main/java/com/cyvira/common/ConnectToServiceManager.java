package com.cyvira.common;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Opens a socket to a named local service through the vnetd daemon: connects to vnetd on the
 * given host and asks for the service by name, framed as a 4-byte big-endian length followed by
 * the UTF-8 name. The returned socket then talks to the service itself.
 */
public class ConnectToServiceManager {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ConnectToServiceManager.class);

    private static final int VNETD_PORT = 13724;

    private final String serviceName;
    private final String hostName;

    public ConnectToServiceManager(String serviceName, String hostName) {
        this.serviceName = serviceName;
        this.hostName = hostName;
    }

    /**
     * The caller owns the returned socket and must close it. Asking for service "abc" sends the
     * bytes 00 00 00 03 61 62 63.
     */
    public Socket connectToServiceViaVNETD() throws CantConnectViaVNETDException {
        Socket sock = null;
        try {
            sock = new Socket(hostName, VNETD_PORT);
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            byte[] name = serviceName.getBytes(StandardCharsets.UTF_8);
            // The length is the count of UTF-8 bytes, not characters, so names outside ASCII still
            // frame correctly.
            out.writeInt(name.length);
            out.write(name);
            out.flush();
            return sock;
        } catch (IOException e) {
            LOGGER.error("Cannot connect to " + serviceName + " on " + hostName + " via vnetd", e);
            // Closes the opened socket so a failed write does not leak it; sock is null when the
            // connect itself failed.
            if (sock != null) {
                try {
                    sock.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
            throw new CantConnectViaVNETDException(serviceName, hostName, e);
        }
    }

    public static class CantConnectViaVNETDException extends Exception {

        private static final long serialVersionUID = 1L;

        public CantConnectViaVNETDException(String serviceName, String hostName, Throwable cause) {
            super("Cannot connect to service " + serviceName + " on " + hostName + " via vnetd", cause);
        }
    }
}
