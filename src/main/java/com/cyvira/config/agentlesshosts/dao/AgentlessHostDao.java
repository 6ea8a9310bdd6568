/*
 * Reads, deletes and looks up stored host records through the repository, and sends live SSH
 * fingerprint queries as remote requests. Listing walks every stored row and copies its columns
 * into instance scratch fields. For agentless-host rows it also copies the fields of a JSON
 * details column, then builds one response DTO per row from those fields. Because the scratch
 * fields are shared by every caller of this single component, they are filled and read under the
 * object's monitor. The live query builds a request from the caller's JWT, sends it, and turns
 * failures into NBException or UnauthorizedException.
 */
package com.cyvira.config.agentlesshosts.dao;

import com.cyvira.common.exception.JwtException;
import com.cyvira.config.agentlesshosts.domain.NBGenericHostDetails;
import com.cyvira.config.agentlesshosts.dto.CachedAgentlessHostResponseDto;
import com.cyvira.config.agentlesshosts.dto.Category;
import com.cyvira.config.agentlesshosts.dto.HashType;
import com.cyvira.config.agentlesshosts.dto.KeyType;
import com.cyvira.config.agentlesshosts.repository.NBGenericHostDetailsRepository;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.socket.BprdHostInfoResponseHandler;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.apache.shiro.authz.UnauthorizedException;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.InvalidDataAccessResourceUsageException;
import org.springframework.stereotype.Component;

/**
 * Communication to DB and BPVMutil command.
 */
@Component
public class AgentlessHostDao {
    private static final ILogger LOGGER = LoggerFactory.getLogger(AgentlessHostDao.class);
    /**
     * Sent as the server argument of every live query built here.
     */
    private static final String ESX_SERVER = "_NONE_";
    private static final int BPVMUTIL_FLAG = 17;
    private BprdRequestManager bprdRequestManager;
    private BprdRequestHelper bprdRequestHelper;
    private AuthorizationSubjectManager authorizationSubjectManager;
    private BprdHostInfoResponseHandler bprdResponseHandler;
    private NBGenericHostDetailsRepository nBGenericHostDetailsRepository;

    // Fingerprint response attributes
    private String id;
    /**
     * These fields hold one row at a time and are overwritten by the next. They are only
     * meaningful between a populate call and the DTO built right after it under the same lock.
     */
    private String host;
    private Category category;
    private String connectHost;
    private int port;
    private String fingerprint;
    private KeyType keyType;
    private HashType hashType;

    @Autowired
    public AgentlessHostDao(BprdRequestManager requestManager, BprdRequestHelper requestHelper,
            AuthorizationSubjectManager authorizationSubjectManager, BprdHostInfoResponseHandler bprdResponseHandler,
            NBGenericHostDetailsRepository nBGenericHostDetailsRepository) {
        this.bprdRequestManager = requestManager;
        this.bprdRequestHelper = requestHelper;
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.bprdResponseHandler = bprdResponseHandler;
        this.nBGenericHostDetailsRepository = nBGenericHostDetailsRepository;
    }

    /**
     * getAgentlessHostSSHFingerprintDetails() method retrieves the
     * AgentlessHost SSH Cached Fingerprint Details from DB.
     *
     */
    public List<CachedAgentlessHostResponseDto> getAgentlessHostSSHFingerprintDetails() throws NBDaoException {
        // The list starts empty, so a repository failure before the first row yields an empty
        // list. A failure part-way through returns only the rows already built.
        List<CachedAgentlessHostResponseDto> cachedAgentlessHostResponseList = new ArrayList<>();
        try {
            // Each row reuses the scratch fields, which are cleared before each row is populated;
            // populating and reading them is done under the component's lock.
            for (NBGenericHostDetails nBGenericHostDetails : nBGenericHostDetailsRepository.findAll()) {
                // Holding the lock across populate and construction stops another thread's
                // populate from replacing the fields between the two steps. Populate is itself
                // synchronized and re-enters the same monitor.
                synchronized (this) {
                    populateGetFingerprintParams(nBGenericHostDetails);
                    CachedAgentlessHostResponseDto cachedAgentlessHostResponse = new CachedAgentlessHostResponseDto(id, host,
                            category, connectHost, port, fingerprint, keyType, hashType);
                    cachedAgentlessHostResponseList.add(cachedAgentlessHostResponse);
                }
            }
        } catch (InvalidDataAccessResourceUsageException e) {
            // Only this exception type is swallowed, and the list built so far is still returned
            // as a normal result.
            LOGGER.error("Caught exception e" + e.getLocalizedMessage());
        }
        return cachedAgentlessHostResponseList;
    }

