package com.cyvira.nbars.oracle;

import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.DARSMgmt;
import Symantec.NetBackup.NBARS.Oracle.OracleCommand;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.Pair;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.springframework.stereotype.Component;

@Component("oracleRecoveryUtil")
public class OracleRecoveryUtil
        extends OracleUtil
        implements NBARSRequestExecutor<Pair<Integer, String>, JSONObject>
{
    /**
     * Call IDL method to restore oracle asset
     * <p>
     * @param nbarsInst DARSMgmt instance
     * @param nvp Map<String, String> must contain RecoveryRequestJson key
     * @return Pair<Integer, String> Pair with <status code, first result string>
     * <p>
     * @throws NBException generic exception
     */
    private Pair<Integer, String> darsRestoreOracleAsset(
            DARSMgmt nbarsInst,
            Map<String, String> nvp) throws NBException
    {
        String who = "darsRestoreOracleAsset() : ";

        OracleCommand mc;
        AbstractCommandResult result;
        StringSeqCommandResultImpl seqCmdResult;

        mc = setupIDL(nvp,
                "/Veritas/NetBackup/Oracle/RESTORE_ORACLE_ASSET_COMMAND");

        try
        {
            result = sendCorbaRequest(nbarsInst,
                    mc);
        }
        catch (ActionFailedException e)
        {
            // The CORBA failure is only logged; the thrown NBException carries a generic message
            // without the cause.
            LOGGER.error(who + "Error on corba request: " + e);
            throw new NBException("Error communicating to nbars.");
        }

        // The cast assumes NBARS always answers this command with a string sequence; any other
        // result type throws ClassCastException.
        seqCmdResult = (StringSeqCommandResultImpl) result;
        String[] status = seqCmdResult.strings;

        // Only the first string is returned, and an empty strings array throws
        // ArrayIndexOutOfBoundsException.
        return new Pair<>(result.resultStatus, status[0]);
    }

    /**
     * Make a corba call to DARSMgmt to recover an oracle asset
     * <p>
     * @param params recovery request
     * @return Pair<Integer, String> status code and first result string
     * <p>
     * @throws NBException generic exception
     */
    @Override
    public Pair<Integer, String> executeRequest(JSONObject params) throws NBException
    {
        String who = "executeRequest() : ";

        Map<String, String> recoveryJson = new HashMap<>();

        DARSMgmt nbarsInst;

        try
        {
            nbarsInst = nbars.getNbarsServer();
        }
        catch (Exception e)
        {
            LOGGER.error(who + "getNbarsServer method failed with error: " + e);
            throw new NBException("Error connecting to nbars.");
        }

        // The password is read before the null check below, so a missing "credentials" object or
        // "password" key fails here with the org.json exception rather than the NBException.
        SecureString ssPassword = new SecureString(
                params.getJSONObject("credentials")
                        .getString("password"));

        JSONObject credentials = params.getJSONObject("credentials");

        if (params.isNull("credentials")
                || credentials.isNull("password"))
        {
            LOGGER.error(who + "failed to add credentials to NBARS recovery request.");
            throw new NBException("Credentials were unexpectedly null.");
        }

        // The plain password is replaced in place with the value from encryptPassword, so the
        // caller's params object no longer holds the cleartext after this call.
        credentials.put(
                "password",
                encryptPassword(nbarsInst, ssPassword)
        );

        params.put("credentials", credentials);
        // The whole request, including the encrypted password, travels to NBARS as one JSON string
        // under the single key RecoveryRequestJson.
        recoveryJson.put("RecoveryRequestJson", params.toString());

        return darsRestoreOracleAsset(nbarsInst, recoveryJson);
    }
}
