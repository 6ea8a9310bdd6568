package com.cyvira.socket;

import com.cyvira.common.util.Utilities;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The ConnectionManager is used to connect to various NBU Services via sockets.
 *
 */
public class ConnectionManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ConnectionManager.class);

    /**
     * Sent by sendContinue and sendDone through sendString's framing.
     */
    private static final String CONTINUE = "CONTINUE";
    private static final String DONE = "DONE 0";

    private final SocketFactory socketFactory;
    /**
     * Stays null unless set. While null, sendStringList picks the encoding per string.
     */
    private Charset charset;

    public ConnectionManager() {
        this.socketFactory = new SocketFactory();
    }

    public ConnectionManager(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    /**
     * Sends each inner list of the request data, then reads one reply, in that order. Only the
     * reply to the last list is returned. If the request data is empty, nothing is sent and the
     * result is null. The socket is closed on every path, including failures.
     */
    public ConnectionResponse sendRequest(ConnectionRequest request, ConnectionResponseHandler responseHandler) throws NBDaoException {
        String who = ":sendRequest() - ";
        ConnectionResponse response = null;
        Socket sock = null;
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "sending request to service " + request.getServiceName());
        }
        try {
            sock = getConnection(request, responseHandler);
            List<List<String>> requestData = request.getRequestData();
            for (List<String> inputValue : requestData) {
                sendStringList(sock, inputValue);
                response = readResponseData(sock, responseHandler);
            }
        } finally {
            closeConnection(sock);
        }
          return response;

    }

    /**
     * Sends the request string and reads SLP responses until the handler
     * reports that reading is done.
     *
     * @param request The original incoming connection request.
     * @param responseHandler Used to parse and handle incoming data.
     * @return The last response read from the service.
     * @throws NBDaoException Wraps an exception, e.g. connection issue.
     * @throws IOException Reports that socket failed to close.
     */
    public SlpConnectionResponse sendRequest(ConnectionRequest request, BpdbmSlpResponseHandler responseHandler) throws NBDaoException, IOException {
        String who = ":sendRequest() for SLP - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "sending request to service " + request.getServiceName());
        }
        // try-with-resources closes the socket when the reply loop ends. An IOException from that
        // close is logged and rethrown to the caller.
        try (Socket sock = getConnection(request, responseHandler)) {
            SlpConnectionResponse response;

            sendString(sock, request.getRequestString());
            response = readResponseData(sock, responseHandler);
            // The first reply is always read. More replies are read until the handler marks one as
            // done reading, so a handler that never does keeps this loop blocked on the socket.
            while (!response.isDoneReading()) {
                response = readResponseData(sock, responseHandler);
            }

            return response;
        } catch (IOException ioe) {
            LOGGER.error(who + "received IoException on socket close.", ioe);
            throw ioe;
        }
    }

    /**
     * Requests host information from the service and collects every response
     * string up to and including the end-of-data marker.
     *
     * @param request The connection request.
     * @param requestType The host info request type sent to the service.
     * @param hostname The host to ask about.
     * @param responseHandler Used to parse incoming data.
     * @return The response strings read from the service.
     * @throws NBDaoException Wraps an exception, e.g. connection issue.
     */
    public List<String> sendHostInfoRequest(ConnectionRequest request, int requestType, String hostname, ConnectionResponseHandler responseHandler) throws NBDaoException {
        String who = ":sendHostInfoRequest() - ";
        Socket sock = null;
        String endOfData = "<<<END-OF-DATA>>>";
        ConnectionResponse response2;
        List<String> responseList = new ArrayList<>();

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "sending hostInfo request to service " + request.getServiceName());
        }
        try {
            sock = getConnection(request, responseHandler);
            // The order is fixed: request string, a reply, the int request type, the hostname,
            // then a second reply. Both of those replies are read only to consume them.
            sendString(sock, request.getRequestString());
            readResponseData(sock, responseHandler);
            sendInt(sock, requestType);
            sendString(sock, hostname);
            readResponseData(sock, responseHandler);

            // Every line read is acknowledged with "EXIT STATUS 0", including the end marker
            // itself. The returned list therefore ends with "<<<END-OF-DATA>>>".
            do {
                response2 = readResponseData(sock, responseHandler);
                responseList.add(response2.getResponseString());
                sendString(sock, "EXIT STATUS 0");
            } while (!endOfData.equals(response2.getResponseString()));

        } finally {
            closeConnection(sock);
        }
        return responseList;
    }

    public Socket getConnection(ConnectionRequest request, ConnectionResponseHandler responseHandler) throws NBDaoException {
        String who = ":getConnection() - ";
        Socket sock = null;

        // Up to three attempts. i counts the tries left, so the helper rethrows the failure when i
        // is 1. At most two 2-second pauses happen before the last failure is thrown.
        for (int i = 3; i > 0; --i) {
            try {
                sock = getConnectionNoRetries(request, responseHandler);
                break;
            } catch (NBDaoException e) {
                LOGGER.error(who + "failed to connect to service " + request.getServiceName());
                connectionRetryIfTriesLeft(i, e);
            }
        }
        return sock;
    }

    /**
     * Builds a socket connected to the service indicated within the request
     * data. The socket has options set for keepalive.
     *
     * @param request Identifies the socket to be built and the service to get
     * a connection with.
     * @param responseHandler The response to parse and compose to indicate
     * success/failure of the connection attempt.
     * @return The built socket.
     * @throws NBDaoException Indicates that the socket connection attempt
     * failed.
     */
    public Socket getConnectionNoRetries(ConnectionRequest request, ConnectionResponseHandler responseHandler) throws NBDaoException {
        String who = ":getConnectionWithoutRetry() - ";
        Socket sock = null;
        String protocolData;
        List<String> protocolDataList;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "connecting to service " + request.getServiceName() + " on port " + request.getPort());
        }
        try {
            sock = socketFactory.build(request);
            // Every service except BPRD (any letter case) gets a protocol line and must
            // acknowledge it. Only codes 0 and 221 count as success.
            if (!request.getServiceName().equalsIgnoreCase("BPRD")) { //BPRD has no protocol data handshake
                protocolData = buildProtocolData(request);
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "protocolData=" + protocolData);
                }
                protocolDataList = new ArrayList<>();
                protocolDataList.add(protocolData);
                sendStringList(sock, protocolDataList);
                ConnectionResponse response = readResponseData(sock, responseHandler);
                if (response.getResponseCode() != 0
                        && response.getResponseCode() != 221) {
                    throw new NBDaoException(25);
                }
            }
            sock.setKeepAlive(true);

        } catch (NBDaoException | IOException e) {
            LOGGER.error(who + "received " + e);
            LOGGER.error(who + "failed to connect to service " + request.getServiceName());
            closeConnection(sock);
            throw new NBDaoException(25);
        }
        return sock;
    }

    /**
     * Obtains a socket for SLP requests, retrying on failure.
     *
     * @param request Connection request to be set up.
     * @param responseHandler Sends a parsed response for logging on success or
     * failure.
     * @return Socket connected to the service.
     * @throws NBDaoException Wraps an exception, e.g. connection issue.
     */
    public Socket getConnection(ConnectionRequest request, BpdbmSlpResponseHandler responseHandler) throws NBDaoException {
        String who = ":getConnection() for slp - ";
        Socket sock = null;

        // Same three-try policy as the other getConnection. The SLP path always performs the
        // handshake, with no BPRD exception.
        for (int i = 3; i > 0; --i) {
            try {
                sock = getConnectionNoRetries(request, responseHandler);
                break;
            } catch (NBDaoException e) {
                LOGGER.error(who + "failed to connect to service " + request.getServiceName());
                connectionRetryIfTriesLeft(i, e);
            }
        }
        return sock;
    }

    private void connectionRetryIfTriesLeft(int triesLeft, NBDaoException e) throws NBDaoException {
        String who = ":retryIfTriesLeft() - ";
        // triesLeft of 1 means the attempt that just failed was the final one, so its exception
        // goes to the caller without a delay.
        if (triesLeft == 1) { //that was the last try
            throw e;
        }

        LOGGER.debug(who + (triesLeft - 1) + " tries left.");
        try {
            // An interrupt only shortens this pause. The next attempt still runs.
            Thread.sleep(2000L);
        } catch (InterruptedException ie) {
            LOGGER.debug(who + "delay before retry interrupted. Retrying now.");
        }
    }

    /**
     * Builds a socket connected to the service indicated within the request
     * data, the socket for
     * SLP connections has options set for keepalive.
     *
     * @param request Identifies the socket to be built and the service to get
     * a connection with.
     * @param responseHandler The response to parse and compose to indicate
     * success/failure of the connection attempt.
     * @return The built socket.
     * @throws NBDaoException Indicates that the socket connection attempt
     * failed.
     */
    public Socket getConnectionNoRetries(ConnectionRequest request, BpdbmSlpResponseHandler responseHandler) throws NBDaoException {
        String who = ":getConnectionWithoutRetry() - ";
        Socket sock = null;
        String protocolData;
        List<String> protocolDataList;

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "connecting to service " + request.getServiceName() + " on port " + request.getPort());
        }
        try {
            sock = socketFactory.build(request);
            protocolData = buildProtocolData(request);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "protocolData=" + protocolData);
            }
            protocolDataList = new ArrayList<>();
            protocolDataList.add(protocolData);
            sendStringList(sock, protocolDataList);
            SlpConnectionResponse response = readResponseData(sock, responseHandler);
            // For SLP replies, success is judged on the error code rather than a response code. 0
            // and 221 are accepted.
            if (response.getErrorCode() != 0 && response.getErrorCode() != 221) {
                throw new NBDaoException(25);
            }

            sock.setKeepAlive(true);

        } catch (NBDaoException | IOException e) {
            LOGGER.error(who + "received " + e);
            LOGGER.error(who + "failed to connect to service " + request.getServiceName());
            closeConnection(sock);
            throw new NBDaoException(25);
        }
        return sock;
    }

    public void closeConnection(Socket sock) {
        if (sock != null) {
            try {
                sock.close();
            } catch (IOException ioe) {
                LOGGER.error("received IoException on socket close, ignoring");
            }
        }
    }

    /**
     * Handles the response received from reading the input stream, sending
     * the result to the handler for parsing.
     *
     * @param sock Socket through which the response comes in.
     * @param responseHandler Handles the response once the input stream has
     * been read.
     * @return The response whose content was derived by responseHandler.
     * @throws NBDaoException Wraps an IOException.
     */
    public ConnectionResponse readResponseData(Socket sock, ConnectionResponseHandler responseHandler) throws NBDaoException {
        String who = ":readResponseData - ";
        byte[] msgBuffer;
        String msg;
        ConnectionResponse response;

        try {
            // Reads one length-prefixed message from sock.
            DataInputStream dis = getDataInputStream(sock);

            // Each message starts with a 4-byte big-endian length. A zero or negative length is
            // rejected as code 23 before any body is read.
            int msgLength = dis.readInt();
            if (msgLength <= 0) {
                LOGGER.error(who + "0 length msg received from bpdbm, protocol error");
                throw new NBDaoException(23);
            }
            msgBuffer = readMessageBytes(dis, msgLength);
            // The body is always decoded as UTF-8, whatever charset has been set for sending.
            msg = new String(msgBuffer, StandardCharsets.UTF_8);
            response = responseHandler.handleResponse(msg);

        } catch (IOException ioe) {
            LOGGER.error(who + "caught " + ioe, ioe);
            throw new NBDaoException(23);
        }
        return response;
    }

    private SlpConnectionResponse readResponseData(Socket sock, BpdbmSlpResponseHandler responseHandler) throws NBDaoException {
        String who = ":readResponseData for SLP - ";
        byte[] msgBuffer;
        String msg;
        SlpConnectionResponse response;
        try {
            // Reads one length-prefixed message from sock.
            DataInputStream dis = getDataInputStream(sock);

            int msgLength = dis.readInt();
            if (msgLength <= 0) {
                LOGGER.error(who + "0 length msg received from bpdbm, protocol error");
                throw new NBDaoException(23);
            }
            msgBuffer = readMessageBytes(dis, msgLength);
            msg = new String(msgBuffer, StandardCharsets.UTF_8);
            response = responseHandler.handleResponse(msg);

        } catch (IOException ioe) {
            LOGGER.error(who + "caught " + ioe);
            throw new NBDaoException(23);
        }
        return response;
    }

     /**
      * Each string goes out as a 4-byte length followed by its bytes. If a charset is set, it
      * encodes every string. Otherwise each string is checked: UTF-8 is used if the
      * platform-default bytes pass Utilities.isUTF8, else one byte per char.
      */
     public void sendStringList(Socket sock, List<String> dataList) throws NBDaoException {
           String who = ":sendStringList - ";
           try {
                    DataOutputStream dos = getDataOutputStream(sock);
                    for (String data : dataList) {
                       if (charset !=null) {
                         int length = data.getBytes(charset).length;
                         dos.writeInt(length);
                         dos.write(data.getBytes(charset), 0, length);
                       }
                       else {
                         if (Utilities.isUTF8(data.getBytes())) {
                              int length = data.getBytes(StandardCharsets.UTF_8).length;
                              dos.writeInt(length);
                              dos.write(data.getBytes(StandardCharsets.UTF_8), 0, length);
                          } else {
                           // writeBytes keeps only the low byte of each char. That makes the byte
                           // count equal to data.length(), so the length prefix stays correct.
                           dos.writeInt(data.length());
                           dos.writeBytes(data);
                          }
                       }
                    }
           }
           catch (IOException ioe) {
               LOGGER.error(who + "caught IOException: " + ioe);
               throw new NBDaoException(24);
           }
       }

    /**
     * Uses the same framing as sendStringList with no charset set. Any charset from setCharset is
     * ignored here.
     */
    public void sendString(Socket sock, String data) throws NBDaoException {
        String who = ":writeString - ";
        try {
            DataOutputStream dos = getDataOutputStream(sock);
            if (Utilities.isUTF8(data.getBytes())) {
                int length = data.getBytes(StandardCharsets.UTF_8).length;
                dos.writeInt(length);
                dos.write(data.getBytes(StandardCharsets.UTF_8), 0, length);
            } else {
                dos.writeInt(data.length());
                dos.writeBytes(data);
            }
        } catch (IOException ioe) {
            LOGGER.error(who + "caught IOException: " + ioe);
            throw new NBDaoException(24);
        }
    }

    /**
     * Always sends UTF-8 with a byte-count prefix, with no per-string check. For example, "é" is
     * sent as length 2 followed by two bytes.
     */
    public void sendStringEx(Socket sock, String data) throws NBDaoException {
        String who = ":writeStringEx - ";
        try {
            DataOutputStream dos = getDataOutputStream(sock);
            int length = data.getBytes(StandardCharsets.UTF_8).length;
            dos.writeInt(length);
            dos.write(data.getBytes(StandardCharsets.UTF_8), 0, length);
       } catch (IOException ioe) {
            LOGGER.error(who + "caught IOException: " + ioe);
            throw new NBDaoException(24);
        }
    }

    public void sendInt(Socket sock, int data) throws NBDaoException {
        String who = ":sendInt - ";
        try {
            DataOutputStream dos = getDataOutputStream(sock);
            dos.writeInt(data);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "writing data=" + data);
            }
        } catch (IOException ioe) {
            LOGGER.error(who + "caught IOException: " + ioe);
            throw new NBDaoException(24);
        }
    }

    public int readInt(Socket sock) throws NBDaoException {
        String who = ":readShort - ";
        try {
            DataInputStream dis = getDataInputStream(sock);
            int data = dis.readInt();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "reading data=" + data);
            }
            return data;
        } catch (IOException ioe) {
            LOGGER.error(who + "caught IOException: " + ioe, ioe);
            throw new NBDaoException(23, ioe);
        }
    }

    //sends short
    public void sendShort(Socket sock, int data) throws NBDaoException {
        String who = ":sendInt - ";
        try {
            DataOutputStream dos = getDataOutputStream(sock);
            // writeShort sends only the low 16 bits of data.
            dos.writeShort(data);
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "writing data=" + data);
            }
        } catch (IOException ioe) {
            LOGGER.error(who + "caught IOException: " + ioe);
            throw new NBDaoException(24, "socket write failed");
        }
    }

    public int readShort(Socket sock) throws NBDaoException {
        String who = ":readShort - ";
        try {
            DataInputStream dis = getDataInputStream(sock);
            int data = dis.readShort();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "writing data=" + data);
            }
            return data;
        } catch (IOException ioe) {
            LOGGER.error(who + "caught IOException: " + ioe);
            throw new NBDaoException(23, "socket read failed");
        }
    }

    public void sendContinue(Socket sock) throws NBDaoException {
        sendString(sock, CONTINUE);
    }

    public void sendDone(Socket sock) throws NBDaoException {
        sendString(sock, DONE);
    }

    /**
     * A new wrapper is built on each call around the socket's stream; no writer state is kept
     * between calls.
     */
    private DataOutputStream getDataOutputStream(Socket sock) throws IOException {
        OutputStream os = sock.getOutputStream();
        return new DataOutputStream(os);
    }

    private DataInputStream getDataInputStream(Socket sock) throws IOException {
        InputStream is = sock.getInputStream();
        return new DataInputStream(is);
    }

    /**
     * Reads exactly msgLength bytes, looping because read may return fewer than requested. The
     * initial buffer is capped at 8192, so a large declared length is not allocated up front. For
     * example, 20000 bytes arrive in at least three reads (8192, 8192, 3616). If the stream ends
     * early, an EOFException is thrown.
     */
    private static byte[] readMessageBytes(DataInputStream dis, int msgLength) throws IOException {
        byte[] chunk = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(msgLength, chunk.length));
        int remaining = msgLength;
        while (remaining > 0) {
            int n = dis.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Space-separated fields: magic, then request id, then each optional field unless it is
     * FIELD_OMIT. With both optional fields omitted, magic 5 and id 12 give "5 12".
     */
    private String buildProtocolData(ConnectionRequest request) {
        StringBuilder protocolData = new StringBuilder();
        protocolData.append(request.getMagic()).append(" ").append(request.getRequestId());
        if (request.getUseConnectionCache() != ProtocolFieldSpec.FIELD_OMIT) {
            protocolData.append(" ").append(request.getUseConnectionCache().getValue());
        }
        if (request.getExpectXmlStatus() != ProtocolFieldSpec.FIELD_OMIT) {
            protocolData.append(" ").append(request.getExpectXmlStatus().getValue());
        }
        return protocolData.toString();
    }
}