    /**
     * populateGetFingerprintParams() method retrieves the AgentlessHost Cached SSH
     * Fingerprint parameters from DB.
     *
     * @param nBGenericHostDetails - Host Details
     */
    public synchronized void populateGetFingerprintParams(NBGenericHostDetails nBGenericHostDetails) throws JSONException {
        // Resetting first means a row that is not an agentless host, or whose JSON fails to parse,
        // never carries over the previous row's connection details.
        connectHost = null;
        port = 0;
        fingerprint = null;
        keyType = null;
        hashType = null;
        id = String.valueOf(nBGenericHostDetails.getHostId());
        host = nBGenericHostDetails.getHostNameOrIp();
        category = Category.getCategory(nBGenericHostDetails.getCategory());
        // Only agentless-host rows have their JSON details read. Any other category yields a DTO
        // with null connection fields and port 0.
        if (category == Category.AGENTLESSHOST) {
            try {
                JSONObject hostDetails = new JSONObject(nBGenericHostDetails.getHostDetails());
                // getString and getInt throw when a key is missing, so fields are filled in order
                // up to the first missing key. For example, details without "port" leave
                // connectHost set, port 0 and the rest null.
                connectHost = hostDetails.getString("connectHost");
                port = hostDetails.getInt("port");
                fingerprint = hostDetails.getString("fingerprint");
                String key = hostDetails.getString("keyType");
                String hash = hostDetails.getString("hashType");
                keyType = KeyType.getkeyType(key);
                hashType = HashType.getHashType(hash);
            } catch (JSONException e) {
                LOGGER.error("Caught exception e" + e.getLocalizedMessage());
            }
        }
    }

    /**
     * getAgentlessHostDetails() method retrieves the AgentlessHost SSH Fingerprint
     * Details using bpvmutil cmd
     *
     * @param inputJson - Agentless Host request as JSON
     */
    public String getAgentlessHostDetails(String recoveryHost, String inputJson) throws NBException {
        LOGGER.entering("getAgentlessHostDetails():");
        String agentlessHostResponseStr = null;
        try {
            // Protocol 136, bpVMutil command 70
            bprdRequestManager.setBprdProtocol(136);
            // The request carries the caller's JWT, the recovery host, command 70, the flag, the
            // caller's JSON and the fixed server value. A JwtException raised while building or
            // sending the request is mapped below.
            List<String> agentlessHostRequestList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(
                    authorizationSubjectManager.getJwt(), recoveryHost, 70,
                    BPVMUTIL_FLAG, inputJson, ESX_SERVER);
            agentlessHostResponseStr = bprdRequestManager.invokeBprdForVmProxyQuery(agentlessHostRequestList,
                    authorizationSubjectManager.getAuthorizationData(), bprdResponseHandler);
            // An empty reply is only logged and is returned to the caller as an empty string
            // rather than treated as an error.
            if (agentlessHostResponseStr.isEmpty()) {
                LOGGER.error("No data received from BPRD.");
            } else {
                LOGGER.debug("BPRD responsestring: " + agentlessHostResponseStr);
            }
        } catch (UnsupportedProtocolException e) {
            LOGGER.error("Encountered exception while invoking bprd request Protocol:136 bpVMutil cmd:70");
            throw new NBException(new LocalizableMessage("config.error.agentless-hosts.FailedToFetch"));
        } catch (JwtException e) {
            LOGGER.error("JwtException:" + e.getLocalizedMessage());
            // A token problem is reported to the caller as an authorization failure, without the
            // original message.
            throw new UnauthorizedException();
        } catch (NBDaoException ex) {
            // Error codes are remapped as follows. Code 25 becomes 6458 with the generic
            // fetch-failure message, and 252 becomes 6458 with the extended-error message. Any
            // other code, say 40, is kept as 40 with the generic message.
            if(ex.getErrorCode() == 25) {
                LOGGER.error("Encountered exception while invoking bprd request Protocol:136 bpVMutil cmd:70");
                throw new NBException(6458, new LocalizableMessage("config.error.agentless-hosts.FailedToFetch"));
            }
            else if(ex.getErrorCode() == 252) {
                LOGGER.error("Encountered exception in bprd request Protocol:136 bpVMutil cmd:70");
                throw new NBException(6458, new LocalizableMessage("config.error.agentless-hosts.FailedToFetchExtErr"));
            }
            else {
                LOGGER.error("Encountered exception while invoking bprd request Protocol:136 bpVMutil cmd:70");
                throw new NBException(ex.getErrorCode(), new LocalizableMessage("config.error.agentless-hosts.FailedToFetch"));
            }
        }
        return agentlessHostResponseStr;
    }

    /**
     * deleteHostDetailsById() method will delete the Host Details using the host
     * Id.
     *
     * @param hostId - Host Id
     */
    public void deleteHostDetailsById(int hostId) {
        // Delegates straight to the repository, with no existence check here.
        nBGenericHostDetailsRepository.deleteById(hostId);
    }

    /**
     * findHostDetailsById() method will find the Host Details using the host
     * details Id.
     *
     * @param hostId - Host Id
     * @return the host details, if present.
     */
    public Optional<NBGenericHostDetails> findHostDetailsById(int hostId) throws IllegalArgumentException {
        // Returns the repository's Optional as is, so callers must handle an absent row
        // themselves.
        return nBGenericHostDetailsRepository.findById(hostId);
    }
}
