/*
 * Classifies each raw line read back from BPRD for one named request, turning it into a
 * ConnectionResponse or throwing NBDaoException. handleResponse tests the line in a fixed order:
 * an acknowledgement, an exit status, request-specific data prefixes, XML, then a list of request
 * names whose data is accepted as is. Anything left over fails with code 232. The request name set
 * at construction is the only state, and it decides which branches can match. The other interface
 * methods return fixed empty values that do not reflect earlier lines.
 */
package com.cyvira.socket.bprd;

import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.socket.ConnectionResponse;
import com.cyvira.socket.ConnectionResponseHandler;
import com.cyvira.socket.StatusMessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class BprdResponseHandler implements ConnectionResponseHandler {
    private static final ILogger LOGGER = LoggerFactory.getLogger(BprdResponseHandler.class);
    /**
     * Null when built with the no-arg constructor; then every name comparison below is false, so
     * only an acknowledgement, an exit status or XML is accepted.
     */
    private String requestName;

    public BprdResponseHandler(){}

    public BprdResponseHandler(final String requestName){
        this.requestName = requestName;
    }

    @Override
    public ConnectionResponse handleResponse(String rawData) throws NBDaoException {
        String who = ":handleResponse for bprd query - ";
        int errorCode = 0;
        // The raw line is the default message, so accepted lines are handed back unchanged; for
        // example, an XML line returns code 0 with that line.
        String errorMsg = rawData;

        LOGGER.debug(who + "received " + rawData);

        // Matched ignoring case, so "request received" also counts as the acknowledgement; a null
        // rawData throws NullPointerException here.
        if (rawData.equalsIgnoreCase("REQUEST RECEIVED")) {
            LOGGER.info(who + "BPRD received the " + requestName + " request");
            // For Instant-Recovery-Info the acknowledgement comes back with an empty message
            // instead of the raw text.
            if("Instant-Recovery-Info".equals(requestName)) {
                errorMsg = "";
            }
        } else if(rawData.startsWith("EXIT STATUS")){
            // Parse the status code from the exit string
            errorCode = StatusMessageUtils.parseExitStatusMsg(rawData);
            // The exit-status test comes before any request-specific branch, so an exit line is
            // never taken as data. A parsed status of 0 falls through and returns code 0 with the
            // raw line; any other value is logged and thrown with that code.
            if (0 != errorCode ) {
                LOGGER.error(who + "The " + requestName + " request failed with exit status : " + errorCode);
                throw new NBDaoException(errorCode, "socket.error.bprd.RequestFailed");
            }
        }else if("Instant-Recovery-Info".equals(requestName) && (rawData.startsWith("VM") || rawData.startsWith("vCenter")
                || rawData.startsWith("ESX") || rawData.startsWith("Temporary") || rawData.startsWith("CyviRa")
                || rawData.startsWith("Media") || rawData.startsWith("Backup"))){
            // Instant-Recovery-Info lines are accepted only with one of these prefixes; its other
            // lines, unless XML, end at code 232.
            LOGGER.info(who + "BPRD sent the "+ requestName + " received response raw data: " + rawData);
        }
        else if("Immediate-Backup".equals(requestName) && rawData.startsWith("[")){
            // Immediate-Backup data must start with "["; its other lines, unless XML, end at code
            // 232.
            LOGGER.info(who + "BPRD sent the "+ requestName + " received response raw data: " + rawData);
        }else if(rawData.startsWith("<?xml")){
            // XML is accepted for any request name, including a null one.
            LOGGER.info(who + "BPRD sent the "+ requestName + " received response raw data: " + rawData);
        }else if("Get-Default-Configuration".equals(requestName)) {
            // From here on, each listed request name accepts any line and only logs it.
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Get-Configuration".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("update-Configuration".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the "+ requestName + " received response raw data : " + rawData);
        }else if("Delete-Configuration-Setting".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the "+ requestName + " received response raw data : " + rawData);
        }else if("Get-Processes".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Get-Services".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Get-Include-Lists".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Get-Exclude-Lists".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the "+ requestName + " received response raw data : " + rawData);
        }else if("Get-Progress-Logs".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("rhv-pre-recovery-check".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("asfr-pre-recovery-check".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("nutanix-pre-recovery-check".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Get-AppServer-Details".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("UpdateUserLoginDetails".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("AutoUnlockUsers".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("IsUserLocked".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Unlock-User".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("Get-List-Locked-Users".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " received response raw data: " + rawData);
        }else if("User-Info".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " raw data : " + rawData);
        }else if("VM-CCT-MGMT-Response".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " raw data : " + rawData);
        }else if("VM-CCT-VAIO-Response".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " raw data : " + rawData);
        }else if("send-oracle-metadata".equals(requestName)) {
            LOGGER.info(who + "BPRD sent the " + requestName + " raw data : " + rawData);
        }else if("validate-assets-credentials".equals(requestName)) {
            // Only a line that parses as an int is accepted, and it is returned as the message:
            // "0" gives code 0 with message "0", while "ok" or an out-of-range value such as
            // "3000000000" throws code 232.
            LOGGER.info(who + "BPRD sent the " + requestName + " raw data : " + rawData);
            try {
                Integer.parseInt(rawData);
                errorMsg = rawData;
            }catch (NumberFormatException e){
                throw new NBDaoException(232);
            }
        }else {
            // Any line no branch claimed, including data for an unlisted request name, is rejected
            // with code 232.
            throw new NBDaoException(232);
        }

        // The returned code is always 0, because the only branch that sets a non-zero code throws
        // first.
        return new ConnectionResponse(errorCode, errorMsg);
    }

    @Override
    public List<String> getRetDataList() {
        // Always a fresh empty list; this handler keeps no data list between lines.
        return new ArrayList<>();
    }

    @Override
    public int getRetDataStatus() {
        return 0;
    }

    @Override
    public ConnectionResponse getConnectionResponse(){
        // Fixed success with an empty message, independent of what handleResponse returned.
        return new ConnectionResponse(0, "");
    }
}
