/*
 * Keeps one SPWS connection and one login session per server address, and builds new ones over
 * REST when the cache has nothing usable. A connection is built by reading the server's version,
 * then, for versions at or above a threshold, pinging it to learn whether it is a cluster. A
 * session is built on a freshly probed connection. It fetches the server's public keys, gets
 * credentials for that server from the config server client, logs in, and checks the returned
 * token's JWT signature. Both caches are keyed by the server string as passed, and each rebuild
 * replaces the entry for that key.
 */
package com.cyvira.spws.session;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.client.SpwsBaseClient;
import com.cyvira.spws.common.SpwsConstants;
import com.cyvira.spws.common.SpwsServerProperties;
import com.cyvira.spws.dto.Credentials;
import com.cyvira.spws.dto.SpwsPingResponse;
import com.cyvira.spws.dto.SpwsPublicKeyResponse;
import com.cyvira.spws.dto.SpwsToken;
import com.cyvira.spws.dto.SpwsVersionResponse;
import com.cyvira.spws.exception.MsdpxException;
import com.cyvira.spws.intraapi.ConfigServerClient;
import com.cyvira.config.servers.domain.MSDPServerCredInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

@Component
public class SpwsConnectionManager extends SpwsBaseClient {
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(SpwsConnectionManager.class);

    @Autowired
    protected ConfigServerClient serverClient;
    @Autowired
    private SpwsServerProperties properties;

    /**
     * Each get and put is atomic, but the check-then-build in getSession is not, so two callers
     * that both miss can each build a session; the later put replaces the earlier one.
     */
    private Map<String, SpwsSession> sessionCache = Collections.synchronizedMap(
            new HashMap<>());
    private Map<String, SpwsConnection> connectionCache = Collections.synchronizedMap(
            new HashMap<>());

    /**
     * Get the server connection.
     *
     * @param server the server address
     * @return SpwsConnection object
     * @throws MsdpxException MSDPX exception
     */
    public SpwsConnection getConnection(String server)
            throws MsdpxException {
        // A cached connection is returned without any age check; it is only replaced when
        // getNewConection runs again for the same server string, as getNewSession does.
        SpwsConnection connection = connectionCache.get(server);
        if (connection != null) {
            return connection;
        }

        return getNewConection(server);
    }

    /**
     * Resolves the trimmed host and reports whether any network interface on this machine holds
     * that address, so "localhost" is true; a name that does not resolve throws, and getServerType
     * catches that.
     */
    private static boolean isLocalHost(String host)
            throws UnknownHostException, SocketException {
        InetAddress hostIA = InetAddress.getByName(host.trim());
        return hostIA != null && NetworkInterface.getByInetAddress(hostIA) != null;
    }

    private static boolean thisIsAppliance() {
        try {
            // A missing or unreadable file lands in the catch and counts as not an appliance.
            String applianceRelease = new String(
                    Files.readAllBytes(Paths.get("/etc/nbapp-release")),
                    StandardCharsets.UTF_8);
            return (applianceRelease.contains("model"));
        } catch (Exception e) {
            LOGGER.debug("appliance model not found");
            return false;
        }
    }

    /**
     * Check the server type.
     *
     * @param server the address of the server
     * @return server type
     */
    public static SpwsConstants.SpwsInstallType getServerType(String server) {
        try {
            // thisIsAppliance is tested first, so on an appliance no name lookup happens; only a
            // non-appliance whose address is local counts as all-in-one.
            if (!thisIsAppliance() && isLocalHost(server)) {
                return SpwsConstants.SpwsInstallType.SPWS_BYO_ALL_IN_ONE;
            }
        } catch (Exception e) {
            LOGGER.warn("Exception occurred. Set server type to SPWS_OTHERS. ", e);
        }
        return SpwsConstants.SpwsInstallType.SPWS_OTHERS;
    }

    private SpwsConnection getNewConection(String server)
            throws MsdpxException {
        // The port depends on the install type, so the same address can map to different ports on
        // an appliance and elsewhere.
        int port = properties.getPort(server, getServerType(server));
        String scheme = properties.getScheme(server);
        String prefix = properties.getSpwsPrefix(server);

        // The version string is used both for the numeric check below and as a path segment in the
        // ping URL.
        String version = getSpwsVersion(scheme, server, port, prefix);
        Boolean isCluster = false;
        try {
            // For example, a version of "1.0" parses to 1.0; if that is below
            // SPWS_NBFS_INITIAL_VERSION, no ping is sent and isCluster stays false.
            double numericVersion = Double.valueOf(version);
            if (numericVersion >= SpwsConstants.SPWS_NBFS_INITIAL_VERSION) {
                SpwsPingResponse spwsPingResponse = pingSpws(scheme, server, port,
                        prefix, version);
                // An empty ping body is treated as a non-cluster server.
                if (spwsPingResponse != null && spwsPingResponse.isCluster()) {
                    // SPWS cluster
                    isCluster = true;
                }
                LOGGER.debug(String.valueOf(spwsPingResponse));
            }
        } catch (NumberFormatException nfe) {
            // A non-numeric version is only logged; the connection is still built with the raw
            // version string and isCluster false.
            LOGGER.error(String.format("Invalid SPWS version %s", nfe.getMessage()));
        }
        SpwsConnection connection = new SpwsConnection(server, port, prefix,
                scheme, version, isCluster);
        // Overwrites any earlier connection for this server, so getConnection returns this one
        // from now on.
        updateConnectionCache(server, connection);
        return connection;
    }

