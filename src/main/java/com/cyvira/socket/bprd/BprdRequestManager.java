/*
 * Runs request and reply exchanges with BPRD over sockets for log progress, backup image listing,
 * import, recovery, immediate backup, host configuration, include and exclude lists, processes,
 * services and user lock state. Each public method turns its inputs into a ConnectionRequest
 * through requestBuilder, most of them tagged with the bprdProtocol value stored by
 * setBprdProtocol. Some then hand the request to connectionManager.sendRequest for a single
 * exchange. Others open a socket with getConnection, run a fixed order of sends and reads, and
 * close the socket. Many methods turn NBDaoException codes 8001 and 8009 into JwtException before
 * rethrowing. The responseHandler field and the connection charset set by setBprdProtocol persist
 * across calls on one instance.
 */
package com.cyvira.socket.bprd;

import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.BprdBplistResponseHandler;
import com.cyvira.socket.BprdImageshareResponseHandler;
import com.cyvira.socket.ConnectionManager;
import com.cyvira.socket.ConnectionRequest;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.webapp.gateway.service.common.OSUtils;

import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance for each injection point or lookup, so the
 * bprdProtocol and responseHandler values set on one instance are not seen by another.
 */
@Component
@Scope("prototype")
public class BprdRequestManager {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdRequestManager.class);

    /**
     * Turns a protocol number, the request data and the caller's authorization into the
     * ConnectionRequest that every method passes to connectionManager.
     */
    @Autowired
    private BprdRequestBuilder requestBuilder;

    /**
     * Read only by the recovery methods, to look up the RecoveryAPI.testMode property.
     */
    @Autowired
    private BprdRequestHelper requestHelper;

    @Autowired
    public FeatureToggle featureToggle;

    /**
     * Several methods assign a new handler to this field and use it within the same call. Methods
     * that take a handler parameter use the parameter instead, and in some cases the parameter
     * hides this field. It keeps whatever the last such call left in it.
     */
    private ConnectionResponseHandler responseHandler;

    @Autowired
    private ConnectionManager connectionManager;

    /**
     * Stays 0 until setBprdProtocol stores a value. Most methods pass it to requestBuilder. The
     * user login, auto unlock, user locked and user info methods pass their own fixed numbers
     * instead.
     */
    private int bprdProtocol;

    public BprdRequestManager() {
    }

    /**
     * For wiring by hand. featureToggle stays null and bprdProtocol stays 0 until setBprdProtocol
     * is called.
     */
    public BprdRequestManager(BprdRequestBuilder requestBuilder, BprdRequestHelper requestHelper, ConnectionManager connectionManager) {
        this.requestBuilder = requestBuilder; 
        this.requestHelper = requestHelper;
        this.connectionManager = connectionManager; 
    }

    public int getBprdProtocol() {
        return bprdProtocol;
    }
    
    /**
     * Any value of 292 or more is rejected before the field is assigned, so a rejected call leaves
     * the previous protocol in place. Values below zero are not checked. After storing the value,
     * the charset on the shared connectionManager may change. On Windows, 246, 281, 226 or 286
     * selects ISO-8859-1. On any OS, 243 or 284 selects UTF-8. Every other value leaves the
     * charset that an earlier call set.
     */
    public void setBprdProtocol(int bprdProtocol) throws UnsupportedProtocolException {
        // Validate Protocol range
        if (bprdProtocol >= 292) {
            throw new UnsupportedProtocolException(bprdProtocol);
        }
        
        // In windows environment these protocols are sent as ISO_8859_1
        this.bprdProtocol = bprdProtocol;
        // The OS check is evaluated first, so 243 on Windows still falls to the UTF-8 branch. On a
        // non-Windows host, 246 matches neither branch and the charset does not change.
        if (OSUtils.isWindows() && (bprdProtocol == 246 || bprdProtocol == 281 || bprdProtocol == 226 || bprdProtocol == 286)) {
            connectionManager.setCharset(StandardCharsets.ISO_8859_1);
        } else if(bprdProtocol == 243 || bprdProtocol == 284){
            connectionManager.setCharset(StandardCharsets.UTF_8);
        }
        
    }
    
    /**
     * Invokes Bprd to get the log progress data
     * 
     * @param inputList
     * @return progress log data
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdReadProgressLogs(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler responseHandler) throws NBDaoException, EntityNotFoundException, JwtException {
        // The caller's list becomes the single entry of the request data.
        // connectionManager.sendRequest performs the whole exchange with the handler passed in,
        // which hides the responseHandler field. The reply text is returned as it arrives.
        List<List<String>> requestData = new ArrayList<>();
        requestData.add(inputList);
        ConnectionRequest request = requestBuilder.buildRequest(bprdProtocol, requestData, authorizationData);

        ConnectionResponse response;
        try {
            response = connectionManager.sendRequest(request, responseHandler);
        } catch (NBDaoException e) {
            LOGGER.error(e);
            // The codes are remapped in this order: 227 becomes EntityNotFoundException(9944), 25
            // becomes a new NBDaoException(9943), and 8001, 8009 and 8000 each become a
            // JwtException carrying the same code. Any other code is rethrown unchanged.
            // invokeBprdBplist, invokeBprdForImport and invokeBprdForRecoverVm repeat this
            // mapping.
            if (e.getErrorCode() == 227) {
                throw new EntityNotFoundException(9944);
            }
            if (e.getErrorCode() == 25) {
                throw new NBDaoException(9943);
            }else if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }else if(e.getErrorCode() == 8000){
                throw new JwtException(8000);
            }
            throw e;
        }
        return response.getResponseString();
    }

    /**
     * This method fetches bplist properties from BPRD.
     *
     * @param inputList
     * @return String response 
     * @throws EntityNotFoundException
     * @throws NBDaoException
     * @throws JwtException 
     */

    public String invokeBprdBplist(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, EntityNotFoundException, JwtException {
        // The handler is stored in the field before getConnection and every readResponseData in
        // this method read it back.
        this.responseHandler = new BprdBplistResponseHandler();
        Socket sock = null;
        List<List<String>> requestData = new ArrayList<>();
        requestData.add(inputList);
        ConnectionRequest request = requestBuilder.buildRequest(bprdProtocol, requestData, authorizationData);
        StringBuilder responseMsg = new StringBuilder();
        try {
            sock = connectionManager.getConnection(request, responseHandler);

            // requestData holds only inputList, so this loop sends that list once over the open
            // socket.
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }

            ConnectionResponse response;
            // Reads replies until one begins with "EXIT STATUS". That terminating reply is not
            // kept. The earlier replies are concatenated with no separator, so replies "a" and "b"
            // followed by "EXIT STATUS 0" give "ab". The while condition never ends the loop
            // itself, because the break above already fires on the same test.
            do {
                response = connectionManager.readResponseData(sock, responseHandler);
                if (response.getResponseString().startsWith("EXIT STATUS")) {
                    break;
                }
                responseMsg.append(response.getResponseString());
            } while (!response.getResponseString().startsWith("EXIT STATUS"));
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 227) {
                throw new EntityNotFoundException(9944);
            }
            if (e.getErrorCode() == 25) {
                throw new NBDaoException(9943);
            }else if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }else if(e.getErrorCode() == 8000){
                throw new JwtException(8000);
            }
            throw e;
        } finally {
            // The null check covers a failure inside getConnection, where no socket was ever
            // assigned.
            if (sock != null) {
                connectionManager.closeConnection(sock);
            }
        }
        return responseMsg.toString();
    }

    /**
     * Invokes bprd for import.
     *
     * @param inputList
     * @return response
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdForImport(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, EntityNotFoundException, JwtException {
        // Stores a BprdImageshareResponseHandler in the field and sends a single request through
        // sendRequest. The JSON form of the reply is returned, not its plain text.
        responseHandler = new BprdImageshareResponseHandler();
        List<List<String>> requestData = new ArrayList<>();
        requestData.add(inputList);
        ConnectionRequest request = requestBuilder.buildRequest(bprdProtocol, requestData, authorizationData);
        ConnectionResponse response;
        try {
            response = connectionManager.sendRequest(request, responseHandler);
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 227) {
                throw new EntityNotFoundException(9944);
            }
            if (e.getErrorCode() == 25) {
                throw new NBDaoException(9943);
            }else if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }else if(e.getErrorCode() == 8000){
                throw new JwtException(8000);
            }
            throw e;
        }
        return response.getResponseJson();
    }

    /**
     * This Method is used to refresh DTE protocol cache.
     *
     * @param inputList
     * @return zero if refresh of cache is successfull
     * @throws NBDaoException
     * @throws JwtException if user token is expired or having invalid permissions
     */
    public int invokeBprdForRefreshDTECache(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler responseHandler) throws NBDaoException, JwtException {
        // Uses the caller's handler. Unlike the similar methods, code 227 has no special case here
        // and passes through unchanged. Code 25 still becomes 9943, and 8001, 8009 and 8000 become
        // JwtException.
        List<List<String>> requestData = new ArrayList<>();
        requestData.add(inputList);
        ConnectionRequest request = requestBuilder.buildRequest(bprdProtocol, requestData, authorizationData);

        ConnectionResponse response;
        try {
            response = connectionManager.sendRequest(request, responseHandler);
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 25) {
                throw new NBDaoException(9943);
            } else if (e.getErrorCode() == 8001) {
                throw new JwtException(8001);
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009);
            } else if (e.getErrorCode() == 8000) {
                throw new JwtException(8000);
            }
            throw e;
        }
        // Only the numeric response code is returned; any reply text is not used.
        return response.getResponseCode();
    }

    /**
     * Invokes bprd for VM recovery.
     *
     * @param inputList
     * @return response
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdForRecoverVm(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, EntityNotFoundException, JwtException {
        // Same exchange and error mapping as invokeBprdForImport, including the JSON return, with
        // its own input list.
        responseHandler = new BprdImageshareResponseHandler();
        List<List<String>> requestData = new ArrayList<>();
        requestData.add(inputList);
        ConnectionRequest request = requestBuilder.buildRequest(bprdProtocol, requestData, authorizationData);
        ConnectionResponse response;
        try {
            response = connectionManager.sendRequest(request, responseHandler);
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 227) {
                throw new EntityNotFoundException(9944);
            }
            if (e.getErrorCode() == 25) {
                throw new NBDaoException(9943);
            } else if (e.getErrorCode() == 8001) {
                throw new JwtException(8001);
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009);
            } else if (e.getErrorCode() == 8000) {
                throw new JwtException(8000);
            }
            throw e;
        }
        return response.getResponseJson();
    }

    /**
     * Initiates the Bprd RESTORE command and reads data from the socket
     * associated to bprd
     *
     * @param inputList
     * @return job id
     * @throws NBDaoException
     * @throws JwtException 
     */
    public long invokeBprdForRecovery(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, JwtException {
        // The job id starts at 0. When RecoveryAPI.testMode is "true" (any letter case), that 0 is
        // returned without building a request or contacting BPRD. The same shortcut guards the
        // other three recovery methods.
        long jobId = 0;
        LOGGER.info("Invoking Bprd with RESTORE command");
        String testMode = requestHelper.getProperty("RecoveryAPI.testMode");
        if (testMode != null && "true".equalsIgnoreCase(testMode)) {
            return jobId;
        }

        responseHandler = new com.cyvira.socket.BprdResponseHandler();
        List<List<String>> requestData = new ArrayList<>();

        // Each input string becomes its own one-element list. For example, ["a","b"] becomes
        // [["a"],["b"]], so requestBuilder sees each value as a separate entry.
        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }         

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("BPRD request buffer: " + request.toString());
        }

        try {
            ConnectionResponse response = connectionManager.sendRequest(request, responseHandler);
            // Takes the job id from the single reply of sendRequest. getRestoreJobId throws
            // NBDaoException 9932 when the reply does not begin with START RESTORE followed by a
            // number.
            jobId = getRestoreJobId(response.getResponseString());
            LOGGER.debug("Recovery job started successfully");
        } catch (NBDaoException e) {
            LOGGER.error(e);
            // Only 8001 and 8009 become JwtException here. Every other code, including the 9932
            // raised by getRestoreJobId inside the try, is rethrown as it is.
            if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }
            throw e;
        }

        return jobId;
    }

    /**
     * Initiates the Bprd RESTORE command and reads data from the socket
     * associated to bprd pass JSON with recovery request.
     *
     * @param inputList
     * @return job id
     * @throws NBDaoException
     * @throws JwtException 
     */
    public long invokeBprdForRecoveryUsingJson(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, JwtException {
        // Element 0 of inputList is the command. The remaining elements are sent after the
        // connection charset switches to UTF-8, so inputList needs at least one element.
        long jobId = 0;
        LOGGER.info("Invoking Bprd with Cloud RESTORE command along with JSON");
        String testMode = requestHelper.getProperty("RecoveryAPI.testMode");
        if (testMode != null && "true".equalsIgnoreCase(testMode)) {
            return jobId;
        }

        responseHandler = new com.cyvira.socket.BprdResponseHandler();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("BPRD request buffer: " + request.toString());
        }
        
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, responseHandler);
            
            //First we have to send BPRD Command 
            List<String> bprdCmd = requestData.get(0);
            // The command goes out first, and one reply is read at once. That reply may already
            // carry START RESTORE, in which case checkForJobIdInResponse returns a nonzero id.
            connectionManager.sendStringList(sock, bprdCmd);
            ConnectionResponse response = connectionManager.readResponseData(sock, responseHandler);
            jobId = checkForJobIdInResponse(response);
            // Removing the command entry leaves only the data entries for the loop below. For
            // example, [["cmd"],["{...}"]] becomes [["{...}"]].
            requestData.remove(0);
            
            //Next we have to switch the encoding to UTF8
            setUFT8Encoding();
            
            //Atlast we have to send JSON Data
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
                // The charset switch above stays on connectionManager after this method returns;
                // nothing here sets it back. A reply is read after each data entry only while no
                // job id has been found. Once one has been seen, the remaining entries are sent
                // without waiting for a reply.
                if (jobId == 0) {
                    response = connectionManager.readResponseData(sock, responseHandler);
                    jobId = checkForJobIdInResponse(response);
                }
            }
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }
            throw e;
        } finally {
            // closeConnection is called even when getConnection failed and sock is still null.
            connectionManager.closeConnection(sock);
        }
        LOGGER.debug("Recovery job started successfully");
        return jobId;
    }

    /**
     * Invoke bprd to restore the given file repository files to destination client.
     *
     * @param inputList
     * @return job id 
     * @throws NBDaoException
     * @throws JwtException 
     */
    public long invokeBprdForFileAndFolderRecovery(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, JwtException {
        long jobId = 0;
        LOGGER.info("Invoking Bprd with RESTORE command");
        // inputList needs at least two elements. Element 0 starts the exchange, element 1 is
        // either a value or the literal "NONE", and the rest are sent without waiting for replies.
        String testMode = requestHelper.getProperty("RecoveryAPI.testMode");
        if (testMode != null && "true".equalsIgnoreCase(testMode)) {
            return jobId;
        }
        
        
        responseHandler = new com.cyvira.socket.BprdResponseHandler();
        List<List<String>> requestData = new ArrayList<>();

        // The request is built from an empty data list; the input strings travel over the socket
        // afterwards instead.
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("BPRD request buffer: " + request.toString());
        }
        
        Socket sock = null;
        try {
            int j = 0;
            sock = connectionManager.getConnection(request, responseHandler);
            // Element 0 is written with sendString and the other elements with sendStringEx. Each
            // is followed by the read that the protocol expects at that point.
            connectionManager.sendString(sock, inputList.get(j));
            ConnectionResponse response = connectionManager.readResponseData(sock, responseHandler);
            j++;

            // Given ["a","b","x"], "a" is sent and a reply read, then "b" is sent and a reply
            // read, then "x" is sent. Given ["a","NONE","x"], j stays 1, so the loop below sends
            // "NONE" and "x" with no read in between.
            if (!"NONE".equals(inputList.get(j))) { 
                connectionManager.sendStringEx(sock, inputList.get(j));
                response = connectionManager.readResponseData(sock, responseHandler);
                j++;
            }
            for (int i = j; i < inputList.size(); i++) {
                connectionManager.sendStringEx(sock, inputList.get(i));
            }

            // Starts from the last reply read above. While its code is 0, further replies are read
            // until one begins with START RESTORE. If a code is not 0, reading stops and that
            // reply's text goes to getRestoreJobId, which raises 9932 unless it still reads START
            // RESTORE and a number.
            int responseCode = response.getResponseCode();
            String responseString = response.getResponseString();
            while (responseCode == 0) {
                response = connectionManager.readResponseData(sock, responseHandler);
                responseCode = response.getResponseCode();
                responseString = response.getResponseString();
                if (responseString != null && responseString.startsWith("START RESTORE")) {
                    break;
                }
            }
            jobId = getRestoreJobId(responseString);
            LOGGER.debug("Recovery job started successfully");
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }
            throw e;
        } finally {
            connectionManager.closeConnection(sock);
        }
        return jobId;
    }

    /**
     * This method is used to process and start agent less restore.
     * @param inputList stream which contains necessary parameters
     * @param authorizationData holds user data
     * @return jobId
     * @throws NBDaoException
     * @throws JwtException 
     */
    public long invokeBprdForAgentlessFileRecovery(List<String> inputList, AuthorizationData authorizationData) throws NBDaoException, JwtException {
        // Needs at least three elements. Elements 0, 1 and 2 are each followed by a read, and
        // every element from index 3 on is sent without waiting.
        long jobId = 0;
        LOGGER.info("Invoking Bprd with RESTORE command");
        String testMode = requestHelper.getProperty("RecoveryAPI.testMode");
        if (testMode != null && "true".equalsIgnoreCase(testMode)) {
            return jobId;
        }
        
        responseHandler = new com.cyvira.socket.BprdResponseHandler();
        List<List<String>> requestData = new ArrayList<>();
        // As with the file and folder restore, the request is built from an empty list and the
        // inputs follow over the socket.
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("BPRD request buffer: " + request.toString());
        }
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, responseHandler);
            connectionManager.sendString(sock, inputList.get(0));
            // The three intermediate replies are read to keep the exchange in step but are not
            // checked; each overwrites the previous one.
            ConnectionResponse response = connectionManager.readResponseData(sock, responseHandler);
            connectionManager.sendStringEx(sock, inputList.get(1));
            response = connectionManager.readResponseData(sock, responseHandler);
            connectionManager.sendStringEx(sock, inputList.get(2));
            response = connectionManager.readResponseData(sock, responseHandler);
            for (int i = 3; i < inputList.size(); i++) {
                connectionManager.sendStringEx(sock, inputList.get(i));
            }
            // One reply after the last element must carry START RESTORE and the job id.
            response = connectionManager.readResponseData(sock, responseHandler);
            jobId = getRestoreJobId(response.getResponseString());
            LOGGER.debug("Recovery job started successfully");
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 8001){
                throw new JwtException(8001);
            }else if(e.getErrorCode() == 8009){
                throw new JwtException(8009);
            }
            throw e;
        } finally {
            connectionManager.closeConnection(sock);
        }
        return jobId;
    }

    /**
     * Sends a bpVMutil query through BPRD and collects the returned XML data.
     *
     * @param inputList
     * @return String xmlData
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdForVmProxyQuery(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForVmProxyQuery() - ";

        StringBuilder xmlData = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        Socket sock = null;
        try {
            // Elements 2 and 3 must parse as integers before any socket opens. A
            // NumberFormatException reaches the general catch below, which logs it and rethrows
            // it. The exchange uses elements 0 to 5, so at least six are needed.
            int bpVMutilCmd = Integer.parseInt(inputList.get(2));
            int bpVMutilFlag = Integer.parseInt(inputList.get(3));
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "Invoking Bprd with bpVMutil command : " + bpVMutilCmd + " and bpVMutil flag : " + bpVMutilFlag);
            }

            // After element 0 is sent, two replies are read and only logged, so neither is checked
            // before the second phase starts.
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            connectionManager.sendString(sock, inputList.get(0));
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());
            }

            response = connectionManager.readResponseData(sock, connectionResponseHandler);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + response.getResponseCode() + " responseString : " + response.getResponseString());
            }

            // The second phase sends element 1 as a string, the command and flag as ints, element
            // 4 with sendStringEx and element 5 with sendString, in this fixed order.
            connectionManager.sendString(sock, inputList.get(1));
            connectionManager.sendInt(sock, bpVMutilCmd);
            connectionManager.sendInt(sock, bpVMutilFlag);
            connectionManager.sendStringEx(sock, inputList.get(4));
            connectionManager.sendString(sock, inputList.get(5));

            int responseCode = 0;
            String responseString = "";

            // responseCode starts at 0, so at least one reply is read. Replies are appended until
            // one begins with "EXIT STATUS". A reply with a nonzero code is still appended and
            // then ends the loop.
            while (responseCode == 0) {
                response = connectionManager.readResponseData(sock, connectionResponseHandler);
                responseCode = response.getResponseCode();
                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                if (responseString.startsWith("EXIT STATUS")) {
                    break;
                }
                xmlData.append(responseString);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " XML Data received from bprd : " + xmlData.toString());
            }
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;

        } catch (Exception e) {
            LOGGER.error(e);
            throw e;
        } finally {
            connectionManager.closeConnection(sock);
        }

        return xmlData.toString();
    }

    /**
     * Initiate The Instant Recovery By Making Instant Recovery request on BPRD
     * socket component.
     *
     * @param inputList List of inputs to Instant Recovery socket request
     * @param authorizationData JWT of current User
     * @return XmlData Response Returned by BPRD
     * @throws NBDaoException
     */
    public String invokeBprdForInstantRecovery(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForInstantRecovery() - ";

        StringBuilder xmlData = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        Socket sock = null;
        try {
            // Sends only element 0 and then collects XML replies the same way as
            // invokeBprdForVmProxyQuery: it stops at "EXIT STATUS" (not kept) or after the first
            // nonzero code (kept).
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            connectionManager.sendString(sock, inputList.get(0));
            int responseCode = 0;
            String responseString = "";
            while (responseCode == 0) {
                ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
                responseCode = response.getResponseCode();
                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                if (responseString.startsWith("EXIT STATUS")) {
                    break;
                }
                xmlData.append(responseString);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " XML Data received from bprd : " + xmlData.toString());
            }
        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        } catch (Exception e) {
            LOGGER.error(e);
            throw e;
        } finally {
            connectionManager.closeConnection(sock);
        }
        return xmlData.toString();
    }

    /**
     * Invokes Bprd to get jobids for the given policy and schedule names.
     *
     * @param inputList Policy and Schedule request values
     * @return jobidsJson
     * @throws NBDaoException
     * @throws JwtException
     */
    public String invokeBprdForImmediateBackup(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForImmediateBackup() - ";
        Socket sock = null;

        StringBuilder jobidsJson = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        // Each input becomes its own one-element list, and they are sent in order after the
        // connection opens.
        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            // After the inputs, a fixed directory path string is sent, and sendContinue tells BPRD
            // to go on before the reply loop starts.
            connectionManager.sendString(sock, "/usr/openv/cyvira/bin");
            connectionManager.sendContinue(sock);
            // Replies are concatenated into one job id string until "EXIT STATUS" or a nonzero
            // code, as in the XML collecting methods.
            while (responseCode == 0) {
                ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
                responseCode = response.getResponseCode();
                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                if (responseString.startsWith("EXIT STATUS")) {
                    break;
                }
                jobidsJson.append(responseString);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " jobids Data received from bprd : " + jobidsJson.toString());
            }
        } catch (NBDaoException e) {
            // The socket is closed here before the error mapping, and after the try on success,
            // because this method has no finally.
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
        return jobidsJson.toString();
    }

    /**
     * This method is used to fetch DEployNow job details from the bprd
     *
     * @param inputList
     * @param hostNames
     * @param authorizationData
     * @return String Response
     * @throws NBDaoException
     * @throws JwtException
     */
    public String invokeBprdForDeployNow(List<String> inputList, List<String> hostNames, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {
        // A null or empty inputList is rejected with IllegalArgumentException before anything is
        // built. hostNames is not checked.
        if (!(inputList != null && !inputList.isEmpty())) {
            throw new IllegalArgumentException();
        }

        String who = ":invokeBprdForDeployNow() - ";
        Socket sock = null;

        StringBuilder jobidsJson = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            // Each host name is sent as its own string after all the input values, and
            // sendContinue then marks the end of the list.
            for (String hostName : hostNames) {
                connectionManager.sendString(sock, hostName);
            }
            connectionManager.sendContinue(sock);
            while (responseCode == 0) {
                ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
                responseCode = response.getResponseCode();
                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                if (responseString.startsWith("EXIT STATUS")) {
                    break;
                }
                jobidsJson.append(responseString);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " jobids Data received from bprd : " + jobidsJson.toString());
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
        return jobidsJson.toString();
    }

    /**
     * Validate host configuration (host info) based on input request type.
     *
     * @param magicAndProtocol
     * @param requestType
     * @return response list
     * @throws NBDaoException
     * @throws JwtException if user token is expired or having invalid
     * permissions
     */
    public List<String> invokeBprdForHostInformation(String magicAndProtocol, int requestType, String hostname, AuthorizationData authorizationData, ConnectionResponseHandler responseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForHostInformation() - ";

        // This overload of buildRequest takes the protocol string given by the caller instead of a
        // list of values.
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), magicAndProtocol, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        try {
            // connectionManager.sendHostInfoRequest runs the whole exchange for the given request
            // type and host name and returns the reply lines. Its NBDaoException is mapped for
            // 8001 and 8009 only.
            List<String> responseList = connectionManager.sendHostInfoRequest(request, requestType, hostname, responseHandler);

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Host (" + hostname + ") validated successfully.");
            }

            return responseList;

        } catch (NBDaoException e) {
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001);
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009);
            }
            throw e;
        }

    }

    /**
     * Invokes BPRD to get default configuration of NBU
     *
     * @param requestBuffer
     * @param authorizationData
     * @param connectionResponseHandler
     * @return default configuration.
     * @throws NBDaoException, JwtException
     */
    public StringBuilder invokeBprdForDefaultConfiguration(String requestBuffer, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {
        String who = ":invokeBprdForDefaultConfiguration() - ";

        // The single request buffer is wrapped as a one-element list inside a one-element list.
        List<List<String>> requestData = new ArrayList<>();
        List<String> temp = new ArrayList<>();
        temp.add(requestBuffer);
        requestData.add(temp);

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        int responseCode = 0;
        String responseString = "";
        StringBuilder defaultConfiguration = new StringBuilder();
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }

            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            responseCode = response.getResponseCode();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode);
            }

            // A nonzero first reply is turned into NBDaoException 232. Because it is thrown inside
            // the try, the catch below closes the socket and rethrows it, since 232 is not one of
            // the mapped codes.
            if (responseCode != 0) {
                LOGGER.error(who + "Default configuration could not be read successfully");
                throw new NBDaoException(232, "a protocol error has occurred");
            }

            // Only the second reply carries the configuration text, and that text is returned in a
            // new StringBuilder.
            response = connectionManager.readResponseData(sock, connectionResponseHandler);
            responseString = response.getResponseString();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned default configuration: " + responseString);
            }
            defaultConfiguration.append(responseString);
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }

        connectionManager.closeConnection(sock);
        return defaultConfiguration;

    }

    /**
     * Invoke BPRD socket to fetch host configuration.
     *
     * @param inputList
     * @param authorizationData
     * @param connectionResponseHandler
     * @return host configuration
     * @throws NBDaoException
     * @throws JwtException
     */
    public StringBuilder invokeBprdForGetHostConfiguration(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForGetHostConfiguration() - ";
        Socket sock = null;

        StringBuilder hostConfiguration = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            responseCode = response.getResponseCode();
            responseString = response.getResponseString();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }
            // The configuration is only fetched when the first reply has code 0. Otherwise an
            // empty builder is returned without error. The short 0 sent here asks for the data,
            // and the short read back is only logged before the data reply is read.
            if (responseCode == 0) {
                connectionManager.sendShort(sock, 0);
                responseCode = connectionManager.readShort(sock);
                response = connectionManager.readResponseData(sock, connectionResponseHandler);

                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                hostConfiguration.append(responseString);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " hostConfiguration Data received from bprd : " + hostConfiguration.toString());
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;

        }
        connectionManager.closeConnection(sock);
        return hostConfiguration;
    }

    /**
     * Invoke BPRD to add/update host configuration values.
     *
     * @param inputList
     * @param setting
     * @param value
     * @param auditReasonHeader
     * @param authorizationData
     * @param connectionResponseHandler
     * @throws NBDaoException
     * @throws JwtException
     */
    public void invokeBprdForAddUpdateHostConfiguration(List<String> inputList, String setting, List<String> value, String auditReasonHeader, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForUpdateHostConfiguration() - ";
        Socket sock = null;

        List<List<String>> requestData = new ArrayList<>();

        for (String val : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(val);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }

            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            responseCode = response.getResponseCode();
            responseString = response.getResponseString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }

            if (responseCode == 0) {
                // With setting "X", values ["a","b"] and header "h", the buffer is "X = a\nX =
                // b\n__AUDIT_REASON__h". An empty value list sends only the audit line, and a null
                // list throws NullPointerException.
                StringBuffer updateBuffer = new StringBuffer();
                for (String val : value) {
                    updateBuffer.append(setting + " = " + val + "\n");
                }
                updateBuffer.append("__AUDIT_REASON__" + auditReasonHeader);
                connectionManager.sendString(sock, updateBuffer.toString());
                
                // The update must be acknowledged with a short 0. Any other value becomes
                // NBDaoException 232, which the catch then closes and rethrows. If the first
                // reply's code was not 0, the method returns without sending the update.
                responseCode = connectionManager.readShort(sock);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode);
                }
                if (responseCode != 0) {
                    LOGGER.error(who + "An unexpected protocol error was received from the BPRD.");
                    throw new NBDaoException(232, "a protocol error has occurred");
                }
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
    }

    /**
     * Invoke BPRD to delete a host configuration setting.
     *
     * @param inputList
     * @param setting
     * @param authorizationData
     * @param connectionResponseHandler
     * @throws NBDaoException
     * @throws JwtException
     */
    public void invokeBprdForDeleteHostConfigurationSetting(List<String> inputList, String setting, List<String> value, String auditReasonHeader, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForDeleteHostConfigurationSetting() - ";
        Socket sock = null;

        List<List<String>> requestData = new ArrayList<>();
        for (String val : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(val);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        LOGGER.debug(who + "BPRD request buffer: " + request.toString());

        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }

            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            responseCode = response.getResponseCode();
            responseString = response.getResponseString();
            LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);

            if (responseCode == 0) {
                StringBuffer updateBuffer = new StringBuffer();
                // The delete buffer holds only the setting name and the audit line. For example,
                // setting "X" with header "h" gives "X\n__AUDIT_REASON__h". The value list is not
                // read.
                updateBuffer.append(setting + "\n");
                updateBuffer.append("__AUDIT_REASON__" + auditReasonHeader);
                connectionManager.sendString(sock, updateBuffer.toString());
                
                responseCode = connectionManager.readShort(sock);
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode);
                if (responseCode != 0) {
                    LOGGER.error(who + "An unexpected protocol error was received from BPRD.");
                    throw new NBDaoException(232, "a protocol error has occurred");
                }
            }

        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
    }

        /**
     * This method is used to update the users log in details.
     *
     * @param requestInput
     * @param authorizationData
     * @param connectionResponseHandler
     * @throws NBDaoException
     */
    public void invokeBprdForUpdateUserLoginDetails(String requestInput, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException {

        // Blank input (null, empty or whitespace only) is rejected. Protocol 222 is passed
        // directly, so bprdProtocol plays no part in this request.
        if (StringUtils.isBlank(requestInput)) {
            throw new IllegalArgumentException();
        }
        String who = ":invokeBprdForAuditUserLogin() - ";
        ConnectionRequest request = requestBuilder.buildRequest(222, requestInput,  authorizationData);
        
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            connectionManager.sendString(sock, requestInput);
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            int responseCode = response.getResponseCode();
            if (LOGGER.isDebugEnabled()) {
                String responseString = response.getResponseString();
                LOGGER.debug(":invokeBprdForAuditUserLogin() - BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }
            // A nonzero reply code is raised as NBDaoException with that code and the reply text.
            // There is no JwtException mapping in this method. The finally closes the socket on
            // every path.
            if (responseCode != 0) {
                throw new NBDaoException(responseCode, response.getResponseString());
            }
        } finally {
            connectionManager.closeConnection(sock);
        }
    }

    /**
     * This method is used to trigger auto unlocking of users.
     *
     * @param requestInput
     * @param authorizationData
     * @param connectionResponseHandler
     * @throws NBDaoException
     */
    public void invokeBprdForAutoUnlockUsers(String requestInput, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException {

        if (StringUtils.isBlank(requestInput)) {
            throw new IllegalArgumentException();
        }
        String who = ":invokeBprdForAutoUnlockUsers() - ";
        // Same exchange as invokeBprdForUpdateUserLoginDetails but built with protocol 221; blank
        // input is rejected the same way.
        ConnectionRequest request = requestBuilder.buildRequest(221, requestInput, authorizationData);
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            connectionManager.sendString(sock, requestInput);
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            int responseCode = response.getResponseCode();
            if (LOGGER.isDebugEnabled()) {
                String responseString = response.getResponseString();
                LOGGER.debug(":invokeBprdForAutoUnlockUsers() - BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }
            if (responseCode != 0) {
                throw new NBDaoException(responseCode, response.getResponseString());
            }
        } finally {
            connectionManager.closeConnection(sock);
        }
    }
        
    /**
     * Invoke BPRD to check if user is locked.
     *
     * @return boolean true if locked, false otherwise.
     * @throws NBDaoException
     */
    public boolean invokeBprdForIsUserLocked(String requestInput, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException {
        if (StringUtils.isBlank(requestInput)) {
            throw new IllegalArgumentException();
        }

        String who = ":invokeBprdForIsUserLocked() - ";

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":invokeBprdForIsUserLocked() - BPRD request buffer: " + requestInput.toString());
        }
        
        // Built with protocol 220. The reply is two shorts, not a ConnectionResponse: a status and
        // then the lock flag.
        ConnectionRequest request = requestBuilder.buildRequest(220, requestInput, authorizationData);
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            connectionManager.sendString(sock, requestInput);

            // A nonzero status short becomes NBDaoException carrying that status. Only a flag
            // value of exactly 1 means locked, so 0, 2 or any other value returns false.
            int response = connectionManager.readShort(sock);
            if (0 != response) {
                throw new NBDaoException(response);
            }

            int shortResponse = connectionManager.readShort(sock);
            return shortResponse == 1;
        } finally {
            connectionManager.closeConnection(sock);
        }
    }

    /**
     * This method is used to fetch the user data.
     * @param requestInput
     * @return user data returned by BPRD
     * @throws NBDaoException
     */
    public String invokeBprdForUserInfo(String requestInput, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException{
        // Only null or empty input is rejected, so a whitespace-only string is sent, unlike the
        // isBlank checks in the other user methods. Protocol 266 is passed directly.
        if (! (requestInput != null && ! requestInput.isEmpty()) ) {
            throw new IllegalArgumentException();
        }
        String who = ":invokeBprdForUserInfo() - ";
        ConnectionRequest request = requestBuilder.buildRequest( 266, requestInput, authorizationData);
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":invokeBprdForUserInfo() - BPRD request buffer: " + request.toString());
        }
        
        Socket sock = null;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            connectionManager.sendString(sock, requestInput);

            ConnectionResponse response =  connectionManager.readResponseData(sock, connectionResponseHandler);
            int responseCode = response.getResponseCode();
            responseString = response.getResponseString();
            if (LOGGER.isDebugEnabled()){
                LOGGER.debug(":invokeBprdForUserInfo() - BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }
            if (responseCode != 0) {
                // On success the reply text is returned; a nonzero code is raised with that text
                // as the message.
                throw new NBDaoException(responseCode, response.getResponseString());
            }
        }finally {
            connectionManager.closeConnection(sock);
        }
        return responseString;
    }

    /**
     * Invoke BPRD socket to fetch a list of the processes currently running on
     * the master server.
     *
     * @param inputList
     * @param authorizationData
     * @param connectionResponseHandler
     * @return active processes list
     * @throws NBDaoException
     * @throws JwtException
     */
    public String invokeBprdForGetProcesses(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForGetProcesses() - ";
        Socket sock = null;

        StringBuilder processData = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            responseCode = response.getResponseCode();
            responseString = response.getResponseString();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }

            // Only when the first reply has code 0 is the "#ALLBP" string sent. The status short
            // read next must be 0; otherwise NBDaoException carries that status. Any other first
            // code returns an empty string.
            if (responseCode == 0) {
                connectionManager.sendString(sock, "#ALLBP");

                responseCode = connectionManager.readShort(sock);

                if (responseCode != 0) {
                    throw new NBDaoException(responseCode, "socket.error.bprd.RequestFailed");
                }
                response = connectionManager.readResponseData(sock, connectionResponseHandler);
                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                processData.append(responseString);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " process data received from bprd : " + processData.toString());
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
        return processData.toString();
    }

    /**
     * This method returns the Services List in the Devices.
     *
     * @param inputList
     * @param authorizationData
     * @param connectionResponseHandler
     * @return servicesData
     * @throws NBDaoException
     * @throws JwtException
     */
    public String invokeBprdForGetServices(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {
        String who = ":invokeBprdForGetServices() - ";
        Socket sock = null;

        StringBuilder servicesData = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);
            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            responseCode = response.getResponseCode();
            responseString = response.getResponseString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode: " + responseCode + ", responseString: " + responseString);
            }
            if (responseCode == 0) {
                // Unlike invokeBprdForGetProcesses, nothing is sent after the first reply. BPRD is
                // expected to follow with a status short, which must be 0, and then the service
                // data reply.
                responseCode = connectionManager.readShort(sock);
                if (responseCode != 0) {
                    throw new NBDaoException(responseCode);
                }
                response = connectionManager.readResponseData(sock, connectionResponseHandler);
                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                servicesData.append(responseString);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " service data received from bprd : " + servicesData.toString());
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
        return servicesData.toString();
    }

    /**
     * Invokes bprd set exclude lists.
     *
     * @param inputList
     * @param setting
     * @param value
     * @param authorizationData
     * @param connectionResponseHandler
     * @throws NBDaoException
     * @throws JwtException
     */
    public void invokeBprdForSetExcludeLists(List<String> inputList, String setting, List<String> value, String auditReasonHeader, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForSetExcludeLists() - ";
        Socket sock = null;

        List<List<String>> requestData = new ArrayList<>();

        for (String val : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(val);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        
        // getSocket runs the whole exchange and closes the socket itself on NBDaoException. On
        // success it returns the open socket, which is closed here.
        sock = getSocket(setting, value, auditReasonHeader, connectionResponseHandler, who, sock, requestData, request);
        connectionManager.closeConnection(sock);
    }

    /**
     * Invokes bprd to set include lists.
     *
     * @param inputList
     * @param setting
     * @param value
     * @param authorizationData
     * @param connectionResponseHandler
     * @throws NBDaoException
     * @throws JwtException
     */
    public void invokeBprdForSetIncludeLists(List<String> inputList, String setting, List<String> value, String auditReasonHeader, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForSetIncludeLists() - ";
        Socket sock = null;

        List<List<String>> requestData = new ArrayList<>();

        for (String val : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(val);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }
        
        // Same exchange as invokeBprdForSetExcludeLists through getSocket; only the input list and
        // log prefix differ.
        sock = getSocket(setting, value, auditReasonHeader, connectionResponseHandler, who, sock, requestData, request);
        connectionManager.closeConnection(sock);
    }

    /**
     * This method fetches Include List from BPRD.
     *
     * @param inputList
     * @param authorizationData
     * @param connectionResponseHandler 
     * @return String response 
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdForGetIncludeLists(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForGetIncludeLists() - ";
        Socket sock = null;

        StringBuilder includeLists = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            responseCode = response.getResponseCode();
            responseString = response.getResponseString();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }
            // The fetch follows the same path as invokeBprdForGetHostConfiguration: send short 0,
            // read a short that is only logged, then read the list text. A nonzero first code
            // gives an empty result.
            if (responseCode == 0) {
                connectionManager.sendShort(sock, 0);
                responseCode = connectionManager.readShort(sock);
                response = connectionManager.readResponseData(sock, connectionResponseHandler);

                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                includeLists.append(responseString);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " process data received from bprd : " + includeLists.toString());
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
        return includeLists.toString();
    }

    /**
     * This method fetches Exclude List from BPRD.
     *
     * @param inputList
     * @param authorizationData
     * @return String response 
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdForGetExcludeLists(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException, JwtException {

        String who = ":invokeBprdForGetExcludeLists() - ";
        Socket sock = null;

        StringBuilder excludeLists = new StringBuilder();
        List<List<String>> requestData = new ArrayList<>();

        for (String value : inputList) {
            List<String> temp = new ArrayList<>();
            temp.add(value);
            requestData.add(temp);
        }

        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "BPRD request buffer: " + request.toString());
        }

        int responseCode = 0;
        String responseString = "";
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            responseCode = response.getResponseCode();
            responseString = response.getResponseString();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }
            // Same exchange as invokeBprdForGetIncludeLists: it sends short 0 and reads the list
            // only when the first reply has code 0.
            if (responseCode == 0) {
                connectionManager.sendShort(sock, 0);
                responseCode = connectionManager.readShort(sock);
                response = connectionManager.readResponseData(sock, connectionResponseHandler);

                responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                excludeLists.append(responseString);
            }

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + " process data received from bprd : " + excludeLists.toString());
            }
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
        connectionManager.closeConnection(sock);
        return excludeLists.toString();
    }

    
    /**
     * The sock argument is always null from both callers and is overwritten by getConnection. The
     * exchange matches invokeBprdForAddUpdateHostConfiguration: send the inputs, and if the first
     * reply code is 0, send "setting = value" lines plus the audit line and require a short 0
     * back.
     */
    private Socket getSocket(String setting, List<String> value, String auditReasonHeader, ConnectionResponseHandler connectionResponseHandler, String who, Socket sock, List<List<String>> requestData, ConnectionRequest request) throws JwtException, NBDaoException {
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            for (List<String> inputValue : requestData) {
                connectionManager.sendStringList(sock, inputValue);
            }

            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);

            int responseCode = response.getResponseCode();
            String responseString = response.getResponseString();

            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
            }

            if (responseCode == 0) {
                StringBuffer updateBuffer = new StringBuffer();
                for (String val : value) {
                    updateBuffer.append(setting + " = " + val + "\n");
                }
                updateBuffer.append("__AUDIT_REASON__" + auditReasonHeader);
                connectionManager.sendString(sock, updateBuffer.toString());

                responseCode = connectionManager.readShort(sock);

                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode);
                }
                if (responseCode != 0) {
                    LOGGER.error(who + "An unexpected protocol error was received from the BPRD.");
                    throw new NBDaoException(232, "a protocol error has occurred");
                }
            }
            // On success the socket stays open and the caller must close it. On NBDaoException the
            // catch closes it before remapping.
            return sock;
        } catch (NBDaoException e) {
            connectionManager.closeConnection(sock);
            LOGGER.error(e);
            if (e.getErrorCode() == 8001) {
                throw new JwtException(8001, "The JSON Web Token is expired.");
            } else if (e.getErrorCode() == 8009) {
                throw new JwtException(8009, "The specified permission is not present in the JSON Web Token.");
            }
            throw e;
        }
    }
    
    /**
     * This method fetches AppServerDetails from BPRD.
     *
     * @param inputList
     * @param authorizationData
     * @param connectionResponseHandler
     * @return String response 
     * @throws NBDaoException
     * @throws JwtException 
     */
    public String invokeBprdForGetAppServerDetails(List<String> inputList, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler, String publicKey) throws NBDaoException, JwtException {
        String who = ":invokeBprdForGetAppServerDetails() - ";
        Socket sock = null;
        // The new handler is stored in the field and used to open the connection. The handler
        // passed by the caller is the one used for the reply read below.
        this.responseHandler = new BprdBplistResponseHandler();
        List<List<String>> requestData = new ArrayList<>();
        requestData.add(inputList);
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        // getConnection is outside the try, so a failure there propagates with nothing to close.
        // After that, the finally closes the socket on every path.
        sock = connectionManager.getConnection(request, responseHandler);
        try {
            connectionManager.sendStringList(sock, inputList);
            connectionManager.sendString(sock, publicKey);
            String responseString = "";
            // The reply text is returned whatever its code; the code is only logged.
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            int responseCode = response.getResponseCode();
            responseString = response.getResponseString();
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug(who + "BPRD returned response with responseCode: "+ responseCode +", responseString: " + responseString);
            }
            return responseString;
        } finally {
            connectionManager.closeConnection(sock);
        }
    }

    /**
     * This method is used to fetch the list of locked users.
     *
     * @param inputString
     * @param authorizationData
     * @param connectionResponseHandler
     * @return locked user data
     * @throws NBDaoException
     */
    public Collection<String> invokeBprdForGetLockedUsers(String inputString, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException {
        String who = ":invokeBprdForGetLockedUsers() - ";
        // The connection opens before the try, as in invokeBprdForGetAppServerDetails.
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), inputString, authorizationData);
        Socket sock = connectionManager.getConnection(request, connectionResponseHandler);
        try {
            connectionManager.sendString(sock, inputString);
            ConnectionResponse response = connectionManager.readResponseData(sock, connectionResponseHandler);
            int responseCode = response.getResponseCode();
            // One int is read and discarded after the first reply and before the user records.
            // This happens even when the first code is not 0, in which case an empty list is
            // returned.
            connectionManager.readInt(sock);
            List<String> userDataStringList = new ArrayList<>();
            // Each later reply adds one user record. Reading stops at a reply beginning with "EXIT
            // STATUS" (not kept), or after a reply with a nonzero code (kept). The 2007031 case
            // returns the records gathered so far.
            while (responseCode == 0) {
                try {
                    response = connectionManager.readResponseData(sock, connectionResponseHandler);
                } catch (NBDaoException e) {
                    // This error code marks the end of the user data
                    if (e.getErrorCode() == 2007031) {
                        return userDataStringList;
                    }
                    throw e;
                }
                responseCode = response.getResponseCode();
                String responseString = response.getResponseString();
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(who + "BPRD returned response with responseCode : " + responseCode + " responseString : " + responseString);
                }
                if (responseString.startsWith("EXIT STATUS")) {
                    break;
                }
                userDataStringList.add(responseString);
            }
            return userDataStringList;
        } finally {
            connectionManager.closeConnection(sock);
        }
    }

    /**
     * This method is used to unlock a user.
     *
     * @param requestData
     * @param authorizationData
     * @param connectionResponseHandler
     * @return response returned by BPRD
     * @throws NBDaoException
     */
    public ConnectionResponse invokeBprdForUnlockUser(String requestData, AuthorizationData authorizationData, ConnectionResponseHandler connectionResponseHandler) throws NBDaoException {

        // The request data string is sent once the connection opens, and the reply comes back as
        // it is, without its code checked, so the caller must inspect the returned response.
        ConnectionRequest request = requestBuilder.buildRequest(getBprdProtocol(), requestData, authorizationData);

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("invokeBprdForUnlockUser() - BPRD request buffer: " + request.toString());
        }
        Socket sock = null;
        try {
            sock = connectionManager.getConnection(request, connectionResponseHandler);

            connectionManager.sendString(sock, requestData);

            return connectionManager.readResponseData(sock, connectionResponseHandler);
            
        } finally {
            connectionManager.closeConnection(sock);
        }
    }

    // Helper methods.
	/**
	 * Validate status code received from bprd after recovery operation and return job id.
	 *
	 * @param msg
	 * @return jobId
	 * @throws NBDaoException
	 */
	private long getRestoreJobId(String msg) throws NBDaoException {

        // A null message is reported as 9932, the same code used for a malformed or non-numeric
        // reply.
        if (msg == null) {
		throw new NBDaoException(9932);
        }

		// The message must hold at least three whitespace-separated tokens, read as "START",
		// "RESTORE" and the job id. For example, "START RESTORE 1234" gives 1234. If the first two
		// tokens are not START and RESTORE, 9932 is raised. With fewer than three tokens, StringTokenizer
		// throws NoSuchElementException, not NBDaoException.
		StringTokenizer st = new StringTokenizer(msg);
		if (!"START".equals(st.nextToken()) || !"RESTORE".equals(st.nextToken())) {
			throw new NBDaoException(9932);
		}
		// Tokens after the third are ignored, so "START RESTORE 1234 done" still returns 1234.
		String statusCode = st.nextToken(); // expect jobid

		// A third token such as "12a4" is logged and reported as 9932; a value outside the long
		// range is also a NumberFormatException here.
		try {
			return Long.parseLong(statusCode);
		} catch (NumberFormatException e) {
                LOGGER.error(e);
		    throw new NBDaoException(9932);
        }
    }

    /**
     * Changes the charset on the shared connectionManager, so later sends through it use UTF-8
     * until setBprdProtocol or another call changes it.
     */
    private void setUFT8Encoding() {
        connectionManager.setCharset(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Returns 0 unless the reply has code 0 and its text begins with "START RESTORE". In that case
     * the parsed id is returned, so "START RESTORE 77" gives 77. invokeBprdForRecoveryUsingJson
     * uses 0 to mean that no job id has arrived yet.
     */
    private long checkForJobIdInResponse(ConnectionResponse response) throws NBDaoException {
        String responseString = response.getResponseString();
        long jobId = 0;
        if (response.getResponseCode() == 0 && responseString != null && responseString.startsWith("START RESTORE")) {
            LOGGER.debug("Received START RESTORE from BPRD: " + responseString);
            jobId = getRestoreJobId(responseString);
        }
        return jobId;
    }
}
