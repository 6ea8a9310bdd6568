/*
 * Manages WebSocket endpoint records in EMM. Each endpoint is stored as three things: a machine
 * entry, a set of named config values (GROUPID, URL, STATE, CONNECTIONSTATE, PRIORITY and TOKEN_n
 * chunks), and a TLS certificate handled through manageCertificate. Every EMM read or write runs
 * under the static reentrant DB_OPERATIONS_LOCK. getEMMLock acquires it before each try block, and
 * the matching finally releases it. saveEndpoint adds the machine, then the config, then the
 * certificate, and undoes the earlier steps when a later one fails. verifyEndpointUrl fetches a
 * JSON description over HTTPS under a separate bounded lock; it and verifyEndpointHost validate
 * the result and attach a Base64 certificate without storing anything.
 */
package com.cyvira.config.servers.dao;

import Veritas.EMM.MachineConfig_Record_SeqHolder;
import Veritas.EMM.Server;

import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.config.exception.EmptyEntityListException;
import com.cyvira.config.exception.EntityAlreadyExistsException;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.exception.InvalidPacketException;
import com.cyvira.config.exception.NBConnectionException;
import com.cyvira.config.exception.ServerBusyException;
import com.cyvira.config.exception.WSSUnsupportedException;
import com.cyvira.config.servers.domain.ConnectionState;
import com.cyvira.config.servers.domain.NbuMachine;
import com.cyvira.config.servers.domain.State;
import com.cyvira.config.servers.domain.WsEndpoint;
import com.cyvira.config.servers.domain.WsEndpointInfo;
import com.cyvira.config.util.JSONUtil;
import com.cyvira.config.util.StringUtil;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.HttpsURLConnection;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.omg.CORBA.StringHolder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;

/**
 * DAO layer to interact with servers of the WS endpoint type in EMM
 */
@Component
public class EmmWsEndPointDao implements WsEndpointDao {

    private static final ILogger LOGGER = LoggerFactory.getLogger(EmmServerCredentials.class);
    /**
     * Static, so one lock is shared by every instance and guards all EMM machine and config calls.
     * It is reentrant, which lets saveEndpoint call deleteEndpoint for rollback while already
     * holding it: the hold count goes from 1 to 2 and back to 1.
     */
    private static final ReentrantLock DB_OPERATIONS_LOCK = new ReentrantLock();
    /**
     * Serializes the outbound HTTPS fetch in verifyEndpointUrl; tryValidateUrlAccessLock also caps
     * how many threads may queue for it.
     */
    private static final ReentrantLock VALIDATE_URL_ACCESS_LOCK = new ReentrantLock();

    /**
     * Supplies the EMM Server reference, and is passed into every EmmMachine and EmmMachineConfig
     * call.
     */
    @Autowired
    private EmmObjectFactory emmObjectFactory;

    /**
     * Hands out the EmmMachine helper (machine add, fetch and delete) and the EmmMachineConfig
     * helper (per-machine named config values).
     */
    @Autowired
    private EmmHelperFactory emmHelperFactory;

    /**
     * Opens the HTTPS connection that verifyEndpointUrl reads the endpoint description from.
     */
    @Autowired
    private ManageConnection manageConnection;

    /**
     * The "NBWSS"-qualified certificate manager fetches a server's certificate chain, parses a
     * supplied certificate string, matches the two, and stores or deletes certificates keyed by
     * host name.
     */
    @Autowired
    @Qualifier("NBWSS")
    private ManageCertificate manageCertificate;

