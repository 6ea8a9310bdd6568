/*
 * Runs VMware discovery for one server by trying discovery hosts in order, recording each attempt
 * in the discovery repository and sending notifications, and prepares the periodic events the
 * autodiscovery engine registers. startDiscovery builds the host order, with the last successful
 * host first and then the helper's ordered access hosts. It hands the work to doWork, which
 * consumes that queue until one host succeeds, the hosts run out, the thread is interrupted, or a
 * non-discovery error aborts with NBException. getEventsToRegister and
 * createDefaultEventWithDelayFor read the last recorded start time, so computeAndAddDelay can
 * place the first run one period after it.
 */
package com.cyvira.discovery.vmware.autodiscovery;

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
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.discovery.vmware.model.VMwareWorkloadSpecificData;
import com.cyvira.discovery.vmware.service.VMwareDiscoveryServiceHelper;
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
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import static com.cyvira.discovery.vmware.VMwareDiscoveryConstants.VMWARE_WORKLOAD_TYPE;

/**
 * VMwareDiscoveryWorker : Discovery worker managing the VMware discovery
 */
@Component
public class VMwareDiscoveryWorker {

    private final VMwareDiscoveryServiceHelper vmwareServiceHelper;
    private final DiscoveryRepositoryHelper discoveryRepositoryHelper;
    private final DiscoveryRepository discoveryRepository;
    private final NotificationHelperService notificationHelperService;
    /**
     * Time source for the delay calculation; it defaults to the UTC system clock and is non-final
     * so setClock can substitute a fixed clock.
     */
    private Clock clock;

    private static final ILogger LOGGER = LoggerFactory.getLogger(VMwareDiscoveryWorker.class);


    @Autowired
    VMwareDiscoveryWorker(@Qualifier("vmwareServiceHelper") VMwareDiscoveryServiceHelper vmwareServiceHelper,
            DiscoveryRepository discoveryRepository, NotificationHelperService notificationHelperService) {
        this.vmwareServiceHelper = vmwareServiceHelper;
        this.discoveryRepository = discoveryRepository;
        this.notificationHelperService = notificationHelperService;
        // The helper is built over the same repository instance that was injected, so reads here
        // and writes through the helper go to one repository.
        this.discoveryRepositoryHelper = new DiscoveryRepositoryHelper(this.discoveryRepository);
        this.clock = Clock.systemUTC();
    }

    /**
     * Replaces the clock used by computeAndAddDelay; it affects only delays computed after the
     * call.
     */
    void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * starts VMware discovery
     * @param event registered event's data to pass along
     * @throws NBException thrown on asset posting error
     */
    void startDiscovery(VMwareEvent event) throws NBException {
        String who = ":VMwareDiscoveryWorker::startDiscovery()" + ":[" + event.getEventId() + "] - ";
        LinkedHashSet<String> hostsToTrySet = new LinkedHashSet<>();
        DiscoveryWork work;

        // An event that already carries a non-empty host queue is used as it is; otherwise a host
        // order is built here.
        if (!Objects.isNull(event.getHostsToTry()) && !event.getHostsToTry().isEmpty()) {
            LOGGER.info(who + "Not adding hosts to try.");
            work = new DiscoveryWork(event);
        } else {
            LOGGER.info(who + "Adding hosts to try.");
            Optional<String> preferredDiscoveryHost = this.getPreferredDiscoveryHost(event);

            // The LinkedHashSet keeps insertion order and drops duplicates, so the preferred host
            // stays first and is not tried twice; for example, preferred h2 with access hosts [h1,
            // h2, h3] gives [h2, h1, h3].
            preferredDiscoveryHost.ifPresent(hostsToTrySet::add);
            hostsToTrySet.addAll(vmwareServiceHelper.getOrderedListOfAccessHost());
            work = new DiscoveryWork(event, new LinkedList<>(hostsToTrySet));
        }

        LOGGER.info(who + "Starting discovery for server: " + event.getServerName() + " with discovery hosts in order: "
                + work.getHostsToTry());

        this.doWork(work);
    }

