/*
 * Runs RHV discovery for one server at a time and prepares the periodic events that schedule it.
 * startDiscovery builds an ordered host queue and passes a DiscoveryWork to doWork, which tries
 * hosts in turn, writing a RUNNING or FAILED row to the discovery repository and sending a
 * notification for each attempt, then records the final outcome. getEventsToRegister and
 * createDefaultEventWithDelayFor give events an initial delay so the next run falls one discovery
 * period after the last recorded start. The replaceable clock is read only by that delay
 * calculation.
 */
package com.cyvira.discovery.rhv.autodiscovery;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.Utilities;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.discovery.notification.NotificationHelperService;
import com.cyvira.discovery.repository.DiscoveryRepository;
import com.cyvira.discovery.repository.DiscoveryRepositoryHelper;
import com.cyvira.discovery.rhv.RhvDiscoveryConstants;
import com.cyvira.discovery.rhv.model.RhvWorkloadSpecificData;
import com.cyvira.discovery.rhv.service.RhvDiscoveryServiceHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.io.IOException;
import java.time.Clock;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RhvDiscoveryWorker {

    private final RhvDiscoveryServiceHelper serviceHelper;
    private final DiscoveryRepositoryHelper discoveryRepositoryHelper;
    private final DiscoveryRepository discoveryRepository;
    private final NotificationHelperService notificationHelperService;

    /**
     * Not final so setClock can replace it; computeAndAddDelay is the only reader, and doWork does
     * not use it.
     */
    private Clock clock;

    private static final ILogger LOGGER = LoggerFactory.getLogger(RhvDiscoveryWorker.class);

    @Autowired
    RhvDiscoveryWorker(RhvDiscoveryServiceHelper serviceHelper,
                       DiscoveryRepository discoveryRepository,
                       NotificationHelperService notificationHelperService) {
        this.serviceHelper = serviceHelper;
        this.discoveryRepository = discoveryRepository;
        this.notificationHelperService = notificationHelperService;
        // The helper is built here from the injected repository, so helper writes and direct
        // repository reads use the same instance.
        this.discoveryRepositoryHelper = new DiscoveryRepositoryHelper(this.discoveryRepository);
        this.clock = Clock.systemUTC();
    }

    /**
     * Affects only the "now" used by computeAndAddDelay; recorded discovery times are unaffected.
     */
    void setClock(Clock clock) {
        this.clock = clock;
    }

    // starts discovery for the event's server.
    // if the event carries no hosts to try, the host of the last successful discovery is tried first,
    // followed by the ordered access hosts.
    void startDiscovery(RhvEvent event) throws NBException {
        String who = ":RhvDiscoveryWorker::startDiscovery():[" + event.getEventId() + "] - ";

        // A LinkedHashSet keeps insertion order and drops duplicates, so a preferred host that is
        // also an access host is tried once, first: preferred "b" with access hosts [a, b, c]
        // gives [b, a, c].
        LinkedHashSet<String> hostsToTrySet = new LinkedHashSet<>();
        DiscoveryWork work;
        if (Objects.isNull(event.getHostsToTry()) || event.getHostsToTry().isEmpty()) {
            LOGGER.info(who + "Adding hosts to try.");
            Optional<String> preferredDiscoveryHost = this.getPreferredDiscoveryHost(event);
            preferredDiscoveryHost.ifPresent(hostsToTrySet::add);

            hostsToTrySet.addAll(this.serviceHelper.getOrderedListOfAccessHost());
            work = new DiscoveryWork(event, new LinkedList<>(hostsToTrySet));
        } else {
            LOGGER.info(who + "Not adding hosts to try.");
            work = new DiscoveryWork(event);
        }
        LOGGER.info(who + "Starting discovery for server: " + event.getServerName()
                + " with discovery hosts in order: " + work.getHostsToTry());
        this.doWork(work);
    }

    /**
     * Looks up the entry keyed by server name, RHV workload type and VM type string. It returns
     * the stored discovery host only when that entry's last status is SUCCESS. A missing entry,
     * any other status, or JSON that Jackson cannot parse gives empty, and startDiscovery then
     * uses only the access-host order.
     */
    Optional<String> getPreferredDiscoveryHost(RhvEvent event) {
        String who = ":RhvDiscoveryWorker::getPreferredDiscoveryHost():[" + event.getEventId() + "] - ";
        ObjectMapper mapper = new ObjectMapper();
        try {
            Optional<DiscoveryServerEntity> discoveryServerEntity =
                    this.discoveryRepository.findById(
                            new DiscoveryServerId(event.getServerName(),
                                    RhvDiscoveryConstants.RHV_WORKLOAD_TYPE, event.getVmType().getVmTypeString()));

            if (discoveryServerEntity.isPresent() &&
                    discoveryServerEntity.get().getDiscoveryStatus().equals(DiscoveryStatus.SUCCESS)) {
                RhvWorkloadSpecificData data = mapper.readValue(
                        discoveryServerEntity.get().getWorkloadSpecificData(), RhvWorkloadSpecificData.class);
                LOGGER.info(who + "Found previous successful discovery using discovery host:" +
                        " " + data.getDiscoveryHost());
                return Optional.of(data.getDiscoveryHost());
            }
        } catch (IOException e) {
            // The parse failure is logged and swallowed so discovery still proceeds.
            LOGGER.warn(who + "Couldn't read workload specific data. Will continue discovery with default order.", e);
        }
        return Optional.empty();
    }

    /**
     * Consumes the work's host queue until one host succeeds, the queue is empty, or the thread is
     * interrupted. A DiscoveryFailedException moves on to the next host. IO, asset-post, DAO and
     * JWT errors record FAILED and then throw NBException, skipping the remaining hosts and the
     * final record. For example, with hosts [a, b, c], if a fails and b succeeds, the attempts are
     * numbered 1 and 2, and the final SUCCESS notification names b with count 2.
     */
    void doWork(DiscoveryWork work) throws NBException {
        Objects.requireNonNull(work, "discovery work must not be null");
        String who = ":RhvDiscoveryWorker::doWork():[" + work.getId() + "] - ";

        // For notification
        String discoveryHost = Utilities.getLocalServerFqdn();
        // Starts false, so an empty queue or an interrupt before any attempt is recorded as
        // FAILED.
        boolean isDiscoverySuccessful = false;
        // Incremented only after a DiscoveryFailedException, so the final notification carries the
        // number of the last attempt made.
        int attemptCount = 1;

        LOGGER.info(who + "Doing work for: " + work.getServerName() + " using " + work.getHostsToTry());
        DiscoveryServerId discoveryId = new DiscoveryServerId(work.getServerName(),
                RhvDiscoveryConstants.RHV_WORKLOAD_TYPE, work.getVmType().getVmTypeString());

        boolean stopDiscovery = false;

        // The interrupt check is made only between attempts; a running performDiscovery call is
        // not cut short by it.
        while (!work.getHostsToTry().isEmpty() && !stopDiscovery && !Thread.currentThread().isInterrupted()) {
            // remove() takes the head and drops it from the work's queue, so hosts already tried
            // are not retried.
            discoveryHost = work.getHostsToTry().remove();

            // Built from the host being tried and the discovery frequency, and stored with both
            // the RUNNING and any FAILED row written for this attempt.
            String workloadSpecificData = this.serviceHelper.createWorkloadSpecificData(
                    discoveryHost, this.getDiscoveryFrequencySeconds());
            try {

                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                // RUNNING is written before performDiscovery, so the repository shows an
                // in-progress attempt while discovery runs.
                this.discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData,
                        attemptCount, DiscoveryStatus.RUNNING);

                // Sending in running status
                this.notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.RUNNING, attemptCount, work.isAutoTriggered(), null);

                this.serviceHelper.performDiscovery(work.getServerName(), discoveryHost, work.getVmType());
                isDiscoverySuccessful = true;
                // Stops the loop after the first success, leaving any remaining hosts unused.
                stopDiscovery = true;

            } catch (DiscoveryFailedException e) {
                LOGGER.error(who + "Discovery failed with discovery host: " + discoveryHost + ". ", e);
                // Keeps a record of the failed host before the loop moves on to the next one.
                work.getTriedHosts().add(discoveryHost);
                isDiscoverySuccessful = false;

                // Sending in failed status
                this.discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData,
                        attemptCount, DiscoveryStatus.FAILED);

                this.notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), null);

                attemptCount++;

            } catch (IOException | AssetPostFailedException | NBDaoException | JwtException e) {

                // These errors abort the whole run rather than trying another host, and the
                // exception is passed on to the notification.
                LOGGER.error(who + "Error occured while posting data to AssetDB.", e);

                this.discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData,
                        attemptCount, DiscoveryStatus.FAILED);

                // Sending in failed status
                this.notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), e);

                // Rethrowing the error for assetDB failure
                throw new NBException(e);
            }
        }

        try {
            // The final record uses the last host dequeued, or the local FQDN if none was. Its
            // status is SUCCESS only if the last attempt succeeded, so an empty queue or an
            // interrupt before any attempt ends as FAILED.
            String workloadSpecificData = this.serviceHelper.createWorkloadSpecificData(
                    discoveryHost, this.getDiscoveryFrequencySeconds());
            LOGGER.error(who + "Record discovery finished in DB: " + work.getServerName());

            this.discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                    isDiscoverySuccessful ? DiscoveryStatus.SUCCESS : DiscoveryStatus.FAILED, workloadSpecificData);

            // Sending in success/failed status
            this.notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                    isDiscoverySuccessful ? DiscoveryStatus.SUCCESS : DiscoveryStatus.FAILED, attemptCount,
                    work.isAutoTriggered(), null);

        } catch (NotInDatabaseException e) {
            // Only logged, so the caller sees a normal return even though the final status was not
            // stored.
            LOGGER.error(who + "Failed to update discoveryDB. ", e);
        }
    }

    /**
     * Returns every create event from the helper; only events whose server already has an RHV
     * entry get an initial delay. The map is keyed by server name alone, so if two entries share a
     * name with different VM types, the later one in the list wins.
     */
    List<Event> getEventsToRegister() {
        // Fetch create events to register
        List<RhvEvent> events = this.serviceHelper.getCreateEventsToRegister();
        List<Event> toReturn = new ArrayList<>();
        // fetch all discovered servers
        List<DiscoveryServerEntity> allServers =
                this.discoveryRepository.findAllById_WorkloadType(RhvDiscoveryConstants.RHV_WORKLOAD_TYPE);

        // build a map from server name to server entities
        HashMap<String, DiscoveryServerEntity> nameEntityMap = new HashMap<>();
        allServers.forEach(s -> nameEntityMap.put(s.getId().getServerName(), s));

        // compute delay for each server based on map and get event to register at system startup
        events.forEach(event -> {
            try {
                DiscoveryServerEntity serverEntity = nameEntityMap.get(event.getServerName());
                if (!Objects.isNull(serverEntity)) {
                    this.computeAndAddDelay(event, serverEntity.getDiscoveryStartTime());
                }
            } catch (Exception ex) {
                // Any exception from the delay calculation is only logged, and the finally block
                // still adds the event without a delay.
                LOGGER.info("Registering event with no initial delay: " + event, ex);
            } finally {
                toReturn.add(event);
            }
        });
        return toReturn;
    }

    /**
     * The delay is next start minus now, where next start is the last start plus the frequency,
     * clamped at zero. With a frequency of 3600 s, a last start of 10:00 and now at 10:20, the
     * delay is 2,400,000 ms, which becomes 2400 if the trigger's unit is seconds. If now is past
     * 11:00, the clamp gives 0 and no delay is set.
     */
    private void computeAndAddDelay(RhvEvent event, Date lastStarted) {
        if (Objects.isNull(lastStarted)) {
            LOGGER.info("computeAndAddDelay() - not adding delay to " + event);
            return;
        }

        int freqSeconds = this.serviceHelper.getDiscoveryFrequencySeconds();
        TimeUnit timeUnit = event.getTrigger().getTimeUnit();
        Date nextStart = DateUtils.addSeconds(lastStarted, freqSeconds);
        long now = Instant.now(clock).toEpochMilli();
        // subtractExact throws ArithmeticException on overflow rather than wrapping.
        long delay = Math.max(Math.subtractExact(nextStart.getTime(), now), 0L);
        // A delay of a full period or more, as when the last start lies in the future by at least
        // a period, is not applied.
        if (delay > 0 && delay < freqSeconds * 1000L) {
            LOGGER.info("computeAndAddDelay() - Registering event with initial delay: " + delay + " for " + event);
            // set initial delay
            event.getTrigger().setInitialDelay(timeUnit.convert(delay, TimeUnit.MILLISECONDS));
        } else {
            LOGGER.info("computeAndAddDelay() - Registering event with no initial delay: " + event);
        }
    }


    /**
     * Unlike getEventsToRegister, this looks the entry up by the full id including VM type, and
     * any exception from computeAndAddDelay reaches the caller.
     */
    RhvEvent createDefaultEventWithDelayFor(String serverName, VmServerType type) {
        RhvEvent event = this.serviceHelper.createDefaultPeriodicEvent(serverName, type);
        //fetch discovery start time from discoveryDb
        Optional<DiscoveryServerEntity> serverEnt =
                this.discoveryRepository.findById(
                        new DiscoveryServerId(serverName, RhvDiscoveryConstants.RHV_WORKLOAD_TYPE, type.getVmTypeString()));
        serverEnt.ifPresent(discoveryServerEntity -> {
            LOGGER.info("createDefaultEventWithDelayFor() - adding initial delay for server - " + serverName);
            this.computeAndAddDelay(event, discoveryServerEntity.getDiscoveryStartTime());
        });

        return event;
    }

    /**
     * The workload subtype must match the VM type string used to build ids elsewhere, or no row
     * matches.
     */
    void deleteDiscoveryDetails(String serverName, String workloadSubType) {
        this.discoveryRepositoryHelper.deleteDiscoveryDetailsFromDb(new DiscoveryServerId(serverName,
                RhvDiscoveryConstants.RHV_WORKLOAD_TYPE, workloadSubType));
    }

    public boolean shouldNotRegisterAutodiscovery() {
        return this.serviceHelper.shouldNotRegisterAutodiscovery();
    }

    /**
     * doWork reads this again for each host it tries, so the stored frequency follows the helper's
     * current value.
     */
    public int getDiscoveryFrequencySeconds() {
        return this.serviceHelper.getDiscoveryFrequencySeconds();
    }

    public void stopDiscovery(final String serverName) {
        this.serviceHelper.stopDiscovery(serverName);
    }
}
