/*
 * Wraps Kubernetes cluster discovery with database bookkeeping and notifications. startDiscovery
 * builds a DiscoveryWork, seeding it with the local host's FQDN when the event has no hosts, and
 * hands it to doWork. doWork records RUNNING, runs discovery, records and notifies each failed
 * attempt, and then records the final status. getEventsToRegister and
 * createDefaultEventWithDelayFor produce periodic events whose initial delay comes from the last
 * discovery start time stored in the repository, so the next run lines up with the configured
 * frequency. The replaceable clock supplies "now" for that delay computation.
 */
package com.cyvira.discovery.k8s.autodiscovery;

import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.Utilities;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.k8s.K8sDiscoveryConstants;
import com.cyvira.discovery.k8s.service.K8sDiscoveryServiceHelper;
import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.discovery.notification.NotificationHelperService;
import com.cyvira.discovery.repository.DiscoveryRepository;
import com.cyvira.discovery.repository.DiscoveryRepositoryHelper;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.k8sclientserviceclient.exception.K8sClientServiceInternalException;
import com.cyvira.k8sclientserviceclient.exception.KubernetesOperatorServiceDownException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.WorkloadType;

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

/**
 * This class is responsible for doing DB registration before and after actual discovery.
 */
@Component
public class K8sDiscoveryWorker {

    private static final ILogger LOGGER = LoggerFactory.getLogger(K8sDiscoveryWorker.class);
    private final K8sDiscoveryServiceHelper discoveryServiceHelper;
    private final DiscoveryRepositoryHelper discoveryRepositoryHelper;
    private final DiscoveryRepository discoveryRepository;
    private final NotificationHelperService notificationHelperService;
    /**
     * Not final so that setClock can replace it; only computeAndAddDelay reads it.
     */
    private Clock clock;

    @Autowired
    public K8sDiscoveryWorker(K8sDiscoveryServiceHelper discoveryServiceHelper,
                              DiscoveryRepository discoveryRepository,
                              NotificationHelperService notificationHelperService) {
        this.discoveryServiceHelper = discoveryServiceHelper;
        this.discoveryRepository = discoveryRepository;
        this.notificationHelperService = notificationHelperService;
        // The repository helper is built here over the same injected repository instead of being
        // injected itself.
        discoveryRepositoryHelper = new DiscoveryRepositoryHelper(discoveryRepository);
        clock = Clock.systemUTC();
    }

    /**
     * Package-private, so only code in this package can swap the clock, for example for a
     * Clock.fixed that makes computed delays repeatable.
     */
    void setClock(Clock clock) {
        this.clock = clock;
    }

    public boolean shouldNotRegisterAutodiscovery() {
        return discoveryServiceHelper.shouldNotRegisterAutodiscovery();
    }

    public int getDiscoveryFrequencySeconds() {
        return discoveryServiceHelper.getDiscoveryFrequencySeconds();
    }

    /**
     * Create event with initial delay using the last discovery start time
     *
     * @param originalEvent  event
     * @return event
     */
    public K8sEvent createDefaultEventWithDelayFor(K8sEvent originalEvent) {
        // Starts from a fresh default periodic event for the same cluster and vm type, so the
        // original event's trigger and hosts are not carried over.
        K8sEvent event = discoveryServiceHelper.createDefaultPeriodicEvent(
            originalEvent.getCluster(), originalEvent.getVmType());
        // The row is keyed by server name, the K8s workload type constant and the vm type string;
        // when no row exists, the event is returned with no initial delay.
        Optional<DiscoveryServerEntity> serverEnt = discoveryRepository
            .findById(new DiscoveryServerId(originalEvent.getServerName(),
                K8sDiscoveryConstants.K8S_WORKLOAD_TYPE, originalEvent.getVmType().getVmTypeString()));
        serverEnt.ifPresent(discoveryServerEntity -> {
            LOGGER.info("createDefaultEventWithDelayFor() - adding initial delay for server - " +
                originalEvent.getServerName());
            computeAndAddDelay(event, discoveryServerEntity.getDiscoveryStartTime());
        });
        return event;
    }