    /**
     * This method returns the discovery host that was successfully used the last time to perform the VMware
     * discovery for that VM name.
     * @param event {@link Event} : event for which to perform discovery
     * @return {@link Optional<String>} : discovery host, if found, else empty
     */
    Optional<String> getPreferredDiscoveryHost(VMwareEvent event) {
        String who = ":VMwareDiscoveryWorker::getPreferredDiscoveryHost()" + ":[" + event.getEventId() + "]";
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The key combines server name, the VMware workload type and the VM type string, the
            // same id doWork writes, so a host is found only for the same server and type.
            Optional<DiscoveryServerEntity> discoveryServerEntity = discoveryRepository.findById(
                    new DiscoveryServerId(event.getServerName(), VMWARE_WORKLOAD_TYPE,
                            event.getVmType().getVmTypeString()));
            if (discoveryServerEntity.isPresent()) {
                // The stored JSON is parsed before the status is checked, so malformed data on any
                // record, successful or not, ends in the IOException branch and gives an empty
                // result.
                VMwareWorkloadSpecificData data = mapper.readValue(discoveryServerEntity.get().getWorkloadSpecificData(),
                        VMwareWorkloadSpecificData.class);
                // Only a record whose status is SUCCESS supplies a preferred host; any other
                // status falls through to empty.
                if (discoveryServerEntity.get().getDiscoveryStatus().equals(DiscoveryStatus.SUCCESS)) {
                    LOGGER.info(who + "Found previous successful discovery using discovery host: "
                            + data.getDiscoveryHost());
                    return Optional.of(data.getDiscoveryHost());
                }
            }
        } catch (IOException e) {
            LOGGER.warn(who + "Couldn't read workload specific data. "
                    + "Will continue discovery with default order. ", e);
        }

