/*
 * Turns instance-group requests into name/value command maps, sends them to the server returned by
 * getNbarsServer and hands back the parsed reply. Add, modify and validate share
 * setUpMapForInstanceGroup, which copies the group name and each present credential set into the
 * map and encrypts passwords through the same server handle. It then derives the Use* flags from
 * which keys ended up in the map. Delete builds its small map directly, and each call fetches its
 * own server handle, keeping no state between calls beyond the shared logger.
 */
package com.cyvira.nbars.oracle;

import Symantec.NetBackup.NBARS.AbstractBaseCommand;
import Symantec.NetBackup.NBARS.AbstractCommandResult;
import Symantec.NetBackup.NBARS.DARSMgmt;
import Symantec.NetBackup.NBARS.Oracle.OracleCommand;

import Veritas.NetBackup.ActionFailedException;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbars.valuetypes.ExecuteAddInstanceGroupImpl;
import com.cyvira.nbars.valuetypes.ExecuteDeleteInstanceGroupImpl;
import com.cyvira.nbars.valuetypes.ExecuteModifyInstanceGroupImpl;
import com.cyvira.nbars.valuetypes.ExecuteValidateInstanceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;
import org.springframework.util.MultiValueMap;

@Component
public class OracleInstanceGroupUtil extends OracleUtil implements OracleInstanceGroup {
    private static final ILogger LOGGER = LoggerFactory.getLogger(OracleInstanceGroupUtil.class);

    /**
     * Only delete wraps failures. An ActionFailedException passes through unchanged, while any
     * other exception from fetching the server or sending is logged and rethrown as an NBException
     * carrying its localized message.
     */
    @Override
    public Map<String, String> darsDeleteOracleInstanceGroup(Integer instanceGroupKey, String instanceGroupName, String updateVerifier) throws NBException, ActionFailedException {
        DARSMgmt nbarsInst = null;
        AbstractBaseCommand abstractBaseCommand = null;
        AbstractCommandResult result = null;
        Map<String, String> nvpMap = new HashMap<>();
        // Calling toString on a null key throws a NullPointerException before any request is sent.
        nvpMap.put("OCInstanceGroupKey", instanceGroupKey.toString());
        nvpMap.put("InstanceGroupName", instanceGroupName);
        nvpMap.put("UpdateVerifier", updateVerifier);
        ExecuteDeleteInstanceGroupImpl deleteInstanceGroupImpl = new ExecuteDeleteInstanceGroupImpl();
        abstractBaseCommand = this.setNVPValues(nvpMap, deleteInstanceGroupImpl);

        try {
            nbarsInst = this.getNbarsServer();
            result = this.sendCorbaRequest(nbarsInst, abstractBaseCommand);
        } catch (ActionFailedException e) {
            throw e;
        } catch (Exception e) {
            LOGGER.error(e, e);
            throw new NBException(e.getLocalizedMessage());
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("darsDeleteOracleInstanceGroup Return Status:" + result.resultStatus);
        }

        return this.parseResults(result);
    }

    @Override
    public Map<String, String> darsAddInstanceGroup(OracleInstanceGroupProperties instanceGroupProperties) throws NBException, ActionFailedException {
        // The server handle is fetched first because building the map encrypts passwords through
        // it, and the same handle then sends the command.
        DARSMgmt nbarsInst = this.getNbarsServer();
        Map<String, String> map = this.setUpMapForInstanceGroup(nbarsInst, instanceGroupProperties);
        ExecuteAddInstanceGroupImpl addInstanceGroupImpl = new ExecuteAddInstanceGroupImpl();
        return this.executeAndParseResult(map, nbarsInst, addInstanceGroupImpl);
    }

    @Override
    public Map<String, String> darsModifyInstanceGroup(OracleInstanceGroupProperties instanceGroupProperties, String instanceGroupId, String inputVerifier) throws NBException, ActionFailedException {
        DARSMgmt nbarsInst = this.getNbarsServer();
        ExecuteModifyInstanceGroupImpl modifyInstanceGroupImpl = new ExecuteModifyInstanceGroupImpl();
        // The map is built before the key and verifier are added, and setUpMapForInstanceGroup
        // never writes those two keys, so nothing is overwritten.
        Map<String, String> map = this.setUpMapForInstanceGroup(nbarsInst, instanceGroupProperties);
        map.put("OCInstanceGroupKey", instanceGroupId);
        map.put("UpdateVerifier", inputVerifier);
        return this.executeAndParseResult(map, nbarsInst, modifyInstanceGroupImpl);
    }

