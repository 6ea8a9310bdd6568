package com.cyvira.socket;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.nbac.NBACSocketAuthentication;
import com.cyvira.socket.nbac.NBACSocketAuthenticationException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public class SocketFactory {

    private final static ILogger LOGGER = LoggerFactory.getLogger(SocketFactory.class);

    private static final int VNETD_VXSS_MAGIC = 1450726227;

    /**
     * Given a {@code ConnectionRequest}, returns a {@code Socket} connected
     * to the indicated host / port, trying each resolved address in turn.
     *
     * @param request
     *            contains connection request details.
     * @throws IOException
     *             if no address of the host could be connected and authenticated.
     */
    public Socket build(ConnectionRequest request) throws IOException {
        Socket sock = null;

        try {
            InetAddress[] addrs = InetAddress.getAllByName(request.getHost());

            for (InetAddress addr : addrs) {
                try {
                    sock = new Socket(addr, request.getPort());
                    // Small request messages go out at once instead of waiting to be batched by
                    // Nagle's algorithm.
                    sock.setTcpNoDelay(true);
                    // Authentication runs on each candidate socket. If it fails, the next address
                    // is tried instead of returning a socket that cannot be used.
                    authenticateSocketIfRequired(sock, VNETD_VXSS_MAGIC);
                    LOGGER.info("successfully established connection: [ipAddress=" + addr + ", srcPort=" + sock.getLocalPort() + ", dstPort=" + sock.getPort() + "]");
                    // Leaving the loop keeps sock set to the working connection; every failed
                    // attempt resets sock to null.
                    break;
                } catch (IOException e) {
                    LOGGER.error("cannot connect on socket. [ipAddress=" + addr + ", port=" + request.getPort() + "]");
                    LOGGER.error(e);
                    // drop a socket that connected but failed setup or authentication
                    if (sock != null) {
                        try {
                            sock.close();
                        } catch (IOException ignored) {
                            // nothing more to do
                        }
                        sock = null;
                    }
                }
            }

            // Reached when every address failed; the caller only gets a generic error, and the
            // cause of each failure appears in the logs.
            if (sock == null) {
                throw new IOException("cannot connect on socket");
            }

            return sock;
        } catch (UnknownHostException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    /**
     * Turns an authentication failure into an IOException, so the connect loop handles it like any
     * connection error.
     */
    private void authenticateSocketIfRequired(Socket sock, int magic) throws IOException {
        try {
            NBACSocketAuthentication.authenticateSocketIfRequired(sock, magic);
        } catch (NBACSocketAuthenticationException e) {
            LOGGER.error(e, e);
            throw new IOException("cannot connect on socket");
        }
    }
}