    /**
     * Example: frequency 3600 s, last start 10:00:00, now 10:20:00. nextStart is 11:00:00, delay
     * is 2,400,000 ms, and the trigger gets 2400 if its unit is SECONDS. If now were 11:05:00, the
     * delay would clamp to 0 and none would be set.
     */
    private void computeAndAddDelay(K8sEvent event, Date lastStarted) {
        // A row with no recorded start time leaves the trigger's initial delay untouched.
        if (Objects.isNull(lastStarted)) {
            LOGGER.info("computeAndAddDelay() - not adding delay to " + event);
            return;
        }
        int freqSeconds = getDiscoveryFrequencySeconds();
        // The delay is expressed in the trigger's own unit; TimeUnit.convert truncates, so
        // 2,400,500 ms becomes 2400 seconds.
        final TimeUnit timeUnit = event.getTrigger().getTimeUnit();
        Date nextStart = DateUtils.addSeconds(lastStarted, freqSeconds);
        long now = Instant.now(clock).toEpochMilli();
        // subtractExact throws ArithmeticException on long overflow. getEventsToRegister catches
        // it, while createDefaultEventWithDelayFor lets it propagate.
        long delay = Math.subtractExact(nextStart.getTime(), now);
        delay = Math.max(delay, 0);
        // The upper bound rejects any delay of a full period or more, which happens when
        // lastStarted lies at or after the current time.
        if (delay > 0 && delay < (freqSeconds * 1000L)) {
            LOGGER.info("computeAndAddDelay() - " +
                "Registering event with initial delay: " + delay + " for " + event);
            event.getTrigger().setInitialDelay(timeUnit.convert(delay, TimeUnit.MILLISECONDS));
        } else {
            LOGGER.info("computeAndAddDelay() - Registering event with no initial delay: " + event);
        }
    }

    /**
     * Starts discovery
     * @param event K8sEvent contains the server to discover
     * @throws NBException when discovery fails with K8sClientServiceInternalException or
     * 						InvalidInputException or NotInRepositoryException looks like
     * 						discovery will fail if it is called
     */
    public void startDiscovery(K8sEvent event) throws NBException {
        final String who = ":K8sDiscoveryWorker::startDiscovery():[" +
                                                    event.getEventId() + "] - ";
        // The insertion-ordered set keeps the try order and drops duplicates; only the local FQDN
        // is added here.
        LinkedHashSet<String> hostsToTrySet = new LinkedHashSet<>();
        DiscoveryWork work;
        // A null or empty host queue falls back to trying only the local server; otherwise the
        // event itself is passed on to DiscoveryWork.
        if (Objects.isNull(event.getHostsToTry()) || event.getHostsToTry().isEmpty()) {
            LOGGER.info(who + "Adding hosts to try.");
            String preferredDiscoveryHost = Utilities.getLocalServerFqdn();
            hostsToTrySet.add(preferredDiscoveryHost);
            work = new DiscoveryWork(event, new LinkedList<>(hostsToTrySet));
        } else {
            LOGGER.info(who + "Not adding hosts to try.");
            work = new DiscoveryWork(event);
        }
        // In the fallback branch this logs the event's still null or empty queue, since the local
        // host list went only into the work.
        LOGGER.info(who + "Starting discovery for server: " + event.getServerName() +
                                " with discovery hosts in order: " + event.getHostsToTry());
        doWork(work);
    }