    @Override
    public MultiValueMap<String, String> darsValidateGroupCredentials(OracleInstanceGroupProperties instanceGroupProperties, String instanceGroupId) throws NBException, ActionFailedException {
        DARSMgmt nbarsInst = this.getNbarsServer();
        // Sends the same map as add plus the group key but no update verifier, and returns
        // parseResultSet's multi-valued result instead of a flat map.
        Map<String, String> params = this.setUpMapForInstanceGroup(nbarsInst, instanceGroupProperties);
        params.put("OCInstanceGroupKey", instanceGroupId);
        AbstractBaseCommand abstractBaseCommand = null;
        ExecuteValidateInstanceImpl validateInstanceImpl = new ExecuteValidateInstanceImpl();
        abstractBaseCommand = this.setNVPValues(params, validateInstanceImpl);
        // Unlike delete, exceptions from sending are not caught here and reach the caller as
        // thrown.
        AbstractCommandResult result = this.sendCorbaRequest(nbarsInst, abstractBaseCommand);
        return this.parseResultSet(result);
    }

    /**
     * Shared by add and modify: it turns the map into a command of the given type, sends it and
     * parses the reply. The status code is converted to text only for the debug log.
     */
    private Map<String, String> executeAndParseResult(Map<String, String> inputMap, DARSMgmt nbarsInst, OracleCommand oracleCommand) throws NBException, ActionFailedException {
        String who = "executeAndParseResult: ";
        AbstractBaseCommand abstractBaseCommand = this.setNVPValues(inputMap, oracleCommand);
        AbstractCommandResult result = this.sendCorbaRequest(nbarsInst, abstractBaseCommand);
        Map<String, String> resultMap = this.parseResults(result);
        String resCode = String.valueOf(result.resultStatus);
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Result status code: " + resCode);
        }

