/*
 * Manages the PAF service host: it validates and stores the configured host in the global settings
 * repository, stops and restarts the local service through MBean commands, and answers state
 * notifications from the running service. A save runs in a fixed order: validate the request, stop
 * whatever host is stored now, then overwrite or delete the stored host and start the new one.
 * Each start issues a fresh shared PAF key, and each ONLINE notification must present that key
 * before it gets a fresh auth token. The key lives in a static field behind its own lock, while
 * the port, certificate and token are per-instance fields set by notifications.
 */
package com.cyvira.config.paf.service;

import com.cyvira.common.threadpool.NamedExecutors;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.exception.InconsistentStateException;
import com.cyvira.config.iscsisetting.domain.GlobalSettings;
import com.cyvira.config.iscsisetting.repository.GlobalSettingRepository;
import com.cyvira.config.mediaserver.dao.MediaServerDao;
import com.cyvira.config.paf.dto.PafServiceRegistrationRequestDto;
import com.cyvira.config.paf.utility.PafNotificationService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.paf.service.PafManagementClientService;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paf.infra.dto.PafNotifyStateRequestDto;
import com.cyvira.paf.infra.dto.PafNotifyStateResponseDto;
import com.cyvira.paf.infra.service.PafMBeanServerService;

import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestClientException;

@Service
public class PafManagementService implements PafManagementClientService {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(PafManagementService.class);
    
    public static final String REQUIRED_ID = "1";
    static final String DISABLE_PAF_SERVICE_STRING = "";
    private static final Object PAF_KEY_SYNC = new Object();
    private static final int TIME_TO_WAIT_FOR_PAF_TO_STOP = 5000;
    private static final int NUMBER_OF_TIMES_TO_RECHECK_PAF = 60;
    static final String TOMCAT_STOPPED_STATE = "STOPPED";
    /**
     * Starts from the PAF_KEY system property read when the class loads; startPafService later
     * replaces it with a new random key and, for a local host, writes that key back into the same
     * property.
     */
    private static String pafKey = System.getProperty("PAF_KEY");
    /**
     * Set only by updatePafState through setPafServiceHostInfo; stays null until the first
     * notification arrives.
     */
    private String pafServiceCert;
    private Integer pafServiceHostPort;

    public static final String DEFAULT_PAF_HOST_VALUE = "localhost";
    public static final String PAF_HOST_FIELD_IN_REPO = "PAF_HOST";
    static final String PAF_HOST_DESC = "Configuration for the host the NBUICS service should run on.";

    private final GlobalSettingRepository globalSettingRepository;
    /**
     * Holds the latest token issued to an ONLINE notification; each new one replaces the last, so
     * validatePafAuthToken accepts only the newest.
     */
    private String pafAuthToken;
    /**
     * Delay in milliseconds between state checks in isPafStarted; it is read on each wait, so a
     * change takes effect on the next sleep.
     */
    static int timeToWaitForPafToStart = 5000;
    private static final String TOMCAT_START_STATE = "STARTED";
    private final MediaServerDao mediaDao;
    private final PafMBeanServerService mBeanService;
    private final PafNotificationService notificationService;
    private final PafTomcatFileService tomcatFileService;

    @Autowired
    public PafManagementService(final MediaServerDao inputMediaDao,
            final GlobalSettingRepository inputRepository, final PafMBeanServerService pafMBeanServerService,
            final PafTomcatFileService pafTomcatFileService, final PafNotificationService notificationService) {
        this.mediaDao = inputMediaDao;
        this.globalSettingRepository = inputRepository;
        this.mBeanService = pafMBeanServerService;
        this.tomcatFileService = pafTomcatFileService;
        this.notificationService = notificationService;
    }

