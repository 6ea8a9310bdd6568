/*
 * Sends discovery requests to a host through an NBCSConnector and blocks for the reply. Each
 * in-flight request is tracked by server name so that cancelRequest, called from another thread,
 * can abort it. Subclasses supply the request template and termination string through the
 * constructor. When the async send fails, its cause is unwrapped: known DAO and JWT exceptions
 * surface unchanged, and anything else becomes a localizable runtime exception. Reachability is
 * decided from the exit status parsed out of the connector's test response.
 */
package com.cyvira.discovery.dao;

import com.cyvira.common.exception.JwtException;
import com.cyvira.exception.CyviRaLocalizableRuntimeException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.jwt.context.socket.AuthorizationData;
import com.cyvira.socket.StatusMessageUtils;
import com.cyvira.socket.bprd.nbcs.NBCSConnector;
import com.cyvira.socket.bprd.nbcs.NBCSRequest;
import com.cyvira.socket.bprd.nbcs.exception.NBCSException;
import com.cyvira.socket.bprd.nbcs.exception.NBCSHostUnreachableException;

import java.util.Objects;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;

import org.apache.commons.lang.StringEscapeUtils;

public abstract class DiscoveryDaoImpl implements DiscoveryDao  {

    private final NBCSConnector connector;

    private static final ILogger LOGGER = LoggerFactory.getLogger(DiscoveryDaoImpl.class);

    private final String xmlRequestStr;

    private final String xmlTerminationStr;

    /**
     * Shared between the fetching threads and cancelRequest. It holds one entry per server name,
     * so a second fetch under the same name replaces the first one's entry. An entry exists only
     * between the send and the end of the wait.
     */
    private final ConcurrentHashMap<String, NBCSRequest> serverNameRequestsMap = new ConcurrentHashMap<>();

    public DiscoveryDaoImpl(final NBCSConnector connector, final String xmlRequestStr, final String xmlTerminationStr) {
        this.connector = connector;
        this.xmlRequestStr = xmlRequestStr;
        this.xmlTerminationStr = xmlTerminationStr;
    }

    @Override
    public String getDiscoveryData(final String xmlRequestStr, final String xmlTerminationStr, final String serverName, final String hostName,
                                           final AuthorizationData authorizationData) throws NBDaoException, JwtException {
        NBCSRequest resp;
        try {
            resp = connector.sendAsyncReq(hostName, xmlTerminationStr,
                    xmlRequestStr, authorizationData);
        } catch ( final CompletionException ex) {
            try {
                throw ex.getCause();
            } catch (NBDaoException | JwtException known) {
                throw known;
            } catch (Throwable unknown) {
                // Any other cause, checked or unchecked, is wrapped with code 130, so the method
                // keeps its declared throws list.
                throw new CyviRaLocalizableRuntimeException(130, unknown);
            }
        }

        serverNameRequestsMap.put(serverName, resp);

        try {
            return resp.getResponse();
        } catch (InterruptedException | ExecutionException e) {
            throw new NBDaoException(e);
        } finally {
            // The removal sits in finally, so it runs on success, failure and interruption alike.
            // After that a cancel finds nothing to act on.
            serverNameRequestsMap.remove(serverName);
        }
    }

    @Override
    public String getDiscoveryData(final String serverName, final String hostName,
                                           final AuthorizationData authorizationData) throws NBDaoException, JwtException {
        // The template needs one %s-style specifier. The server name is HTML-escaped first so
        // markup characters cannot break the XML; for example, a&b is inserted as a&amp;b.
        String reqStr = String.format(xmlRequestStr, StringEscapeUtils.escapeHtml(serverName));
        NBCSRequest resp;
        try {
            resp = connector.sendAsyncReq(hostName, xmlTerminationStr,
                    reqStr, authorizationData);
        } catch ( final CompletionException ex) {
            try {
                throw ex.getCause();
            } catch (NBDaoException | JwtException known) {
                throw known;
            } catch (Throwable unknown) {
                throw new CyviRaLocalizableRuntimeException(130, unknown);
            }
        }

        // keep the pending request so that it can be cancelled by server name
        serverNameRequestsMap.put(serverName, resp);

        try {
            return resp.getResponse();
        } catch (InterruptedException | ExecutionException e) {
            throw new NBDaoException(e);
        } finally {
            serverNameRequestsMap.remove(serverName);
        }
    }

    @Override
    public void cancelRequest(final String serverName) {
        // remove is used instead of get, so a cancel and the finishing fetch never both hold the
        // entry. An unknown or already finished server name does nothing.
        NBCSRequest request = serverNameRequestsMap.remove(serverName);
        if (Objects.nonNull(request)) {
            connector.cancel(request);
        }
    }

    @Override
    public boolean isHostReachable(final String hostName, final AuthorizationData authorizationData) throws NBDaoException, JwtException {
        String res;
        String who = ":isHostReachable() - ";
        try {
            res = connector.testConnection(hostName, authorizationData);
            LOGGER.debug(who + res);
        } catch (NBCSException nbcsExp) {
            LOGGER.error(nbcsExp.getMessage(), nbcsExp);
            // The connector failure is logged here and then rethrown unchanged to the caller.
            throw nbcsExp;
        }
        // An exit status of zero means reachable. Any other value throws
        // NBCSHostUnreachableException with code 47, so this method never returns false.
        int exitstatus = StatusMessageUtils.parseExitStatusMsg(res);
        if (exitstatus != 0) {
            LOGGER.debug(who + res);
            throw new NBCSHostUnreachableException(47, "host is unreachable");
        }
        return true;
    }
}
