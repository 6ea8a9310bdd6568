/*
 * Sends a SQL Server restore request to the NBARS server and returns the numeric result status
 * paired with the first returned string. executeRequest first gets the server and swaps the plain
 * password in the request JSON for its encrypted form. It then serializes the whole JSON as one
 * name-value pair and passes it to darsRestoreSqlAsset. darsRestoreSqlAsset builds the command
 * with setupIDL and sends it.
 */
package com.cyvira.nbars.mssql;

import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.Pair;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.MssqlCommandImpl;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component("mssqlRecoveryUtil")
public class MSSQLRecoveryUtil  extends MSSQLUtil implements NBARSRequestExecutor<Pair<Integer, String>, JSONObject> {    
   
    private Pair<Integer, String> darsRestoreSqlAsset(DARSMgmt nbarsInst, Map<String, String> nvp) throws NBException {

        String who = "darsRestoreSqlAsset() : ";

        // The map carries a single entry whose value is the full serialized JSON request.
        MssqlCommandImpl mc = setupIDL(nvp, "/Symantec/NetBackup/Mssql/RestoreMssqlAsset");

        AbstractCommandResult result;

        try {
            result = sendCorbaRequest(nbarsInst, mc);
        } catch (ActionFailedException e) {
            LOGGER.error(who + "Error on corba request: " + e);
            throw new NBException("Error communicating to nbars.");
        }

        // Assumes the reply is a string-sequence result and that its first string is the status
        // text.
        StringSeqCommandResultImpl seqCmdResult = (StringSeqCommandResultImpl) result;
        String[] status = seqCmdResult.strings;

        return new Pair(result.resultStatus, status[0]);
    }
    

    @Override
    public Pair<Integer, String> executeRequest (JSONObject params) throws NBException{
        
        String who = "executeRequest() : ";
        Map<String, String> recoveryJson = new HashMap<>();
        DARSMgmt nbarsInst;
        
        // try getting a nbars instance.
        try {
            nbarsInst = getNbarsServer();
        }
        catch(Exception ex) {
            LOGGER.error(who + "getNbarsServer method failed with error: " + ex);
            throw new NBException("Error connecting to nbars."); 
        }
        
        // org.json's getString throws JSONException if "Password" is absent. The caller's JSON
        // object is modified in place.
        SecureString ssPassword = new SecureString(params.getString("Password"));
        params.put("Password", encryptPassword(nbarsInst, ssPassword));
        
        // Serialization must come after the password swap, so the sent text holds only the
        // encrypted value.
        recoveryJson.put("RecoveryRequestJson", params.toString());
        
        return darsRestoreSqlAsset(nbarsInst, recoveryJson);
    }
    
}