    /**
     * Synchronized on the instance, so two registrations cannot run their stop, save and start
     * steps interleaved, and none can overlap updatePafState.
     */
    public synchronized void savePafHost(final String id, final PafServiceRegistrationRequestDto registrationRequest)
            throws BadRequestException, InconsistentStateException, IOException {
        
        // Validation runs before the stop, so a rejected request leaves the current service
        // running.
        validatePafServiceRegistrationRequest(id, registrationRequest);

        //Gracefully stop any prior PAF service.
        stopPafService();

        // When no setting exists yet, a new unsaved entity is built with the fixed name and
        // description; only the save path persists it.
        GlobalSettings pafHostSetting = globalSettingRepository.findByName(PAF_HOST_FIELD_IN_REPO);
        if (pafHostSetting == null) {
            pafHostSetting = new GlobalSettings();
            pafHostSetting.setName(PAF_HOST_FIELD_IN_REPO);
            pafHostSetting.setDescription(PAF_HOST_DESC);
        }

        String newPafHost = registrationRequest.getHostname();

        // incoming request to disable PAF
        if (DISABLE_PAF_SERVICE_STRING.equals(newPafHost)) {
            // A hostname equal to DISABLE_PAF_SERVICE_STRING removes the stored host and returns
            // without starting anything, so the service stays stopped.
            LOGGER.debug("deleting NBUICS service host");
            globalSettingRepository.delete(pafHostSetting);
            return;
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("saving NBUICS service host: " + newPafHost);
            }

            pafHostSetting.setConfigData(newPafHost);
            globalSettingRepository.save(pafHostSetting);
            // The start comes after the save because startPafService calls isPafEnabled, which
            // reads the repository and must see the new host.
            startPafService(newPafHost);
        }
    }

    /**
     * Get the hostname on which the NBUICS service is configured
     *
     * @return The NBUICS service host if configured, null otherwise.
     */
    public String getPafHost() {
        GlobalSettings pafHostSetting = globalSettingRepository.findByName(PAF_HOST_FIELD_IN_REPO);
        return pafHostSetting == null ? null : pafHostSetting.getConfigData();
    }

    /**
     * Check if NBUICS service is enabled
     *
     * @return true if host is configured, false otherwise
     */
    public boolean isPafEnabled() {
        String pafHost = getPafHost();
        // A stored value that is an empty string counts as disabled, the same as no setting at
        // all.
        return pafHost != null && !"".equals(pafHost);
    }

    /**
     * Validates the REST request to enable PAF.
     *
     * @param id the id of the NBUICS host
     * @param requestDto the HTTP request DTO
     * @throws BadRequestException indicates bad request
     */
    void validatePafServiceRegistrationRequest(final String id, final PafServiceRegistrationRequestDto requestDto)
            throws BadRequestException {
        
        // Only the id REQUIRED_ID is accepted; any other id, including null, is rejected before
        // the hostname is looked at.
        if (!REQUIRED_ID.equals(id)) {
            throw new BadRequestException(new LocalizableMessage("config.paf.registration.id.invalid"));
        }
        String hostname = requestDto.getHostname();
        // The disable marker skips all hostname checks. Any other value, including null, goes to
        // validateHostname, and only non-local names get the remote version check.
        if (!DISABLE_PAF_SERVICE_STRING.equals(hostname)) {
            validateHostname(hostname);
            if (!isLocalServer(hostname)) {
                validateRemoteServer(hostname);
            }
        }
    }

    private void validateHostname(final String hostname) throws BadRequestException {
        if (hostname == null) {
            throw new BadRequestException(new LocalizableMessage("config.paf.registration.hostname.missing"));
        }
        // A blank hostname is rejected; any other value goes on to the local or remote checks
        // after this one.
        if (hostname.trim().isEmpty()) {
            throw new BadRequestException(new LocalizableMessage("config.paf.registration.hostname.invalid", new String[] {hostname}));
        }
    }
    
    /**
     * Both versions are fetched before either is checked, so a failure to read the local server
     * version is reported even when the remote host would also fail.
     */
    private void validateRemoteServer(final String hostname) throws BadRequestException {

        // get remote media server version
        int mediaServerVersion;
        try {
            mediaServerVersion = mediaDao.fetchMachineNbuVersionInfo(hostname, 1);
        } catch (NBException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new BadRequestException(new LocalizableMessage("config.paf.registration.indeterminate.media.server",
                new String[] {hostname}));
        }

        // get local master server version
        int masterServerVersion;
        try {
            masterServerVersion = mediaDao.fetchMachineNbuVersionInfo(Utilities.getLocalServerFqdn(), 3);
        } catch (NBException e) {
            LOGGER.error(e.getLocalizedMessage(), e);
            throw new BadRequestException(
                new LocalizableMessage("config.paf.registration.master.server.version"));
        }

        // A remote version of 0 is taken to mean the host is not a media server, and the request
        // is rejected.
        if (mediaServerVersion == 0) {
            // we have a problem.. not a media server
            throw new BadRequestException(new LocalizableMessage("config.paf.registration.not.media.server",
                new String[] {hostname}));
        }

        // The versions must match exactly; for example remote 9 with local 10 is rejected, and
        // both numbers go into the message.
        if (mediaServerVersion != masterServerVersion) {
            throw new BadRequestException(new LocalizableMessage("config.paf.registration.version.mismatch",
                new String[] {Integer.toString(mediaServerVersion), Integer.toString(masterServerVersion)}));
        }
    }

    /**
     * Matching ignores case, so "LOCALHOST" or the local FQDN in any case counts as local; a short
     * name that differs from the FQDN is treated as remote.
     */
    private boolean isLocalServer(final String hostname) {
        return DEFAULT_PAF_HOST_VALUE.equalsIgnoreCase(hostname) ||
            Utilities.getLocalServerFqdn().equalsIgnoreCase(hostname);
    }

    /**
     * Returns false when no host is configured, so "not configured" is never reported as remote.
     */
    public boolean isPafRemoteServer() {
        String pafHostName = getPafHost();
        if (pafHostName == null || "".equals(pafHostName)) {
            return false;
        }
        return !isLocalServer(pafHostName);
    }

    /**
     * Sets the shared PAF key.
     * @param pafKy the PAF key
     */
    static void setPafKey(final String pafKy) {
        // The key is static and guarded by PAF_KEY_SYNC rather than the instance lock, so it can
        // be read from the static getter without an instance.
        synchronized (PAF_KEY_SYNC) {
            pafKey = pafKy;
        }
    }

    /**
     * Returns the shared PAF key.
     *
     * @return the NBUICS key
     */
    public static String getPafKey() {
        synchronized (PAF_KEY_SYNC) {
            return pafKey;
        }
    }

    
    
    /**
     * Returns the host id and, when the service is online, a new auth token
     */
    public synchronized PafNotifyStateResponseDto updatePafState(final PafNotifyStateRequestDto notifyStateRequest)
            throws BadRequestException {
        
        // The key is checked before any other field, so a request with a missing or wrong key is
        // rejected without its hostname or state being validated.
        String incomingPafKey = notifyStateRequest.getPafKey();
        if (incomingPafKey == null || !incomingPafKey.equals(getPafKey())) {
            LOGGER.debug("incoming NBUICS key does not exist or does not match configured NBUICS key.");
            throw new BadRequestException(new LocalizableMessage("config.paf.notifystate.invalid.pafkey",
                new String[] {incomingPafKey}));
        }

        validatePafNotifyStateRequest(notifyStateRequest);

        String hostname = notifyStateRequest.getHostname();
        String pafServiceCert = notifyStateRequest.getPafServiceCert();
        // Reads the stored host from the repository on each call, so a host saved by savePafHost
        // takes effect for the next notification.
        String currentPafHostname = getPafHost();
        if (currentPafHostname == null) {
            LOGGER.debug("updatePafState() NBUICS service host is not configured.");
            throw new BadRequestException(new LocalizableMessage("config.paf.notifystate.pafnotconfigured"));
        }

        // incoming hostname does not match configured hostname
        if (!hostname.equals(currentPafHostname)) {
            LOGGER.debug("incoming NBUICS service hostname does not match configured NBUICS service host.");
            throw new BadRequestException(new LocalizableMessage("config.paf.notifystate.invalid.hostname",
                new String[] {hostname, currentPafHostname}));
        }

        PafNotifyStateResponseDto responseDto = new PafNotifyStateResponseDto();
        responseDto.setId(hostname);

        PafNotifyStateRequestDto.NotifyState newPafState = notifyStateRequest.getPafState();
        Integer pafPort = notifyStateRequest.getPort();

        // ONLINE records the port and certificate and issues a new token, which invalidates the
        // previous one. Any other state that passed validation (OFFLINE) clears the port to null
        // and the certificate, and leaves the token as it is.
        if (newPafState == PafNotifyStateRequestDto.NotifyState.ONLINE) {
            setPafServiceHostInfo(hostname, pafPort, pafServiceCert);
            
            String pafAuthToken = generatePafAuthToken();
            setPafAuthToken(pafAuthToken);
            responseDto.setPafAuthToken(pafAuthToken);
            
        } else {
            setPafServiceHostInfo("", null, "");
        }

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("NBUICS service state updated: " + hostname + "/" + pafPort + "/" + newPafState);
        }

        return responseDto;
    }

    /**
     * Set the PAF auth token
     *
     * @param inputToken the new auth token
     */
    void setPafAuthToken(final String inputToken) {
        pafAuthToken = inputToken;
    }

    public String getPafAuthToken() {
        return pafAuthToken;
    }
    
    /**
     * A null stored token never validates, so no token is accepted until an ONLINE notification
     * has been processed.
     */
    public boolean validatePafAuthToken(final String tokenToValidate)
    {
        boolean valid;
        
        if (pafAuthToken != null && pafAuthToken.equals(tokenToValidate))
        {
            valid = true;
        }
        else
        {
            valid = false;
        }
        return valid;
    }

    /**
     * The hostname is only logged; only the port and certificate are stored.
     */
    private void setPafServiceHostInfo(final String hostname, final Integer port, final String pafServiceCert) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Setting NBUICS service host to " + hostname + ":" + port);
        }
        
        setPafServiceHostPort(port);
        setPafServiceCert(pafServiceCert);
    }

    /**
     * Validate the PAF DTO request
     *
     * @param requestDto the DTO
     * @throws BadRequestException the HTTP response indicating the bad request
     */
    void validatePafNotifyStateRequest(final PafNotifyStateRequestDto requestDto) throws BadRequestException {

        String hostname = requestDto.getHostname();
        
        // Reuses the registration hostname rule: null or blank is rejected. There is no disable
        // marker exception here.
        validateHostname(hostname);

        // incoming state is online but port is invalid
        if (requestDto.getPafState() == PafNotifyStateRequestDto.NotifyState.ONLINE && (requestDto.getPort() == null
                || requestDto.getPort() <= 0 || requestDto.getPort() > 65535)) {
            // Port must be 1 to 65535 only when the state is ONLINE, so 0 or 65536 fails and 8443
            // passes; an OFFLINE request may carry a null port.
            throw new BadRequestException(new LocalizableMessage("config.paf.notifystate.port.invalid"));
        }

        // incoming state is not ONLINE or OFFLINE
        if (requestDto.getPafState() != PafNotifyStateRequestDto.NotifyState.ONLINE
                && requestDto.getPafState() != PafNotifyStateRequestDto.NotifyState.OFFLINE) {

            // A null state skips the ONLINE port check above and is rejected here, reported as the
            // text "null".
            String invalidState = requestDto.getPafState() == null ? "null" : requestDto.getPafState().name();

            throw new BadRequestException(new LocalizableMessage("config.paf.notifystate.id.invalid",
                new String[] {invalidState}));
        }
    }

    private void setPafServiceCert(final String pafServiceCert) {
        this.pafServiceCert = pafServiceCert;
    }

    /**
     * Retrieve the NBUICS service certificate value.
     *
     * @return The NBUICS service certificate, or null if it has not been set
     */
    public synchronized String getPafServiceCert() {
        return pafServiceCert;
    }

    public Integer getPafServiceHostPort() {
        return pafServiceHostPort;
    }

    private void setPafServiceHostPort(final Integer pafServiceHostPort) {
        this.pafServiceHostPort = pafServiceHostPort;
    }

    /**
     * The key and the auth token are both random UUID strings from separate generators, so a token
     * never equals the key except by chance.
     */
    private String generatePafKey() {
        UUID randomUUID = UUID.randomUUID();
        return randomUUID.toString();
    }

    private String generatePafAuthToken() {
        UUID randomUUID = UUID.randomUUID();
        return randomUUID.toString();
    }
    
    /**
     * Stops the NBUICS service if it is configured on the local server and disables it.
     * @throws BadRequestException thrown when there's a problem to stop the NBUICS service.
     */
    private synchronized void stopPafService() throws BadRequestException, IOException {

        // Only a local host is actually stopped and has its service files disabled; for a remote
        // host this method only logs. With no host stored it does nothing.
        String pafServiceHost = getPafHost();
        if (pafServiceHost != null) {
            if (isLocalServer(pafServiceHost)) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("stopping NBUICS service webapp on primary server: " + pafServiceHost);
                }
                // The service is confirmed stopped before disablePafPrimaryService runs; if the
                // wait throws, the files stay enabled.
                stopTomcatPafServiceVerifiedStoppedOrNonexistent();
                tomcatFileService.disablePafPrimaryService();
            } else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("stopping NBUICS service on media server: " + pafServiceHost);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("stopped NBUICS service web app: " + pafServiceHost);
            }
        } else {
            LOGGER.debug("stopPafService() called, but NBUICS is not configured!");
        }
    }

    private void stopTomcatPafServiceVerifiedStoppedOrNonexistent() throws BadRequestException {
        
        // STOP is sent first, and the state is read afterwards to decide whether there is anything
        // to wait for.
        executeLocalPafAppCommand(PAFCOMMAND.STOP);

        // Check when tomcat service is stopped
        String mBeanState = findPafServiceState();
        // A null state or "NOT AVAILABLE" means there is no service to wait on, so the method
        // returns as a successful stop.
        if (mBeanState == null || "NOT AVAILABLE".equals(mBeanState)) {
            LOGGER.warn("Received request to stop NBUICS service when it is not available.");
            return;
        }

        int waitCounter = 0;
        // The counter is incremented before each sleep and the 60th check throws without sleeping,
        // so the wait lasts at most 59 pauses of 5000 ms, about 295 seconds.
        while (!TOMCAT_STOPPED_STATE.equals(mBeanState)) {
            if (++waitCounter == NUMBER_OF_TIMES_TO_RECHECK_PAF) {
                LOGGER.error("Unable to stop NBUICS service");
                throw new BadRequestException("Unable to stop NBUICS service on primary server.");
            }
            
            try {
                Thread.sleep(TIME_TO_WAIT_FOR_PAF_TO_STOP);
            } catch (InterruptedException ie) {
                LOGGER.error("Thread interrupted while stopping NBUICS service", ie);
                Thread.currentThread().interrupt();
                // The interrupt flag is restored before the unchecked exception, so callers up the
                // stack can still see the interrupt.
                throw new RuntimeException("Unable to stop NBUICS service on primary server.");
            }
            mBeanState = findPafServiceState();
        }
    }

    /**
     * Generates a new PAF key and starts the NBUICS service if it is configured on the local server
     * @param pafServiceHost NBUICS service host name
     * @throws BadRequestException raised by the service start
     * @throws InconsistentStateException raised by the service start
     */
    private synchronized void startPafService(final String pafServiceHost)
            throws BadRequestException, InconsistentStateException {

        // A new key is generated on every start, for local and remote hosts alike, so any key
        // issued before stops matching in updatePafState.
        setPafKey(generatePafKey());
        
        if (pafServiceHost != null) {
            if (isLocalServer(pafServiceHost)) {
                tomcatFileService.enablePafPrimaryService();
                // The key is mirrored into the PAF_KEY system property before START is sent, so it
                // is already in place when the service starts.
                System.setProperty("PAF_KEY", getPafKey());

                executeLocalPafAppCommand(PAFCOMMAND.START);
                String mBeanState = findPafServiceState();
                
                // isPafStarted can block for up to 59 pauses of timeToWaitForPafToStart while it
                // polls the MBean state; the outcome decides whether notifications are sent or
                // only a debug line is logged.
                if (isPafEnabled() && !isPafStarted(mBeanState)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("starting NBUICS service webapp on primary server: " + pafServiceHost);
                    }
                    
                    // The notifications run on their own single-thread executor, so this
                    // synchronized method does not wait for them. shutdown() lets the queued task
                    // finish and then lets the thread end.
                    ExecutorService executorService = NamedExecutors.newSingleThreadExecutor("nbacs-service-notification");
                    try {
                        executorService.execute(notificationService::createAndSendNotifications);
                    } finally {
                        executorService.shutdown();
                    }
                } else if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug(
                            "Did not try to start NBUICS because enabled:" + isPafEnabled() + " already started:" +
                                    isPafStarted(mBeanState));
                }

            } else if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("starting NBUICS service on media server: " + pafServiceHost);
            }
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("started NBUICS service web app: " + pafServiceHost);
            }
        } else {
            LOGGER.debug("startPafService() called, but NBUICS is not configured!");
        }
    }

    /**
     * Waits until the NBUICS service reports the started state or the retries run out.
     * 
     * @param mBeanState the last known MBean state of the service
     * @return true if the service is started
     */
    private boolean isPafStarted(String mBeanState) {
        String who = "isPafStarted(): ";
        int waitCounter = 0;
        // The state passed in is checked first without any delay, so a service that is already
        // started returns at once.
        while (!TOMCAT_START_STATE.equals(mBeanState)) {
            // On the 60th check the loop breaks without sleeping, so the result is false after at
            // most 59 pauses.
            if (++waitCounter == NUMBER_OF_TIMES_TO_RECHECK_PAF) {
                LOGGER.error(who + "service cannot be started.");
                break;
            }
            try {
                Thread.sleep(timeToWaitForPafToStart);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                LOGGER.error(who + "Thread interrupted while checking to see if the NBUICS service was started", ie);
            }
            mBeanState = findPafServiceState();
        }
        // The result is based on the last state read, so it is false both when the retries run out
        // and when the loop ends after an interrupt has left the state not started.
        return TOMCAT_START_STATE.equals(mBeanState);
    }

    /**
     * Stops the NBUICS service if configured on this server during shutdown.
     * Called before the context is destroyed.
     */
    @PreDestroy
    void shutdownPaf() {
        
        // Runs when the bean is destroyed. For a local host it only sends STOP; it neither waits
        // for the stopped state nor disables the service files.
        String pafServiceHost = getPafHost();
        if (pafServiceHost != null) {
            try {
                if (isLocalServer(pafServiceHost)) {
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("stopping NBUICS service webapp on primary server: " + pafServiceHost);
                    }
                    executeLocalPafAppCommand(PAFCOMMAND.STOP);
                } else if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("stopping NBUICS service on media server: " + pafServiceHost);
                }
            } catch (RestClientException e) {
                LOGGER.error("NBUICS service shutdown command failed.", e);
            }
        } else {
            LOGGER.debug("shutdownPaf() called, but NBUICS is not configured!");
        }
    }

    private String findPafServiceState() {
        return mBeanService.findPafMBeanState();
    }

    /**
     * The elapsed time is logged in the finally block, so it is recorded even when the MBean
     * invocation throws.
     */
    private void executeLocalPafAppCommand(final PAFCOMMAND cmd){
        long startTime = System.currentTimeMillis();
        try{
            // Each supplier builds a new array per call; both commands pass empty parameter and
            // signature arrays, so the MBean operation is invoked with no arguments.
            mBeanService.invokePafMBean(cmd.getCommandString(), cmd.getParams().get(), cmd.getSignature().get());
        } finally {
            if(LOGGER.isDebugEnabled()) {
                long endTime = System.currentTimeMillis();
                LOGGER.debug("invoking '" + cmd.getCommandString() 
                    + "' jmx command took: " + (endTime - startTime) + " ms.");
            }
        }
    }

    /**
     * Each constant pairs the MBean operation name with suppliers for its signature and
     * parameters; the constructor takes the signature supplier before the parameter supplier.
     */
    private enum PAFCOMMAND {
        START("start", () ->  new String[]{  }, () -> new String[] {   }),
        STOP("stop", () -> new String[] { }, () -> new String[]{ });

        private final String command;
        private final Supplier<String[]> signature;
        private final Supplier<String[]> params;

        PAFCOMMAND(final String inputCommand, final Supplier<String[]> sig,
            final Supplier<String[]> pars) {

            this.command = inputCommand;
            this.signature = sig;
            this.params = pars;
        }

        String getCommandString() {
            return command;
        }

        Supplier<String[]> getSignature() {
            return signature;
        }

        Supplier<String[]> getParams() {
            return params;
        }
        
    }
    
}