    /**
     * Get an active spws session.
     *
     * @param server the address of the server
     * @return SpwsSession object
     * @throws MsdpxException MSDPX exception
     */
    public SpwsSession getSession(String server)
            throws MsdpxException {
        // The cached session is reused only while it has a token that agedToken reports as fresh;
        // otherwise the whole connection-and-login sequence runs again.
        SpwsSession session = sessionCache.get(server);
        if (session != null) {
            SpwsToken token = session.getToken();
            if (token != null && !token.agedToken()) {
                return session;
            }
        }
        return getNewSession(server);
    }

    /**
     * Get a new spws session.
     *
     * @param server the address of the server
     * @return SpwsSession object
     * @throws MsdpxException MSDPX exception
     */
    public SpwsSession getNewSession(String server)
            throws MsdpxException {
        // Always probes the server afresh instead of using getConnection, which also refreshes the
        // connection cache as a side effect.
        SpwsConnection connection = getNewConection(server);

        SpwsPublicKeyResponse msdpxPublicKeyResponse = getPublicKeys(connection);

        // The credential public key goes to the config server client and onto the login
        // credentials; the JWT key is kept for checking the login response.
        Credentials creds = getServerCredsFromEMM(server,
                msdpxPublicKeyResponse.getPublicKeyCreds());

        SpwsToken token = spwsLogin(connection,
                creds, msdpxPublicKeyResponse.getPublicKeyJwt());

        SpwsSession session = new SpwsSession(token,
                msdpxPublicKeyResponse.getPublicKeyCreds(),
                msdpxPublicKeyResponse.getPublicKeyJwt());

        // Only reached when every step succeeded, so a failed login leaves any previous cache
        // entry in place.
        updateSessionCache(server, session);
        return session;
    }

    private SpwsPingResponse pingSpws(String scheme, String server, int port,
            String prefix, String version)
            throws MsdpxException {
        // With version "2.0" the path becomes prefix + "/2.0/ping".
        String baseUrl = prefix + "/" + version + "/ping";
        URI uri = buildUri(scheme, server, port, baseUrl, 4047);
        LOGGER.info(String.format("GET %s", uri));

        ResponseEntity<SpwsPingResponse> response = null;
        response = msdpxRestClient.executeRestRequest(uri, HttpMethod.GET, null,
                null, SpwsPingResponse.class, 4047);

        return response.getBody();
    }

    private String getSpwsVersion(String scheme, String server, int port, String prefix)
            throws MsdpxException {
        // Unlike ping, the version path carries no version segment, because the version is not yet
        // known.
        URI uri = buildUri(scheme, server, port, prefix + "/version", 4032);
        LOGGER.info(String.format("GET %s", uri));

        ResponseEntity<SpwsVersionResponse> response = null;
        try {
            response = msdpxRestClient.executeRestRequest(uri, HttpMethod.GET,
                    null, null, SpwsVersionResponse.class, 4032);
        } catch (MsdpxException ex) {
            // A 404 means the server has no version endpoint and is treated as version "1.0"; any
            // other failure propagates.
            if (ex.getHttpStatus() == HttpStatus.NOT_FOUND) {
                // No version endpoint means version 1.0
                return "1.0";
            }
            throw ex;
        }
        return response.getBody().getVersion();
    }

    private SpwsToken spwsLogin(SpwsConnection connection, Credentials creds,
            String jwtPublicKey)
            throws MsdpxException {
        // Uses the connection's own scheme, host, port, prefix and version to form the login URL.
        URI uri = buildUri(connection, "/login", 4000);
        LOGGER.info(String.format("POST %s", uri));

        HttpHeaders httpHeaders = setupRequestHeaders(null);
        ResponseEntity<SpwsToken> response = null;
        response = msdpxRestClient.executeRestRequest(uri, HttpMethod.POST,
                httpHeaders, creds, SpwsToken.class, 4000);

        // The token is returned only after verifyJwtSignature returns for it against the JWT
        // public key from the same public-key response.
        encryptionUtil.verifyJwtSignature(jwtPublicKey,
                response.getBody().getToken());
        return response.getBody();
    }

    private Credentials getServerCredsFromEMM(String server, String publicKey)
            throws MsdpxException {
        MSDPServerCredInfo msdpServerCredInfo
                = serverClient.getStorageServerCreds(server, publicKey);

        Credentials creds = new Credentials();
        // The username is copied even when there is no password, but the method then throws before
        // returning.
        creds.setUsername(msdpServerCredInfo.getUsername());
        // The password is required; when it is null, login is never attempted and
        // MsdpxException(4019) is thrown.
        if (msdpServerCredInfo.getPassword() != null) {
            creds.setPassword(msdpServerCredInfo.getPassword());
            creds.setPublicKey(publicKey);
        } else {
            throw new MsdpxException(4019);
        }
        return creds;
    }

    private void updateSessionCache(String server, SpwsSession session) {
        sessionCache.put(server, session);
    }

    private void updateConnectionCache(String server, SpwsConnection connection) {
        connectionCache.put(server, connection);
    }

    private SpwsPublicKeyResponse getPublicKeys(SpwsConnection connection)
            throws MsdpxException {
        // The response carries two keys, one used with the credentials and one for verifying the
        // login JWT.
        URI uri = buildUri(connection, "/public_keys", 4017);
        LOGGER.info(String.format("GET %s", uri));

        ResponseEntity<SpwsPublicKeyResponse> response = null;
        response = msdpxRestClient.executeRestRequest(uri, HttpMethod.GET, null,
                null, SpwsPublicKeyResponse.class, 4017);

        return response.getBody();
    }
}
