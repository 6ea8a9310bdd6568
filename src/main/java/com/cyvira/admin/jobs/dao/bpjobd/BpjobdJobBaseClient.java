/*
 * Holds the socket plumbing shared by the BPJOBD clients. It finds and authenticates a TCP socket
 * to the local daemon, wraps it in data streams, exchanges the server time and sends
 * subclass-specific connect data. Later it sends a disconnect command and closes the streams. The
 * streams are instance fields set by connect, so one instance must run createSocket, then connect,
 * then its reads and writes, then disconnect, in that order. Every int travels as four big-endian
 * bytes, as DataOutputStream writes them.
 */
package com.cyvira.admin.jobs.dao.bpjobd;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.BpjobdCommandType;
import com.cyvira.socket.nbac.NBACSocketAuthentication;
import com.cyvira.socket.nbac.NBACSocketAuthenticationException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * This class defines the base client to be extended by concrete implementation
 * of the BPJOBD client.
 *
 */
public abstract class BpjobdJobBaseClient {

    private static final ILogger LOGGER = LoggerFactory.getLogger(BpjobdJobBaseClient.class);

    /**
     * createSocket always dials this port on every localhost address.
     */
    protected static final int DEFAULT_BPJOBD_PORT = 13723;
    /**
     * Passed unchanged to the NBAC authentication call in authenticateSocketIfRequired.
     */
    private static final int VNET_VXSS_MAGIC_AUTOMATIC = 1450726209;

    /**
     * Integer.SIZE / Byte.SIZE = 32 / 8 = 4, the byte length of one int on the wire.
     */
    protected static final int SIZE_INT = Integer.SIZE / Byte.SIZE;
    /**
     * Both streams stay null until connect runs, so reading or writing earlier throws
     * NullPointerException.
     */
    protected DataOutputStream outputStream = null;
    protected DataInputStream inputStream = null;

    protected void disconnect() throws IOException {
        // Sends the disconnect command id followed by a zero int.
        writeOnStream(new int[]{BpjobdCommandType.JOBMONDISCONNECT.getId(), 0});
        int ack = readFromStream();
        // A wrong acknowledgement is only logged; the streams are still closed and the method
        // returns normally.
        if (ack != BpjobdCommandType.JOBMONDISCONNECT_ACK.getId()) {
            LOGGER.error("The BPJOD daemon did not respond to the request to disconnect");
        }
        closeStreams();
        LOGGER.info("Successfully disconnected connection with BPJOBD daemon");
    }

    protected void closeStreams() throws IOException {
        // Flushing before close pushes any buffered bytes to the daemon.
        outputStream.flush();
        outputStream.close();
        inputStream.close();
    }

    protected void writeOnStream(int[] values) throws IOException {
        // Writes each value as a 4-byte int and flushes once after the whole batch.
        for (int value : values) {
            outputStream.writeInt(value);
        }
        outputStream.flush();
    }

    protected void readFromStream(byte[] buffer, int size) throws IOException {
        // Blocks until exactly size bytes arrive, or throws EOFException if the stream ends first.
        inputStream.readFully(buffer, 0, size);
    }

    protected int readFromStream() throws IOException {
        return inputStream.readInt();
    }

    protected Socket createSocket() throws IOException {
        Socket sock = null;
        try {
            // Tries each address localhost resolves to, for example IPv4 and IPv6 loopback, and
            // keeps the first one that both connects and authenticates.
            InetAddress[] addrs = InetAddress.getAllByName("localhost");
            for (InetAddress addr : addrs) {
                try {
                    sock = new Socket(addr, DEFAULT_BPJOBD_PORT);
                    authenticateSocketIfRequired(sock);
                    LOGGER.info("Successfully found a address to connect: " + addr + " from BPJOBD daemon");
                    break;
                } catch (IOException e) {
                    LOGGER.error(e);
                    // a socket that failed authentication must not be handed out
                    if (sock != null) {
                        try {
                            sock.close();
                        } catch (IOException closeError) {
                            LOGGER.error(closeError);
                        }
                        sock = null;
                    }
                }
            }
            // sock is still null only when every address failed.
            if (sock == null) {
                throw new IOException("Cannot connect on socket");
            }
            return sock;
        } catch (UnknownHostException e) {
            LOGGER.error(e);
            throw e;
        }
    }

    protected void connect(Socket jobdSocket, int[] connectData) throws IOException {
        jobdSocket.setKeepAlive(true);
        outputStream = new DataOutputStream(jobdSocket.getOutputStream());
        inputStream = new DataInputStream(jobdSocket.getInputStream());
        // Asks for the server time first; the daemon answers with one int of seconds.
        writeOnStream(new int[]{BpjobdCommandType.JOBTIME_76.getId()});
        long serverTime = readFromStream();
        // Seconds are scaled to milliseconds for Date, so a reply of 1 becomes 1000 ms.
        LOGGER.info("The time on server is: " + new Date(serverTime * 1000l).toString());
        // The subclass's connect data goes out only after the time exchange.
        writeOnStream(connectData);
        LOGGER.info("Successfully established connection with BPJOBD daemon");
    }

    private void authenticateSocketIfRequired(Socket sock) throws IOException {
        try {
            // An authentication failure becomes an IOException, so createSocket treats it like a
            // failed connect and tries the next address.
            NBACSocketAuthentication.authenticateSocketIfRequired(sock, VNET_VXSS_MAGIC_AUTOMATIC);
        }catch (NBACSocketAuthenticationException e) {
            LOGGER.error(e, e);
            throw new IOException("cannot connect on socket");
        }
    }
}
