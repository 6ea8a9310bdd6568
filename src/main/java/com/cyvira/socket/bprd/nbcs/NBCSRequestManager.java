package com.cyvira.socket.bprd.nbcs;

import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.bprd.nbcs.exception.NBCSException;

import java.net.Socket;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NBCSRequestManager {

    @Autowired
    private FeatureToggle featureToggle;

    private static final ILogger LOGGER = LoggerFactory.getLogger(NBCSRequestManager.class);

    /**
     * Opens a fresh connection per call; the socket is closed in the other overload once it
     * returns or throws.
     */
    public String invokeNbcsRequest(NBCSResponseHandler nbcsResponseHandler, NBCSRequest request) throws NBDaoException, JwtException {
        return invokeNbcsRequest(buildConnection(request, nbcsResponseHandler), request);
    }

    public String invokeNbcsRequest(NBCSConnection connection, NBCSRequest request) throws NBDaoException, JwtException {
        String who = ":invokeNbcsRequest() - ";
        ConnectionResponse response;
        String recvdData = "";
        // The request buffer carries the JWT, so only the command is logged
        LOGGER.debug(who + "BPRD request command: " + request.getCommand());
        // Built before the socket is used, so missing authorization data fails before anything is
        // sent.
        List<String> commandStack = request.getBuffer(featureToggle);
        List<String> commandParams = request.getParameters();
        ConnectionManager connectionManager = connection.getConnectionManager();
        Socket sock = connection.getOpenedSocket();
        NBCSResponseHandler nbcsResponseHandler = connection.getResponseHandler();
        try {
            //Step 1 - Command initiated to BPRD
            //Response is expected as 'REQUEST RECEIVED'
            connectionManager.sendString(sock, commandStack.get(0));
            // Each step expects two reads, an acknowledgement and then the result; skipping one
            // desynchronises the remaining exchange.
            response = connectionManager.readResponseData(sock, nbcsResponseHandler);
            LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());

            //This response is the actual response to the command sent in step 1.
            response = connectionManager.readResponseData(sock, nbcsResponseHandler);
            LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());

            //Step2 - NBCS CMD Send followed by NBCS Parameters.
            //Response is expected as 'REQUEST RECEIVED'
            connectionManager.sendString(sock, commandStack.get(1));
            response = connectionManager.readResponseData(sock, nbcsResponseHandler);
            LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());

            //This response is the actual response to the command sent in step 2.
            response = connectionManager.readResponseData(sock, nbcsResponseHandler);
            LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());

            //Step3 - NBCS parameters, expecting XML Data back.

            //Send parameters ( CyviRa host, termination string and XML Request String).
            connectionManager.sendStringList(sock, commandParams);

            // Pre-8.3 replies begin with a status line; if it is not XML, no data is read and the
            // status line is returned instead.
            if(request.getVersion() == NBCSRequest.Version.V_LESS_8_3) {
                //Response will be actual XML Data or error code.
                response = connectionManager.readResponseData(sock, nbcsResponseHandler);
                LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());

                if (response.getResponseString().startsWith("<?xml")) {
                    //Received XML data start, read the rest of it
                    nbcsResponseHandler.recvRemainingDataFrom(connectionManager, sock);
                    recvdData = nbcsResponseHandler.getRetData();
                }
            }else{
                //Read the XML data directly
                nbcsResponseHandler.recvRemainingDataFrom(connectionManager, sock);
                recvdData = nbcsResponseHandler.getRetData();
            }
            // Status comes from the handler's state after reading, not from the last line read
            // above.
            response = nbcsResponseHandler.getConnectionResponse();
            if (response.getResponseCode() != 0) {//only success case handled as of now
                throw new NBDaoException(response.getResponseCode());
            }
            LOGGER.debug(who + " XML Data received completely from bprd ");
        } catch (NBCSException nbcsx) {
            LOGGER.error(nbcsx);
            // 8001 and 8009 are token errors and are rethrown as JwtException so callers can
            // handle authentication separately.
            if (nbcsx.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (nbcsx.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            } else {
                throw nbcsx;
            }
        } catch (Exception chx) {
            LOGGER.error(chx);
            throw chx;
        } finally {
            // Closes the socket on every path, including after a cancel already closed it.
            connectionManager.closeConnection(sock);
        }
        // Empty data means no XML was received; the last response string is returned instead.
        if(recvdData.isEmpty()) {
            return response.getResponseString();
        } else {
            return recvdData;
        }
    }

    /**
     * Used to build a NBCSConnection in order to interact
     * with BPRD on request port and forward the NBCS request
     * for processing.
     *
     * @param request a {@link NBCSRequest} containing information
     *                about NBCS request parameters, authz data.
     * @param nbcsResponseHandler handler for the responses read on the connection
     * @return NBCSConnection
     * @throws NBDaoException if the connection cannot be opened
     */
    public NBCSConnection buildConnection(final NBCSRequest request, final NBCSResponseHandler nbcsResponseHandler) throws NBDaoException {
        ConnectionManager connectionManager = new ConnectionManager();
        // Each connection gets its own ConnectionManager, so closing one never affects another
        // request.
        Socket sock = connectionManager.getConnection(request, nbcsResponseHandler);
        NBCSConnection conn = new NBCSConnection(connectionManager, sock, nbcsResponseHandler);
        // Stored on the request so NBCSRequest.cancel() can reach the socket.
        request.setConnection(conn);
        return conn;
    }

}