    /**
     * Wrapper on top of K8sDiscoveryServiceHelper.performDiscovery
     * Additionally call records discovery start, progress (when failed with an exception for
     * a choice of external discovery host), record discovery result with periodic scheduling
     * details.
     * Also builds and sends notifications.
     * @param work DiscoveryWork which contains K8sEvent with server, created and lastUpdated time
     * @throws NBException when failed to build Json using info from K8sEvent or if requires admin
     * 						intervention discovery will fail repeatedly.
     */
    void doWork(DiscoveryWork work) throws NBException {
        // Fails with NullPointerException before any database write or notification.
        Objects.requireNonNull(work, "discovery work must not be null");
        final String who = ":K8sDiscoveryWorker::doWork():[" + work.getId() + "] - ";
        // The default host lets the final record and notification name a host even when the loop
        // never runs.
        String discoveryHost = Utilities.getLocalServerFqdn();
        // This starts false, so if there are no hosts or the thread is already interrupted, FAILED
        // is recorded and notified.
        boolean isDiscoverySuccessful = false;
        // Raised only after an IOException. If two hosts both fail that way, the attempts are
        // recorded as 1 and 2, and the final notification carries 3.
        int attemptCount = 1;
        LOGGER.info(who + "Doing work for: " + work.getServerName() + " using " +
                            work.getHostsToTry());
        DiscoveryServerId discoveryId = new DiscoveryServerId(work.getServerName(),
                                                    K8sDiscoveryConstants.K8S_WORKLOAD_TYPE, work.getVmType().getVmTypeString());
        boolean stopDiscovery = false;
        // Interruption is checked only between attempts, not during performDiscovery.
        while (!work.getHostsToTry().isEmpty() && !stopDiscovery &&
                                        !Thread.currentThread().isInterrupted()) {
            // remove() consumes the host from the work's own queue, so the same work object cannot
            // replay its hosts.
            discoveryHost = work.getHostsToTry().remove();
            // Built before the try so that the catch blocks can record the same data for this
            // host.
            String workloadSpecificData = discoveryServiceHelper
                    .createWorkloadSpecificData(discoveryHost, getDiscoveryFrequencySeconds());
            try {
                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                // The RUNNING row for this attempt is written before the notification and before
                // discovery starts.
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData,
                                                                attemptCount, DiscoveryStatus.RUNNING);
                //Sending Discovery Event Notification for Auto Discovery
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                                                                DiscoveryStatus.RUNNING, attemptCount,
                                                                work.isAutoTriggered(), null);
                discoveryServiceHelper.performDiscovery(work.getCluster());
                isDiscoverySuccessful = true;
                // Success also ends the loop, so any remaining hosts are not tried.
                stopDiscovery = true;
            } catch (K8sClientServiceInternalException | InvalidInputException |
                    NotInRepositoryException | KubernetesOperatorServiceDownException e) {
				// These exceptions abort the whole work: the attempt is recorded as FAILED and
				// notified with the cause, and the method then throws. The finished record after
				// the loop is skipped and the remaining hosts are not tried.
				LOGGER.error(who + "Discovery failed with discovery host: " + discoveryHost + ". ", e);
				discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData,
                                                                attemptCount, DiscoveryStatus.FAILED);
                //Sending Discovery Event Notification for Auto Discovery
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                                                                DiscoveryStatus.FAILED, attemptCount,
                                                                work.isAutoTriggered(), e);
                throw new NBException(e);
            } catch (IOException io) {
                // An IOException counts as a failure of this host only: the host is added to the
                // tried list, the attempt is recorded as FAILED, and the loop moves on to the next
                // host.
                LOGGER.error(who + "Discovery failed with discovery host: " + discoveryHost + ". ", io);
                work.getTriedHosts().add(discoveryHost);
                isDiscoverySuccessful = false;
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData,
                                                                attemptCount, DiscoveryStatus.FAILED);
                //Sending Discovery Event Notification for Auto Discovery
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                                                                DiscoveryStatus.FAILED, attemptCount,
                                                                work.isAutoTriggered(), null);
                attemptCount += 1;
            }
        }
        // The workload data is rebuilt from the last host used, or from the local FQDN if no host
        // was tried. The final status is SUCCESS only when an attempt completed.
        try {
            String workloadSpecificData = discoveryServiceHelper
                .createWorkloadSpecificData(discoveryHost, getDiscoveryFrequencySeconds());
            LOGGER.error(who + "Record discovery finished in DB: " + work.getServerName());
            discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                                        isDiscoverySuccessful ? DiscoveryStatus.SUCCESS:
                                                                DiscoveryStatus.FAILED, workloadSpecificData);
            //Sending Discovery Event Notification for Auto Discovery
            notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                                        isDiscoverySuccessful ? DiscoveryStatus.SUCCESS:
                                                                DiscoveryStatus.FAILED, attemptCount,
                                                                work.isAutoTriggered(), null);
        } catch (NotInDatabaseException e) {
            LOGGER.error(who + "Failed to update discoveryDB. ", e);
        }
    }

    /**
     * Gets list of K8sEvents to register for discovery
     * For each K8sEvent the initial delay is computed from the last discovery start time.
     * @return list of events
     */
    public List<Event> getEventsToRegister() {
        // The events come from the helper; each one may get an initial delay here, and all of them
        // are returned whether or not a delay was set.
        List<K8sEvent> events = this.discoveryServiceHelper.getCreateEventsToRegister();
        List<com.cyvira.discovery.autodiscovery.event.Event> toReturn = new ArrayList<>();
        List<DiscoveryServerEntity> allServers = discoveryRepository
            .findAllById_WorkloadType(K8sDiscoveryConstants.K8S_WORKLOAD_TYPE);
        HashMap<String, DiscoveryServerEntity> nameEntityMap = new HashMap<>();
        // Indexes the K8s rows by server name only. When several rows share a name, for example
        // with different vm types, the one that comes later in the list replaces the earlier one.
        allServers.forEach(s -> {
            DiscoveryServerEntity entity = nameEntityMap.put(s.getId().getServerName(), s);
        });
        events.forEach(event -> {
            try {
                // Matching is by server name alone, unlike createDefaultEventWithDelayFor, which
                // also matches on vm type.
                DiscoveryServerEntity serverEntity = nameEntityMap.get(event.getServerName());
                if (!Objects.isNull(serverEntity)) {
                    computeAndAddDelay(event, serverEntity.getDiscoveryStartTime());
                }
            } catch (Exception ex) {
                LOGGER.info("Registering event with no initial delay: " + event, ex);
            } finally {
                // Runs in finally, so each event is added exactly once, in the helper's order,
                // whether or not a delay was computed.
                toReturn.add(event);
            }
        });
        return toReturn;
    }
    
    void deleteDiscoveryDetails(String serverName, String workloadSubType) {
        // The key uses WorkloadType.KUBERNETES's display name as the workload type, while the
        // lookups above use K8sDiscoveryConstants.K8S_WORKLOAD_TYPE.
        discoveryRepositoryHelper.deleteDiscoveryDetailsFromDb(new DiscoveryServerId(serverName, 
        		WorkloadType.KUBERNETES.getDisplayName(), workloadSubType));
    }
}