    /**
     * Fetch the detail of endpoint
     *
     * @param serverName the name of WS endpoint
     * @return WsEndpointInfo
     * @throws NBException the NB exception
     */
    @Override
    public WsEndpointInfo getByName(String serverName) throws NBException {
        final String who = ":getByName() - ";
        // Called before the try so that, if acquisition fails and throws, the finally never calls
        // unlock on a lock this thread does not hold.
        getEMMLock();
        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
            Server serverRef = getEmmServerRef();
            EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            // Looks up the machine by name. The returned info carries only the host name; group,
            // URL, state, priority and token stay unset.
            emmMachine.fetchMachineName(serverRef, emmObjectFactory, serverName, 15);
            WsEndpointInfo endPoint = new WsEndpointInfo();
            endPoint.setHostName(emmMachine.getMachineName());
            return endPoint;
        } catch (Exception e) {
            StringWriter exc = new StringWriter();
            e.printStackTrace(new PrintWriter(exc));
            throw e;
        } finally {
            // Exactly one unlock per successful getEMMLock keeps the reentrant hold count
            // balanced; the exception caught above still propagates after this runs.
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
        }
    }

    /**
     * Gets the EMM server reference
     *
     * @return object of Server
     * @throws NBException the NB exception
     */
    private Server getEmmServerRef() throws NBException {
        // Each caller fetches a fresh reference rather than caching one in a field.
        return emmObjectFactory.getServer();
    }

    /**
     * Saves the endpoint info to the server database.
     *
     * @param endpointInfo WsEndpointInfo object
     * @throws NBException the NB exception
     */
    @Override
    public void saveEndpoint(WsEndpointInfo endpointInfo) throws NBException {
        final String who = ":saveEndpoint() - ";
        // Built before the lock so the catch blocks and rollback paths below can read its machine
        // name. It stays unnamed if validation throws first.
        NbuMachine server = new NbuMachine();
        getEMMLock();
        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
            // Step one validates the input and adds the machine entry. An NBException is wrapped
            // in NBConnectionException, and EntityAlreadyExistsException is rethrown unchanged so
            // callers can tell a duplicate host apart.
            try {
                //adding the machine on EMM
                validateWsEndpointInfo(endpointInfo);
                Server serverRef = getEmmServerRef();
                EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
                server.setMachineName(endpointInfo.getHostName());
                emmMachine.addServer(serverRef, emmObjectFactory, server, 15);
            } catch (NBException e) {
                LOGGER.error(who + "WARNING - caught Exception, failed to add machine object for "
                        + server.getMachineName(), e);
                // no need to delete machine from emm as add machine failed with above conditions
                throw new NBConnectionException(e);
            } catch (EntityAlreadyExistsException e) {
                LOGGER.error(who + "WARNING - caught Exception, failed to add machine object for "
                        + server.getMachineName(), e);
                throw e;
            }
            try {
                // Step two writes the config rows. If it fails, deleteEndpoint removes any rows
                // already written along with the machine; it reacquires DB_OPERATIONS_LOCK
                // reentrantly.
                saveEndpointConfig(endpointInfo);
            } catch (NBException e) {
                LOGGER.error(who + "failed to save endpoint config. Delete machine object for " + server.getMachineName(), e);
                deleteEndpoint(server.getMachineName());
                throw new NBConnectionException(e);
            }
            try {
                //adding the certificate
                URL wssEndpointURL = new URL(endpointInfo.getUrl().replaceFirst("wss", "https"));
                Certificate[] fetchedCertificates = manageCertificate.fetchCertificate(wssEndpointURL,
                        endpointInfo.getCertificate());

                // When the user supplied a certificate, the stored certificate must be the one
                // from the fetched chain that matches it, not simply the first one.
                if (!StringUtils.isBlank(endpointInfo.getCertificate())) {
                    // verifying supplied certificate if any
                    Certificate providedCertificate = manageCertificate.stringToCert(endpointInfo.getCertificate());
                    Certificate returnedCertificate = manageCertificate.getMatchingCertificate(fetchedCertificates,
                            providedCertificate, endpointInfo.getHostName());
                    manageCertificate.storeCertificate(returnedCertificate, endpointInfo.getHostName());
                } else {
                    // With no supplied certificate, the first certificate of the fetched chain is
                    // stored.
                    manageCertificate.storeCertificate(fetchedCertificates[0], endpointInfo.getHostName());
                }
                LOGGER.info("Endpoint SSL certificate successfully added to CyviRa keystore");
            } catch (MalformedURLException e) {
                // No certificate was stored yet, so only the config and the machine are removed.
                deleteEndpointConfig(server.getMachineName());
                emmHelperFactory.getEmmMachine().deleteServer(getEmmServerRef(), emmObjectFactory, server.getMachineName(), 15);
                LOGGER.error(who + "Invalid URL received " + e);
                throw new BadRequestException("Invalid URL");
            } catch (Exception e) {
                // Any other failure, including a certificate mismatch, removes the config, the
                // machine and any stored certificate through deleteEndpoint, then reports a
                // certificate-management error.
                deleteEndpoint(server.getMachineName());
                LOGGER.error("The certificate did not match with the one accepted by the user, please verify the certificate", e);
                throw new CertificateManagementException(8608);
            }
        } finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
        }
    }

    /**
     * Removes an endpoint's config rows and machine entry under the lock, then deletes its stored
     * certificate. If deleteServer throws, the certificate deletion never runs.
     */
    @Override
    public void deleteEndpoint(String wsEndpointHost) throws NBException {
        final String who = ":deleteEndpoint() - ";
        // The server reference is obtained before the lock is taken, so a failure here happens
        // without holding it.
        Server serverRef = getEmmServerRef();
        getEMMLock();
        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
            // Config rows are removed before the machine. deleteEndpointConfig logs its own
            // failures and does not rethrow, so the machine deletion is still attempted.
            deleteEndpointConfig(wsEndpointHost);
            EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            emmMachine.deleteServer(serverRef, emmObjectFactory, wsEndpointHost, 15);
        } finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
        }
        // Runs after the lock is released, so the keystore call does not lengthen the time
        // DB_OPERATIONS_LOCK is held.
        manageCertificate.deleteCertificate(wsEndpointHost);
        LOGGER.debug("Endpoint SSL certificate successfully removed from CyviRa keystore");
    }

    /**
     * Rebuilds every endpoint from the matching machine entries and their config rows. A missing
     * machine list becomes EmptyEntityListException; any other failure becomes
     * WSSUnsupportedException.
     */
    @Override
    public List<WsEndpointInfo> fetchAll() throws NBException {
        final String who = ":fetchAll() - ";
        List<WsEndpointInfo> wsEndpointInfoList;
        getEMMLock();
        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
            Server serverRef = getEmmServerRef();
            EmmMachine emmMachine = emmHelperFactory.getEmmMachine();
            // An EntityNotFoundException from this query, or from any of the fixed config lookups
            // below, escapes the loop and is turned into EmptyEntityListException by the outer
            // catch.
            final List<NbuMachine> serverList =
                    emmMachine.fetchMachinesWithQuery(serverRef, emmObjectFactory, 19);
            EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();
            wsEndpointInfoList = new ArrayList<>(serverList.size());
            // One holder is reused for every query. Each field is read from configValue.value
            // straight after its own query, before the next query overwrites it.
            StringHolder configValue = new StringHolder();
            for (int idx = 0; idx < serverList.size(); idx++) {
                WsEndpointInfo epInfo = new WsEndpointInfo();
                String serverName = serverList.get(idx).getMachineName();
                epInfo.setHostName(serverName);

                emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, serverName, 15,
                        "GROUPID", configValue);
                epInfo.setGroupId(configValue.value);
                emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, serverName, 15,
                        "URL", configValue);
                epInfo.setUrl(configValue.value);
                emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, serverName, 15,
                        "STATE", configValue);
                // valueOf throws IllegalArgumentException for a stored value that is not a
                // constant name, and parseInt below throws on non-numeric text. Both are mapped to
                // WSSUnsupportedException(8615) by the generic catch.
                epInfo.setState(State.valueOf(configValue.value));
                emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, serverName, 15,
                        "CONNECTIONSTATE", configValue);
                epInfo.setConnectionState(ConnectionState.valueOf(configValue.value));
                emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, serverName, 15,
                        "PRIORITY", configValue);
                epInfo.setPriority(Integer.parseInt(configValue.value));

                // This will fetch token from database with maximum 1024 character chunk configured in it.
                int index = 0;
                // Reads TOKEN_0, TOKEN_1 and so on in order until the first missing index. For
                // example, with TOKEN_0 to TOKEN_2 present, three chunks are concatenated and the
                // EntityNotFoundException for TOKEN_3 ends the loop. A gap in numbering drops
                // every chunk after it.
                boolean entityExists = true;
                StringBuilder authToken = new StringBuilder();
                while (entityExists) {
                    try {
                        emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, serverName, 15,
                                "TOKEN_" + Integer.toString(index), configValue);
                        authToken.append(configValue.value);
                        index++;
                    } catch (EntityNotFoundException ex) {
                        // This inner catch consumes only the not-found that ends the chunk
                        // sequence; it does not reach the outer catch.
                        entityExists = false;
                    }
                }
                // The joined chunks are passed through Java-style unescaping before being set as
                // the token.
                epInfo.setToken(StringEscapeUtils.unescapeJava(authToken.toString()));
                wsEndpointInfoList.add(epInfo);
            }

        } catch (EntityNotFoundException ex) {
            LOGGER.error(who + "WARNING - caught EntityNotFoundException, no machine of server type "
                    + Integer.toString(15) + " found.");
            throw EmptyEntityListException.throwFor(null);
        } catch (Exception ex) {
            LOGGER.error(who + "An unknown error error occured while fetching list of endpoints", ex);
            // Every other failure, parse errors included, is reported with this single error code;
            // the finally still releases the lock.
            throw new WSSUnsupportedException(8615);
        } finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
        }
        return wsEndpointInfoList;
    }

    /**
     * Acquire the lock on actual write operation on EMM
     *
     * @throws NBException the NB exception
     */
    private void getEMMLock() throws NBException {
        try {
            // The boolean result is not used; ownership is checked below instead. If this thread
            // already held the lock, the hold count just increases.
            DB_OPERATIONS_LOCK.tryLock(30L, TimeUnit.SECONDS);
            // Reached when 30 seconds passed without the lock. Throwing here, before the caller's
            // try, means the caller's finally never runs an unmatched unlock.
            if (!DB_OPERATIONS_LOCK.isHeldByCurrentThread()) {
                LOGGER.error("ERROR - Unable to get lock for communication to EMM Database");
                throw new NBConnectionException("EMM");
            }
        } catch (InterruptedException e) {
            LOGGER.error(e.getMessage());
            throw new NBException(e);
        }
    }

    /**
     * Try to acquire the lock for VALIDATE_URL_ACCESS_LOCK
     *
     * @throws ServerBusyException If too many threads are waiting or the lock is unable to be acquired within 30 seconds
     */
    private void tryValidateUrlAccessLock() throws ServerBusyException {
        LOGGER.info("VALIDATE_URL_ACCESS_LOCK queue length: " + VALIDATE_URL_ACCESS_LOCK.getQueueLength());
        // getQueueLength is an estimate. With 6 or more threads waiting, the request is rejected
        // at once instead of joining the queue.
        if (VALIDATE_URL_ACCESS_LOCK.getQueueLength() > 5) {
            LOGGER.error("ERROR - Number of threads waiting to acquire VALIDATE_URL_ACCESS_LOCK exceeded limit ");
            throw new ServerBusyException(8625);
        }
        try {
            // Waits at most 30 seconds. Both a timeout and an interrupt end in the same
            // ServerBusyException(8625).
            VALIDATE_URL_ACCESS_LOCK.tryLock(30L, TimeUnit.SECONDS);
            if (!VALIDATE_URL_ACCESS_LOCK.isHeldByCurrentThread()) {
                LOGGER.error("ERROR - Unable to get lock for validate URL access");
                throw new ServerBusyException(8625);
            }
        } catch (InterruptedException e) {
            LOGGER.error("ERROR - Unable to get lock for validate URL access");
            throw new ServerBusyException(8625);
        }
    }

    /**
     * Method to save endpoint configuration in the NB-WSS db.
     *
     * @param endpointInfo WsEndpointInfo
     * @throws NBException the NB exception
     */
    private void saveEndpointConfig(WsEndpointInfo endpointInfo) throws NBException {
        final String who = ":saveEndpointConfig() - ";
        try {
            Server serverRef = getEmmServerRef();
            EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

            // Each value is a separate named config row under the endpoint's host name. These
            // names are the keys fetchAll reads back.
            emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                    15, "GROUPID", endpointInfo.getGroupId());
            emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                    15, "URL", endpointInfo.getUrl());
            // A null state defaults to ACTIVATED.
            emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                    15, "STATE",
                    endpointInfo.getState() == null ? State.ACTIVATED.toString() : endpointInfo.getState().toString());
            // A new endpoint always starts DISCONNECTED, whatever the input's connection state is.
            emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                    15, "CONNECTIONSTATE",
                    ConnectionState.DISCONNECTED.toString());
            // Priority is stored as decimal text, and fetchAll parses it back with
            // Integer.parseInt.
            emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                    15, "PRIORITY", Integer.toString(endpointInfo.getPriority()));

            // This splits the token into 1024 character length chunks and sets each chunk to database
            List<String> tokenParts = StringUtil.splitString(endpointInfo.getToken(), 1024);
            // Chunk rows are named TOKEN_0 upward with no gaps, which the sequential read loop in
            // fetchAll depends on.
            for (int part = 0; part < tokenParts.size(); part++) {
                emmMachineConfig.addMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                        15, "TOKEN_" + Integer.toString(part),
                        tokenParts.get(part));
            }
        } catch (Exception e) {
            LOGGER.error(who + "caught exception " + e);
            LOGGER.info(who + "try deleting machine config for " + endpointInfo.getHostName());
            // Rows written before the failure are left in place here; saveEndpoint removes them
            // through deleteEndpoint.
            throw new NBConnectionException(e);
        }
    }

    /**
     * Method to delete configuration of the endpoint.
     *
     * @param endpointHost Machine name
     * @throws NBException the NB exception
     */
    private void deleteEndpointConfig(String endpointHost) throws NBException {
        final String who = ":deleteEndpointConfig() - ";
        try {
            Server serverRef = getEmmServerRef();
            EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

            // Lists every config row of the host, so the loop below deletes whatever names exist,
            // token chunks included, without knowing them in advance.
            MachineConfig_Record_SeqHolder machineConfigSeq = new MachineConfig_Record_SeqHolder();
            emmMachineConfig.listMachineConfig(serverRef, emmObjectFactory, endpointHost,
                    15, machineConfigSeq);
            StringHolder configValue = new StringHolder();
            emmMachineConfig.queryMachineConfig(serverRef, emmObjectFactory, endpointHost, 15,
                    "URL", configValue);

            String configName = "";
            // Each row is deleted on its own; one failed deletion is logged and the loop moves on
            // to the rest.
            for (int index = 0; index < machineConfigSeq.value.length; index++) {
                try {
                    configName = new String(machineConfigSeq.value[index].ConfigName);
                    emmMachineConfig.deleteMachineConfig(serverRef, emmObjectFactory, endpointHost,
                            15, configName);
                } catch (NBException ex) {
                    LOGGER.error(who + "failed to delete endpoint config "
                            + configName + " for endpoint " + endpointHost, ex);
                }
            }
        } catch (NBException ex) {
            // A failure in listing or lookup is logged and swallowed, so rollback callers carry on
            // with the machine deletion.
            LOGGER.error(who + "failed to delete endpoint config for " + endpointHost, ex);
        }
    }

    /**
     * Method to update the endpoint configuration
     *
     * @param endpointInfo the WsEndpointInfo
     * @throws NBException the NB exception
     */
    @Override
    public void updateEndpoint(WsEndpointInfo endpointInfo) throws NBException {
        final String who = ":updateEndpointConfig() - ";

        // Acquired before the try, for the same reason as in getByName.
        getEMMLock();
        try {
            LOGGER.info(who + "Acquired DB_OPERATIONS_LOCK. Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());

            Server serverRef = getEmmServerRef();
            EmmMachineConfig emmMachineConfig = emmHelperFactory.getEmmMachineConfig();

            // Update only state and connection state, not the priority here.
            if (endpointInfo.getState() != null && (endpointInfo.getState().toString().equalsIgnoreCase(State.ACTIVATED.toString())
                    || endpointInfo.getState().toString().equalsIgnoreCase(State.DEACTIVATED.toString()))) {
                // The state is written only when it reads ACTIVATED or DEACTIVATED, compared
                // without case, and is stored upper-cased. A null or any other value leaves the
                // stored STATE unchanged without error.
                emmMachineConfig.updateMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                        15, "STATE", endpointInfo.getState().toString().toUpperCase());
            }
            // Connection state follows the same rule with CONNECTED or DISCONNECTED. URL, group,
            // priority and token are never changed by this method.
            if (endpointInfo.getConnectionState() != null && (endpointInfo.getConnectionState().toString().equalsIgnoreCase(ConnectionState.CONNECTED.toString())
                    || endpointInfo.getConnectionState().toString().equalsIgnoreCase(ConnectionState.DISCONNECTED.toString()))) {
                emmMachineConfig.updateMachineConfig(serverRef, emmObjectFactory, endpointInfo.getHostName(),
                        15, "CONNECTIONSTATE",
                        endpointInfo.getConnectionState().toString().toUpperCase());
            }
        } catch (Exception e) {
            LOGGER.error(who + "caught exception " + e);
            LOGGER.info(who + "try deleting machine config for " + endpointInfo.getHostName());
            // Any failure, including an update on a missing host, is wrapped in
            // NBConnectionException after being logged.
            throw new NBConnectionException(e);
        } finally {
            DB_OPERATIONS_LOCK.unlock();
            LOGGER.info(who + "Released DB_OPERATIONS_LOCK Current hold count: "
                    + DB_OPERATIONS_LOCK.getHoldCount());
        }
    }

    private void validateWsEndpointInfo(WsEndpointInfo endpointInfo) throws NBException {
        final String who = ":validateWsEndpointInfo() - ";
        if (endpointInfo == null) {
            throw new InvalidPacketException(8613);
        }
        if (StringUtils.isBlank(endpointInfo.getHostName()) || StringUtils.isBlank(endpointInfo.getGroupId()) ||
                StringUtils.isBlank(endpointInfo.getToken()) || StringUtils.isBlank(endpointInfo.getUrl())) {
            LOGGER.error(who + "invalid endpoint configuration, parameters cannot be null");
            throw new InvalidPacketException(8613);
        }
        if (!endpointInfo.getUrl().toLowerCase().startsWith("wss://")) {
            throw new InvalidPacketException(8628);
        }
    }

    /**
     * Validate the given WsEndpointInfo and configure the certificate for remote server
     *
     * @param endpointInfo the WsEndpointInfo
     * @return {@link WsEndpointInfo}
     * @throws NBException the NB exception
     */
    @Override
    public WsEndpointInfo verifyEndpointHost(WsEndpointInfo endpointInfo) throws NBException {
        // Needs no lock and writes nothing: it validates the caller's data and returns it with the
        // certificate field filled.
        validateWsEndpointInfo(endpointInfo);
        return extractAndPopulateCertificateInfo(endpointInfo);
    }

    /**
     * Fetch the WsEndpointInfo from the endpoint URL and configure the certificate for remote server
     *
     * @param endpoint {@link WsEndpoint}
     * @return {@link WsEndpointInfo}
     * @throws NBException the NB exception
     */
    @Override
    public WsEndpointInfo verifyEndpointUrl(WsEndpoint endpoint) throws NBException {
        final String who = ":verifyEndpointUrl() - ";

        String response;
        // Called before the try so the finally only unlocks a lock this thread actually holds.
        tryValidateUrlAccessLock();
        LOGGER.info(who + "Acquired VALIDATE_URL_ACCESS_LOCK Current hold count: "
                + VALIDATE_URL_ACCESS_LOCK.getHoldCount());
        // The lock covers only the network fetch; parsing, validation and certificate extraction
        // below run after it is released.
        try {
            URL url = new URL(endpoint.getUrl());
            response = getHttpConnectionResponse(manageConnection.establishConnection(url));
        } catch (ServerBusyException e) {
            throw e;
        } catch (MalformedURLException e) {
            LOGGER.error(who + "Invalid URL received " + e);
            throw new BadRequestException(8961);
        } catch (IOException e) {
            LOGGER.error(who + "Caught IOException while opening connection to remote object referred by URL" + e);
            throw new CertificateManagementException(8611);
        } finally {
            VALIDATE_URL_ACCESS_LOCK.unlock();
            LOGGER.info(who + "Released VALIDATE_URL_ACCESS_LOCK Current hold count: "
                    + VALIDATE_URL_ACCESS_LOCK.getHoldCount());
        }
        // The body, which may come from a non-2xx reply, is parsed as a WsEndpointInfo. The
        // validation that follows rejects it when required fields are missing.
        WsEndpointInfo endpointInfo = (WsEndpointInfo) JSONUtil.getJSONObject(response,
                WsEndpointInfo.class);
        validateWsEndpointInfo(endpointInfo);
        return extractAndPopulateCertificateInfo(endpointInfo);
    }

    /**
     * Fetch the certificate from remote server throw exception invalid certificate is provided
     *
     * @param info {@link WsEndpointInfo}
     * @return {@link WsEndpointInfo}
     * @throws InvalidPacketException if the exception occurred during fetching of certificate from remote server.
     */
    private WsEndpointInfo extractAndPopulateCertificateInfo(WsEndpointInfo info)
            throws InvalidPacketException, CertificateManagementException, ServerBusyException {
        String url = info.getUrl().toLowerCase().replaceFirst("wss", "https");
        try {
            // The supplied certificate string, which may be blank, is passed along to the fetch as
            // well as to the matching step below.
            Certificate[] fetchedCertificates = manageCertificate.fetchCertificate(new URL(url),
                    info.getCertificate());
            // A supplied certificate must match one in the fetched chain; getMatchingCertificate
            // decides which, using the host name.
            if (!StringUtils.isBlank(info.getCertificate())) {
                // verifying supplied certificate if any
                Certificate providedCertificate = manageCertificate.stringToCert(info.getCertificate());
                Certificate returnedCertificate = manageCertificate.getMatchingCertificate(fetchedCertificates,
                        providedCertificate, info.getHostName());
                // Replaces the caller's certificate text with the Base64 of the matched
                // certificate's encoded form. The same info object is changed and returned.
                info.setCertificate(DatatypeConverter.printBase64Binary(returnedCertificate.getEncoded()));
            } else {
                // With no supplied certificate, the first certificate of the fetched chain is
                // encoded and attached.
                info.setCertificate(DatatypeConverter.printBase64Binary(fetchedCertificates[0].getEncoded()));
            }
        } catch (MalformedURLException e) {
            LOGGER.error(e.getMessage());
            throw new InvalidPacketException(new LocalizableMessage("config.error.MalformedUrl", new String[] { url }));
        } catch (CertificateEncodingException e) {
            LOGGER.error("Certificate handling failed", e);
            // Encoding failures get their own error code, while CertificateManagementException
            // from the manager passes through unchanged below.
            throw new CertificateManagementException(130);
        } catch (CertificateManagementException e) {
            LOGGER.error("Certificate handling failed", e);
            throw e;
        }
        return info;
    }

    /**
     * Method to get the response from HTTP connection
     *
     * @param connection HttpsURLConnection
     * @return the response in string form
     * @throws NBException the NB exception
     */
    private String getHttpConnectionResponse(HttpsURLConnection connection) throws NBException {
        String responseLine;
        BufferedReader reader = null;
        StringBuilder responseReceived;
        try {
            // Every setting here must be applied before getResponseCode, which sends the request.
            // Settings made after the connection opens would throw IllegalStateException.
            connection.setRequestMethod(HttpMethod.GET.toString());
            connection.setRequestProperty("Content-Type", "application/json");
            // Allows 30 seconds to connect and 60 seconds per read; exceeding either surfaces as
            // SocketTimeoutException.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(60000);
            connection.setDoOutput(true);
            // Statuses 200 to 299 read the normal input stream. Anything else reads the error
            // stream, and its body is returned in the same way.
            if (200 <= connection.getResponseCode()
                    && connection.getResponseCode() < 300) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                        Charset.forName("UTF-8")));
                responseReceived = new StringBuilder();
                // Lines are joined without separators, which is enough for JSON but drops the line
                // breaks.
                while ((responseLine = reader.readLine()) != null) {
                    responseReceived.append(responseLine);
                }
            } else {
                reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(),
                        Charset.forName("UTF-8")));
                responseReceived = new StringBuilder();
                while ((responseLine = reader.readLine()) != null) {
                    responseReceived.append(responseLine);
                }
            }
        } catch (SocketTimeoutException | SocketException e) {
            // Timeouts and socket errors map to ServerBusyException(8611). Every other failure
            // maps to NBConnectionException with the original message.
            LOGGER.error("ERROR - External http connection has timed out. ");
            throw new ServerBusyException(8611);
        } catch (Exception e) {
            LOGGER.error("Unable to connect", e);
            throw new NBConnectionException(e.getMessage());
        } finally {
            // Closes the reader and disconnects on every path. A close failure is only logged, so
            // it never hides the result or the original exception.
            try {
                if (reader != null) {
                    reader.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (IOException e) {
                LOGGER.error("Unable to close reader", e);
            }
        }

        // Reached only when one of the branches above filled responseReceived; every failure path
        // throws before this point.
        return responseReceived.toString();
    }

}
