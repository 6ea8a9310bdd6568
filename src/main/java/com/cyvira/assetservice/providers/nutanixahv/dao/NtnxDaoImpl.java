/*
 * Sends cluster-credential checks and host-information queries to the backup server through two
 * shared, injected request beans. validateClusterCreds first resolves which host should run the
 * check, builds a VM proxy query buffer from the caller's session token, and turns a blank,
 * non-numeric or non-zero reply into an exception. getHostDetails sends a host-information query
 * and accepts only a reply list of exactly eleven entries. Both methods set the protocol on the
 * shared request manager before invoking it, which is why they are synchronized on this bean.
 */
package com.cyvira.assetservice.providers.nutanixahv.dao;

import com.cyvira.assetservice.providers.nutanixahv.exception.BprdResponseException;
import com.cyvira.assetservice.providers.nutanixahv.exception.NtnxDaoException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.servers.dao.BprdValidationResponseHandler;
import com.cyvira.config.vmware.service.helper.VmwareHostnameMap;
import com.cyvira.exception.UnsupportedProtocolException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.security.rbac.jwt.parse.NBUAuthorizationContext;
import com.cyvira.socket.BprdHostInfoResponseHandler;
import com.cyvira.socket.bprd.BprdRequestHelper;
import com.cyvira.socket.bprd.BprdRequestManager;

import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NtnxDaoImpl implements NtnxDao{

    @Autowired
    private BprdRequestHelper bprdRequestHelper;
    @Autowired
    private BprdRequestManager bprdRequestManager;
    private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxDaoImpl.class);

    /**
     * Method which will validate the cluster credentials by executing the bprd request on proxy server.
     * @param clustername
     * @param validationHost
     * @param credentialName
     * @param nbuAuthContext
     */
    @Override
    public synchronized int validateClusterCreds(String clustername,
                             String validationHost, String credentialName, NBUAuthorizationContext nbuAuthContext) throws NtnxDaoException, BprdResponseException {

        // Log prefix for this method's messages.
        String who = ":validateClusterCreds() - ";
        // An empty validation host is replaced by a mapped or local host, so the request always
        // names a proxy.
        String proxy = getProxyInfo(clustername, validationHost);
        // The buffer carries the session token, the resolved proxy, request type 68, a zero
        // argument, a fixed placeholder and the cluster name.
        List<String> validationList = bprdRequestHelper.buildBprdVmProxyQueryRequestBuffer(nbuAuthContext.getSessionJwtString(), proxy,
                                                                            68, 0, "_NONE_", clustername);

        int responseCode = 0;
        // The reply is authorized with the same session token and the caller's API permissions.
        AuthorizationData authorizationData = new AuthorizationData(nbuAuthContext.getSessionJwtString(),
                nbuAuthContext.getApiPermission());

        try {
            // The protocol is set on the shared manager right before the call. getHostDetails sets
            // 114 on the same bean, so both methods are synchronized to keep each call's protocol value.
            bprdRequestManager.setBprdProtocol(136);
            String bprdResponse = bprdRequestManager.invokeBprdForVmProxyQuery(validationList,
                    authorizationData, new BprdValidationResponseHandler());

            // A blank reply means nothing usable came back, so it is reported as a DAO failure
            // instead of being parsed.
            if (StringUtils.isBlank(bprdResponse)) {
                LOGGER.error(who + "No response data received from the bprd for request type: " + 68 + bprdResponse);
                throw new NtnxDaoException();
            }

            // A reply such as "12" parses to 12, and text such as "ok" throws
            // NumberFormatException, which the catch below turns into NtnxDaoException.
            responseCode = Integer.parseInt(bprdResponse);

            // Any non-zero code is raised as BprdResponseException carrying that code; it is not
            // in the catch list, so it reaches the caller unchanged.
            if (responseCode != 0) {
                throw new BprdResponseException(responseCode);
            }

            // Reached only when the code is 0, so a successful check always returns 0.
            return  responseCode;

        } catch (NBDaoException | JwtException | UnsupportedProtocolException | NumberFormatException e) {
            // The log records the protocol and command numbers only, not the exception.
            LOGGER.error(who + "Encountered exception while invoking bprd request " + "Protocol:" + 136  + " bpVMutil cmd:" + 68);
            throw new NtnxDaoException();
        }
    }
    /**
     * Resolves the host that runs the check: a non-blank proxyServer wins; otherwise the cluster
     * name is looked up in the AHV hostname map; if that is blank too, this server's own FQDN is
     * used. For example, an empty proxyServer and no mapping for the cluster yield the local FQDN.
     */
    private String getProxyInfo(String serverName, String proxyServer) {
        if (StringUtils.isBlank(proxyServer)) {
            // A new map and call factory are created on each lookup, not injected.
            VmwareHostnameMap vcenterHostnameMap = new VmwareHostnameMap(new IntraApiCallFactory());
            proxyServer = vcenterHostnameMap.get(serverName, WorkloadType.AHV);

            if (StringUtils.isBlank(proxyServer)) {
                return Utilities.getLocalServerFqdn();
            }
        }
        return proxyServer;
    }

    /**sends a bprd request for host details
     * @throws NtnxDaoException thrown when invoking the method failed. */
    @Override
    public synchronized List<String> getHostDetails(final String hostname, NBUAuthorizationContext nbuAuthContext) throws NtnxDaoException {
        // Log prefix for this method's messages.
        List<String> responseList = null;
        String who = ":getHostDetails() - ";
        try {
            // Host queries use a different protocol value than credential checks, which is why
            // this is set on each call.
            bprdRequestManager.setBprdProtocol(114);
            String bprdBuffer = bprdRequestHelper.buildBprdGetHostInfoRequestBuffer(nbuAuthContext.getSessionJwtString());
            AuthorizationData authorizationData = new AuthorizationData(nbuAuthContext.getSessionJwtString(), nbuAuthContext.getApiPermission());
            // Request type 67 is sent for the named host, and the handler turns the reply into a
            // list of strings.
            responseList = bprdRequestManager.invokeBprdForHostInformation(bprdBuffer, 67, hostname, authorizationData,
                    new BprdHostInfoResponseHandler());

            // Only a reply of exactly 11 entries is accepted; null, 10 or 12 entries all count as
            // failure.
            if (Objects.isNull(responseList) || responseList.size() != 11) {
                LOGGER.error("Failed to get the host information for (" + hostname + ")");
                throw new NtnxDaoException();
            }

            return responseList;
        } catch (NBDaoException | JwtException | UnsupportedProtocolException e) {
            // Transport, token and protocol errors are logged with the protocol value and rethrown
            // as NtnxDaoException without the cause.
            LOGGER.error(who + "Encountered exception while invoking bprd request. " + "Protocol:"
                    + 114);
            throw new NtnxDaoException();
        }
    }

}