        return resultMap;
    }

    private Map<String, String> setUpMapForInstanceGroup(DARSMgmt nbarsInst, OracleInstanceGroupProperties instanceGroupProperties) throws NBException {
        // Yields "TRUE" when the key is present and "FALSE" otherwise. It reads the map as filled
        // so far, so it must run after the credential helpers.
        BiFunction<String, Map<String, String>, String> checkKeyExistAndPutBooleanInMap = (inputString, map) -> {
            return map.containsKey(inputString) ? "TRUE" : "FALSE";
        };
        Map<String, String> map = new HashMap<>();
        // Set on every request, whichever credentials are present.
        map.put("Data", "UseWebServiceDecryption");
        map.put("InstanceGroupName", instanceGroupProperties.getGroupName());
        // The credential helpers each dereference the credentials object, so they run only inside
        // this null check.
        if (Objects.nonNull(instanceGroupProperties.getOracleInstanceCredentials())) {
            this.addUnixCredsToMap(nbarsInst, instanceGroupProperties, map);
            this.addWindowsCredsToMap(nbarsInst, instanceGroupProperties, map);
            this.addOracleCredsToMap(map, instanceGroupProperties.getOracleInstanceCredentials(), nbarsInst);
            this.addRmanCredsToMap(map, instanceGroupProperties.getOracleInstanceCredentials(), nbarsInst);
            this.addOracleWalletPathToMap(instanceGroupProperties, map);
        }

        map.put("UseUnixCredentials", checkKeyExistAndPutBooleanInMap.apply("UnixUser", map));
        map.put("UseWinCredentials", checkKeyExistAndPutBooleanInMap.apply("WinUser", map));
        map.put("UseOracleCredentials", checkKeyExistAndPutBooleanInMap.apply("OraUser", map));
        // An Oracle user with no TNS gets an empty OraTns. A TNS sent without a user stays as
        // given, while UseOracleCredentials is FALSE.
        if (map.containsKey("OraUser")) {
            map.putIfAbsent("OraTns", "");
        }

        // Three outcomes, with lower-case values unlike the TRUE/FALSE flags. RMAN credentials
        // whose username and TNS are both null or empty give "false"; otherwise an RmanUser or
        // RmanTns key gives "true"; with neither, UseRmanCatalog is left out. For example,
        // username "" with TNS "cat" puts RmanUser "" and RmanTns "cat", so the result is "true".
        if (this.checkRmanUsernameAndRmanTnsIsEmpty(instanceGroupProperties)) {
            map.put("UseRmanCatalog", "false");
        } else if (map.containsKey("RmanUser") || map.containsKey("RmanTns")) {
            map.putIfAbsent("UseRmanCatalog", "true");
        }

        // The wallet path alone decides this flag. A WalletTns without a path is still sent, with
        // UseWalletCredentials FALSE.
        map.put("UseWalletCredentials", checkKeyExistAndPutBooleanInMap.apply("WalletPath", map));
        if (map.containsKey("WalletPath")) {
            map.putIfAbsent("WalletTns", "");
        }

        return map;
    }

    /**
     * Windows keys are written only when operating-system credentials exist and the Windows
     * username is non-empty. The password is encrypted with the server handle and, like the
     * domain, is added only when non-empty. Requires non-null instance credentials, which the
     * caller checks.
     */
    private void addWindowsCredsToMap(DARSMgmt nbarsInst, OracleInstanceGroupProperties instanceGroupProperties, Map<String, String> map) throws NBException {
        if (Objects.nonNull(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials()) && StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinUsername())) {
            map.put("WinUser", instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinUsername());
            if (StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinPassword())) {
                map.put("WinPass", this.encryptPassword(nbarsInst, instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinPassword()));
            }

            if (StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinDomainName())) {
                map.put("WinDomain", instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getWinDomainName());
            }
        }

    }

    /**
     * Same pattern as the Windows helper, for the Unix username and password with no domain.
     */
    private void addUnixCredsToMap(DARSMgmt nbarsInst, OracleInstanceGroupProperties instanceGroupProperties, Map<String, String> map) throws NBException {
        if (Objects.nonNull(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials()) && StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixUsername())) {
            map.put("UnixUser", instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixUsername());
            if (StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixPassword())) {
                map.put("UnixPass", this.encryptPassword(nbarsInst, instanceGroupProperties.getOracleInstanceCredentials().getOperatingSystemCredentials().getUnixPassword()));
            }
        }

    }

    /**
     * Returns true only when RMAN credentials exist and both their username and TNS are null or
     * empty. Missing instance or RMAN credentials give false, which leaves the catalog flag to the
     * key checks.
     */
    private boolean checkRmanUsernameAndRmanTnsIsEmpty(OracleInstanceGroupProperties instanceGroupProperties) {
        if (Objects.nonNull(instanceGroupProperties.getOracleInstanceCredentials()) && Objects.nonNull(instanceGroupProperties.getOracleInstanceCredentials().getRmanCredentials())) {
            return StringUtils.isEmpty(instanceGroupProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanUsername()) && StringUtils.isEmpty(instanceGroupProperties.getOracleInstanceCredentials().getRmanCredentials().getRmanTNS());
        } else {
            return false;
        }
    }

    private void addRmanCredsToMap(Map<String, String> map, OracleInstanceCredsProperties oracleInstanceCredsProperties, DARSMgmt nbarsInst) throws NBException {
        if (Objects.nonNull(oracleInstanceCredsProperties.getRmanCredentials())) {
            // Uses null checks rather than emptiness checks, so an empty username or TNS is still
            // written where the other helpers would drop it.
            if (Objects.nonNull(oracleInstanceCredsProperties.getRmanCredentials().getRmanUsername())) {
                map.put("RmanUser", oracleInstanceCredsProperties.getRmanCredentials().getRmanUsername());
                // A password is sent only alongside a username; one given with a null username is
                // dropped.
                if (StringUtils.isNotEmpty(oracleInstanceCredsProperties.getRmanCredentials().getRmanPassword())) {
                    map.put("RmanPass", this.encryptPassword(nbarsInst, oracleInstanceCredsProperties.getRmanCredentials().getRmanPassword()));
                }
            }

            if (Objects.nonNull(oracleInstanceCredsProperties.getRmanCredentials().getRmanTNS())) {
                map.put("RmanTns", oracleInstanceCredsProperties.getRmanCredentials().getRmanTNS());
            }
        }

    }

    private void addOracleCredsToMap(Map<String, String> map, OracleInstanceCredsProperties oracleInstanceCredsProperties, DARSMgmt nbarsInst) throws NBException {
        if (Objects.nonNull(oracleInstanceCredsProperties.getOracleCredentials())) {
            if (StringUtils.isNotEmpty(oracleInstanceCredsProperties.getOracleCredentials().getOracleUsername())) {
                map.put("OraUser", oracleInstanceCredsProperties.getOracleCredentials().getOracleUsername());
                if (StringUtils.isNotEmpty(oracleInstanceCredsProperties.getOracleCredentials().getOraclePassword())) {
                    map.put("OraPass", this.encryptPassword(nbarsInst, oracleInstanceCredsProperties.getOracleCredentials().getOraclePassword()));
                }
            }

            // OraTns is written independently of the username, so it can appear without OraUser.
            if (StringUtils.isNotEmpty(oracleInstanceCredsProperties.getOracleCredentials().getOracleTNS())) {
                map.put("OraTns", oracleInstanceCredsProperties.getOracleCredentials().getOracleTNS());
            }
        }

    }

    /**
     * Path and TNS are copied independently and only when non-empty. Unlike the passwords, the
     * wallet path is not encrypted.
     */
    private void addOracleWalletPathToMap(OracleInstanceGroupProperties instanceGroupProperties, Map<String, String> map) {
        if (Objects.nonNull(instanceGroupProperties.getOracleInstanceCredentials().getOracleWalletCredentials())) {
            if (StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletPath())) {
                map.put("WalletPath", instanceGroupProperties.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletPath());
            }

            if (StringUtils.isNotEmpty(instanceGroupProperties.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletTNS())) {
                map.put("WalletTns", instanceGroupProperties.getOracleInstanceCredentials().getOracleWalletCredentials().getOracleWalletTNS());
            }
        }

    }
}