        return Optional.empty();
    }

    /**
     * Perform VMWare vCenter Discovery
     * @param work work to perform
     * @throws NBException thrown for local server exepection
     */
    void doWork(DiscoveryWork work) throws NBException {
        Objects.requireNonNull(work, "discovery work must not be null");
        String who = ":VMwareDiscoveryWorker::doWork()" + ":[" + work.getId() + "] - ";
        // Starts as the local server FQDN; if the host queue is empty the loop never runs, and
        // this value is what the final FAILED record and notification report.
        String discoveryHost = Utilities.getLocalServerFqdn();
        boolean isDiscoverySuccessful = false;
        // Starts at 1 and grows only on DiscoveryFailedException; after two failed hosts the final
        // notification carries 3.
        int attemptCount = 1;
        DiscoveryServerId discoveryServerId = new DiscoveryServerId(work.getServerName(), VMWARE_WORKLOAD_TYPE,
                work.getVmType().getVmTypeString());

        LOGGER.info(who + "Doing work for: " + work);

        boolean stopDiscovery = false;
        // Each host is removed from the work's queue as it is tried, so this call drains the
        // queue; an interrupt is noticed only between attempts.
        while (!work.getHostsToTry().isEmpty() && !stopDiscovery && !Thread.currentThread().isInterrupted()) {
            discoveryHost = work.getHostsToTry().remove();
            try {
                String workloadSpecificData = vmwareServiceHelper.createVMwareWorkloadSpecificData(discoveryHost,
                        getDiscoveryFrequencySeconds());
                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                // Each attempt is recorded and announced as RUNNING, with its attempt number,
                // before performDiscovery runs.
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryServerId, workloadSpecificData,
                        attemptCount, DiscoveryStatus.RUNNING);

                notificationHelperService.sendDiscoveryEventNotification(discoveryServerId, discoveryHost,
                        DiscoveryStatus.RUNNING, attemptCount, work.isAutoTriggered(), null);

                vmwareServiceHelper.performDiscovery(work.getServerName(), discoveryHost, work.getVmType());
                isDiscoverySuccessful = true;
                stopDiscovery = true;
            } catch (DiscoveryFailedException e) {
                LOGGER.error(who + "Discovery failed with discovery host: " + discoveryHost + ". ", e);
                // The failed host joins the work's tried hosts and is recorded FAILED for this
                // attempt, and the loop moves on to the next queued host.
                work.getTriedHosts().add(discoveryHost);
                isDiscoverySuccessful = false;
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryServerId,
                        vmwareServiceHelper.createVMwareWorkloadSpecificData(discoveryHost,
                                getDiscoveryFrequencySeconds()), attemptCount, DiscoveryStatus.FAILED);

                notificationHelperService.sendDiscoveryEventNotification(discoveryServerId, discoveryHost,
                        DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), null);

                attemptCount++;
            } catch (IOException | AssetPostFailedException | NBDaoException | JwtException e) {
                // Errors other than a discovery failure end the run at once: no further hosts are
                // tried, the attempt is recorded FAILED, the notification carries the cause, and
                // the thrown NBException skips the closing recording below.
                LOGGER.error(who + "Error occurred while posting data to AssetDB.", e);
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(
                        new DiscoveryServerId(work.getServerName(), VMWARE_WORKLOAD_TYPE,
                                work.getVmType().getVmTypeString()),
                        vmwareServiceHelper.createVMwareWorkloadSpecificData(discoveryHost,
                                getDiscoveryFrequencySeconds()),
                        attemptCount, DiscoveryStatus.FAILED);

                notificationHelperService.sendDiscoveryEventNotification(discoveryServerId, discoveryHost,
                        DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), e);
                throw new NBException(e);
            }
        }


        try {
            // Reached after a success, an emptied queue or an interrupt; only success writes
            // SUCCESS, every other case writes FAILED with the last host tried.
            if (!isDiscoverySuccessful) {
                LOGGER.error(who + "Discovery failed for " + work.getServerName());
                discoveryRepositoryHelper.recordDiscoveryFinishedInDb(
                        new DiscoveryServerId(work.getServerName(), VMWARE_WORKLOAD_TYPE,
                                work.getVmType().getVmTypeString()),
                        DiscoveryStatus.FAILED, vmwareServiceHelper.createVMwareWorkloadSpecificData(discoveryHost,
                                getDiscoveryFrequencySeconds()));
            } else {
                String workloadSpecificData =
                        vmwareServiceHelper.createVMwareWorkloadSpecificData(discoveryHost,
                                getDiscoveryFrequencySeconds());

                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                discoveryRepositoryHelper.recordDiscoveryFinishedInDb(
                        new DiscoveryServerId(work.getServerName(), VMWARE_WORKLOAD_TYPE,
                                work.getVmType().getVmTypeString()),
                        DiscoveryStatus.SUCCESS, workloadSpecificData);
            }

            // One closing notification covers the whole run, with the final status and attempt
            // count.
            notificationHelperService.sendDiscoveryEventNotification(discoveryServerId, discoveryHost,
                    isDiscoverySuccessful ? DiscoveryStatus.SUCCESS : DiscoveryStatus.FAILED, attemptCount,
                    work.isAutoTriggered(), null);
        } catch (NotInDatabaseException e) {
            // A missing row is logged and swallowed, so the caller sees normal completion; because
            // the recording comes first in the try block, the closing notification is then not
            // sent.
            LOGGER.error(who + "Failed to update discoveryDB. ", e);
        }
    }

    /**
     * Provides list of events to be registered with the autodiscovery engine
     * @return list of events
     */
    List<Event> getEventsToRegister() {
        List<VMwareEvent> events = vmwareServiceHelper.getCreateEventsToRegister();
        List<Event> toReturn = new ArrayList<>();
        List<DiscoveryServerEntity> allServers = discoveryRepository
                .findAllById_WorkloadType(VMWARE_WORKLOAD_TYPE);
        HashMap<String, DiscoveryServerEntity> nameEntityMap = new HashMap<>();
        // Keyed by server name alone, so a later entity with the same name but another VM type
        // replaces an earlier one.
        allServers.forEach(s -> nameEntityMap.put(s.getId().getServerName(), s));

        events.forEach(event -> {
            try {
                DiscoveryServerEntity serverEntity = nameEntityMap.get(event.getServerName());
                // gives initial delay only if there are previous runs of discovery
                if (!Objects.isNull(serverEntity)) {
                    this.computeAndAddDelay(event, serverEntity.getDiscoveryStartTime());
                }
            } catch (Exception ex) {
                // Any failure while computing the delay, including overflow in subtractExact,
                // leaves the event without a delay; the finally block still adds it, so every
                // helper event is returned.
                LOGGER.info("Registering event with no initial delay: " + event, ex);
            } finally {
                toReturn.add(event);
            }
        });

        return toReturn;
    }

    /**
     * calculates optimal delay for an event, adds it to the given event.
     * @param event event to be initialised with optimal delay
     * @param lastStarted most recent discovery start time or null or discovery has never run.
     */
    private void computeAndAddDelay(VMwareEvent event, Date lastStarted) {
        // A server that has never started has no reference point, so the trigger keeps whatever
        // initial delay it already had.
        if (Objects.isNull(lastStarted)) {
            LOGGER.info("computeAndAddDelay() - not adding delay to " + event);
            return;
        }

        int freqSeconds = vmwareServiceHelper.getDiscoveryFrequencySeconds();
        // PeriodicTrigger reads its initial delay in its own time unit, so the millisecond delay
        // is converted to that unit below.
        TimeUnit timeUnit = event.getTrigger().getTimeUnit();
        Date nextStart = DateUtils.addSeconds(lastStarted, freqSeconds);
        // For example, a frequency of 3600 s, a last start at 10:00 and now 10:20 give a next
        // start at 11:00 and a delay of 2,400,000 ms, which becomes 2400 with a seconds trigger.
        long now = Instant.now(clock).toEpochMilli();
        // if we miss next iteration of this discovery's schedule then next invocation will be laid down as now.
        long delay = Math.max(Math.subtractExact(nextStart.getTime(), now), 0);

        // only a delay within one period is applied
        if (delay > 0 && delay < 1000L * freqSeconds) {
            LOGGER.info("computeAndAddDelay() - Registering event with initial delay: " + delay + " for " + event);
            // TimeUnit.convert truncates, so 59,999 ms with a minutes trigger becomes 0.
            event.getTrigger().setInitialDelay(timeUnit.convert(delay, TimeUnit.MILLISECONDS));
        } else {
            // This covers overdue starts, where the delay is 0, and delays of a full period or
            // more, which arise when the recorded start lies ahead of the clock.
            LOGGER.info("computeAndAddDelay() - Registering event with no initial delay: " + event);
        }
    }

    /**
     * creates an event for given server and type. If a previous discovery start is recorded, the first invocation
     * is delayed until one period after that start.
     * @param serverName name of server to create
     * @param type type of servers to create
     * @return the created event
     */
    VMwareEvent createDefaultEventWithDelayFor(String serverName, VmServerType type) {
        VMwareEvent event = vmwareServiceHelper.createDefaultPeriodicEvent(serverName, type);
        // Only servers with a stored record get an aligned first run; unlike in
        // getEventsToRegister, an overflow in the delay calculation propagates to the caller.
        Optional<DiscoveryServerEntity> serverEnt = discoveryRepository
                .findById(new DiscoveryServerId(serverName, VMWARE_WORKLOAD_TYPE, type.getVmTypeString()));
        serverEnt.ifPresent(discoveryServerEntity -> {
            LOGGER.info("createDefaultEventWithDelayFor() - adding initial delay for server - " + serverName);
            this.computeAndAddDelay(event, discoveryServerEntity.getDiscoveryStartTime());
        });
        return event;
    }

    void deleteDiscoveryDetails(String serverName, String workloadSubType) {
        // The id must match what doWork writes for the same server and VM subtype under the VMware
        // workload type.
        discoveryRepositoryHelper.deleteDiscoveryDetailsFromDb(
                new DiscoveryServerId(serverName, VMWARE_WORKLOAD_TYPE, workloadSubType));
    }

    public boolean shouldNotRegisterAutodiscovery() {
        return vmwareServiceHelper.shouldNotRegisterAutodiscovery();
    }

    public int getDiscoveryFrequencySeconds() {
        // doWork uses this for the workload data it stores, and computeAndAddDelay reads the same
        // helper value for scheduling.
        return vmwareServiceHelper.getDiscoveryFrequencySeconds();
    }

    public void stopDiscovery(String serverName) {
        vmwareServiceHelper.stopDiscovery(serverName);
    }
}
