/*
 * Runs a pre-recovery validation by forwarding a JSON recovery request to the server handle from
 * getNbarsInstance and mapping the JSON reply into an OraclePreRecoveryCheckResponseModel.
 * executeRequest encrypts the request's password in place and puts the whole request into a
 * single-entry map. It then builds a command with setupIDL and sends it through
 * sendRequestAndGetPair, which pairs the result status with the first result string. The server
 * handle is cached in a static field shared by every instance of the class and is also used for
 * the password encryption.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.DARSMgmt;

import Veritas.NetBackup.ActionFailedException;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.ssi.SecureString;
import com.cyvira.common.util.Pair;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.NBARSRequestExecutor;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.OracleCommandImpl;
import com.cyvira.nbars.valuetypes.StringSeqCommandResultImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.springframework.stereotype.Component;

@Component
public class OraclePreRecoveryCheck extends OracleUtil implements
        NBARSRequestExecutor<OraclePreRecoveryCheckResponseModel, JsonNode> {
    private static final ILogger LOGGER = LoggerFactory
            .getLogger(OraclePreRecoveryCheck.class);
    /**
     * Null until the first successful getNbarsInstance call. It stays null after a failed call, so
     * the next call tries again.
     */
    private static DARSMgmt nbarsInstance = null;

    @Override
    public OraclePreRecoveryCheckResponseModel executeRequest(JsonNode recoveryRequest)
        throws NBException {
        ObjectMapper objectMapper = new ObjectMapper();
        Map<String, String> map = new HashMap<>();
        // The request must hold a credentials object with a password field. The caller's JsonNode
        // is changed in place, so after this call it carries the encrypted password.
        SecureString sstring = new SecureString(
            recoveryRequest.get("credentials").get("password").asText());
        // Replace the plain password with its encrypted form before forwarding the request
        ((ObjectNode) recoveryRequest.get("credentials")).put("password",
            encryptPassword(sstring));

        // The map holds just this one entry, keyed RecoveryRequestJson, whose value is the
        // already-encrypted request as JSON text.
        map.put("RecoveryRequestJson", recoveryRequest.toString());

        final OracleCommandImpl preRecoveryCheckCommand =
            setupIDL(map, "/Symantec/NetBackup/Oracle/ORACLE_PRE_RECOVERY_VALIDATION");
        final Pair<Integer, String> nbarsResponse = sendRequestAndGetPair(preRecoveryCheckCommand);
        JsonNode nbarsReponseJson;
        try {
            // Only the string half of the pair is parsed. The reply must be JSON whose fields fit
            // OraclePreRecoveryCheckResponseModel for convertValue to succeed.
            nbarsReponseJson = objectMapper.readTree(nbarsResponse.getValue());
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            throw new NBException(e.getCause());
        }
        return objectMapper.convertValue(nbarsReponseJson, OraclePreRecoveryCheckResponseModel.class);
    }

    private Pair<Integer, String> sendRequestAndGetPair(OracleCommandImpl command)
            throws NBException {
        final String who = "sendRequestAndGetPair() : ";
        AbstractCommandResult result;
        DARSMgmt nbarsInst = getNbarsInstance();
        try {
            result = sendCorbaRequest(nbarsInst, command);
        } catch (ActionFailedException e) {
            LOGGER.error(who + "Error on corba request: " + e);
            throw new NBException(e.getCause());
        }
        // The result is expected to be a StringSeqCommandResultImpl holding at least one string.
        // The first string is the JSON reply that executeRequest parses.
        StringSeqCommandResultImpl seqCmdResult = (StringSeqCommandResultImpl) result;
        String status[] = seqCmdResult.strings;
        return new Pair<Integer, String>(result.resultStatus, status[0]);
    }

    private String encryptPassword(SecureString password) throws
            NBException {
        return encryptPassword(getNbarsInstance(), password);
    }

    private DARSMgmt getNbarsInstance() throws NBException {
        String who = "getNbarsInstance() : ";
        if (Objects.isNull(nbarsInstance)) {
            try {
                nbarsInstance = nbars.getNbarsServer();
            } catch (Exception e) {
                LOGGER.error(who
                        + "getNbarsServer method failed with error: "
                        + e);
                throw new NBException("Error connecting to nbars.");
            }
        }
        return nbarsInstance;
    }
}
