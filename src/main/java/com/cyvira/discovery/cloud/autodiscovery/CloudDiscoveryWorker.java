/*
 * Runs cloud discovery for a snapshot management server and records each step in the discovery
 * repository. startDiscovery checks that the server exists and is not disabled, builds a
 * DiscoveryWork with a queue of hosts, and passes it to doWork. doWork picks a full or incremental
 * schedule from the stored workload specific data and tries the queued hosts in order until one
 * succeeds. It writes a status row and sends a notification for every attempt, then writes the
 * final status, and a successful full run also flags assets. The registration methods build
 * periodic events and set their initial delay from the last recorded start time, the configured
 * frequency and the clock field.
 */
package com.cyvira.discovery.cloud.autodiscovery;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.accesshost.dto.SnapMgmtServerApiResponseDto;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.Utilities;
import com.cyvira.config.hosts.util.Logger;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.cloud.CloudDiscoveryConstants;
import com.cyvira.discovery.cloud.model.CloudWorkloadSpecificData;
import com.cyvira.discovery.cloud.service.CloudDiscoveryNowServiceHelper;
import com.cyvira.discovery.cloud.service.CloudDiscoveryServiceHelper;
import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.discovery.notification.NotificationHelperService;
import com.cyvira.discovery.repository.DiscoveryRepository;
import com.cyvira.discovery.repository.DiscoveryRepositoryHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.dataaccess.NotInDatabaseException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;

import java.io.IOException;
import java.time.Clock;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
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
 * Spring builds this component through the package-private constructor. All database access goes
 * through discoveryRepository or the helper wrapped around that same repository.
 */
@Component
public class CloudDiscoveryWorker {

    /**
     * These are the two values stored on DiscoveryWork as its schedule; only FULL leads to
     * setDeletedFlagForAssets after a successful doWork run.
     */
    private static final String SCHEDULE_FULL = "FULL";
    private static final String SCHEDULE_INCR = "INCR";
    private final CloudDiscoveryServiceHelper serviceHelper;
    private final CloudDiscoveryNowServiceHelper serviceNowHelper;
    private final DiscoveryRepositoryHelper discoveryRepositoryHelper;
    private final NotificationHelperService notificationHelperService;
    private final DiscoveryRepository discoveryRepository;
    /**
     * Not final so that setClock can replace it. Only computeAndAddDelay reads it;
     * isFullDiscoveryRequired uses Instant.now() with the system clock instead.
     */
    private Clock clock;
    /**
     * isPartialDiscovery looks for this exact text in a DiscoveryFailedException's toString() to
     * tell a partial success from a plain failure.
     */
    private final String partialSuccess = new String("NBUStatus=\"1\"");

    // If the last successful discovery is at least
    // CP_DELETION_JOB_SCHEDULE_IN_HRS - DELTA_HRS_FOR_DISCONNECT hours old,
    // an auto-triggered discovery is run as full discovery.
    private static final int CP_DELETION_JOB_SCHEDULE_IN_HRS = 24;
    /**
     * With these values the threshold is 24 - 2 = 22 hours, so a success 21.9 hours ago still
     * allows incremental discovery and one 22 hours ago forces full.
     */
    private static final int DELTA_HRS_FOR_DISCONNECT = 2;
    /**
     * One shared mapper serves every method that converts CloudWorkloadSpecificData to and from
     * its JSON text.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();
    private static final ILogger LOGGER =
            LoggerFactory.getLogger(CloudDiscoveryWorker.class);


    @Autowired
    CloudDiscoveryWorker(CloudDiscoveryServiceHelper serviceHelper,
            CloudDiscoveryNowServiceHelper serviceNowHelper,
            DiscoveryRepository discoveryRepository,
            NotificationHelperService notificationHelperService) {
        this.serviceHelper = serviceHelper;
        this.serviceNowHelper = serviceNowHelper;
        this.discoveryRepository = discoveryRepository;
        this.notificationHelperService = notificationHelperService;
        // The helper wraps the same repository instance that this class queries directly, so both
        // always see the same rows.
        discoveryRepositoryHelper = new DiscoveryRepositoryHelper(this.discoveryRepository);
        // Defaults to the UTC system clock until setClock swaps it.
        clock = Clock.systemUTC();
    }

    /**
     * Set clock, used when computing the initial delay of events
     *
     * @param clock
     *            clock
     */
    void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * Start cloud discovery work, if server state is not DISABLED.
     *
     * @param event
     *            cloudevent
     * @throws NBException
     *             NBException
     * @throws InvalidInputException
     *             InvalidInputException
     */
    void startDiscovery(CloudEvent event) throws NBException, InvalidInputException {
        // Prefix with the event id that every log line of this call shares.
        String who = ":CloudDiscoveryWorker::startDiscovery():[" + event.getEventId() + "] - ";
        LinkedHashSet<String> hostsToTrySet = new LinkedHashSet<>();
        String cpServer = event.getServerName();
        // An unknown server throws InvalidInputException before any discovery row or notification
        // is written.
        SnapMgmtServerApiResponseDto snapServerApiResponseDto = serviceHelper
                .getSnapServerApiResponseDto(cpServer)
                .orElseThrow(() -> new InvalidInputException(
                        new LocalizableMessage("discovery.error.vmserver.not.found")));

        // The state is compared case-insensitively, so "disabled" also stops the run. A disabled
        // server returns without a database write or a notification.
        if (0 == snapServerApiResponseDto.getServerState()
                .compareToIgnoreCase("DISABLED")) {
            LOGGER.error(who + "Cloudpoint server is DISABLED");
            return;
        }

        DiscoveryWork work;
        // An event with a null or empty host list falls back to a single host, the local server's
        // FQDN.
        if (Objects.isNull(event.getHostsToTry()) || event.getHostsToTry().isEmpty()) {
            LOGGER.info(who + "Adding hosts to try.");
            String discoveryHost = Utilities.getLocalServerFqdn();
            hostsToTrySet.add(discoveryHost);
            work = new DiscoveryWork(event, new LinkedList<>(hostsToTrySet));
        } else {
            LOGGER.info(who + "Not adding hosts to try.");
            // When the event already carries hosts, the local host is not added to them.
            work = new DiscoveryWork(event);
        }
        LOGGER.info(who + "Cloud Discovery - starting discovery for server: "
                + event.getServerName() + " with discovery hosts in order: " + work.getHostsToTry());
        doWork(work, event);
    }

    /**
     * Get the discovery host (from discovery workload specific data) that succeeded the last time
     *
     * @param event
     *            cloudevent received for registration
     * @return optional containing preferred discovery host
     */
    Optional<String> getPreferredDiscoveryHost(CloudEvent event) {
        // Returns the host only when the stored row for this server, cloud workload type and VM
        // type has status SUCCESS. Any other status, or no row at all, gives an empty Optional.
        String who =
                ":CloudDiscoveryWorker::getPreferredDiscoveryHost():[" + event.getEventId() + "] - ";
        try {
            Optional<DiscoveryServerEntity> discoveryServerEntity =
                    discoveryRepository.findById(new DiscoveryServerId(event.getServerName(),
                            CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE,
                            event.getVmType().getVmTypeString()));
            if (discoveryServerEntity.isPresent() && discoveryServerEntity.get()
                    .getDiscoveryStatus().equals(DiscoveryStatus.SUCCESS)) {
                // A JSON parse error is an IOException subtype, so malformed stored data lands in
                // the catch below and yields an empty result.
                CloudWorkloadSpecificData data =
                        OBJECT_MAPPER.readValue(
                                discoveryServerEntity.get().getWorkloadSpecificData(),
                                CloudWorkloadSpecificData.class);
                LOGGER.info(who + "Found previous successful discovery using discovery host: "
                        + data.getDiscoveryHost());
                return Optional.of(data.getDiscoveryHost());
            }
        } catch (IOException e) {
            LOGGER.warn(
                    who + "Couldn't read workload specific data. Will continue discovery with default order.",
                    e);
        }
        return Optional.empty();
    }

    /**
     * Do the actual work of discovery, handle failures and retry different discovery hosts
     *
     * @param work
     *            discovery work
     * @param event
     *            cloud event
     * @throws NBException
     */
    void doWork(DiscoveryWork work, CloudEvent event) throws NBException {

        // Fails fast with a NullPointerException before any log, database write or notification.
        java.util.Objects.requireNonNull(work, "discovery work must not be null");
        String who = ":CloudDiscoveryWorker::doWork():[" + work.getId() + "] - ";
        // Starts as the local FQDN. It names the host in fresh workload data, and it is the host
        // the final notification reports if the loop never runs.
        String discoveryHost = Utilities.getLocalServerFqdn();
        // This starts as false, so an empty host queue or an interrupt before the first attempt
        // reaches the failure branch. Only a completed discovery attempt can reach the success
        // branch and flag assets deleted.
        boolean isDiscoverySuccessful = false;
        // Once a partial failure sets this, it stays true. If a later host then fails outright,
        // the final status is still PARTIALSUCCESS.
        boolean isDiscoveryPartialSuccessful = false;
        // Counts up only on DiscoveryFailedException, so the final notification reports one more
        // than the last failed attempt. For example, two hosts that both fail are recorded as
        // attempts 1 and 2, and the final notification carries 3.
        int attemptCount = 1;
        String workloadSpecificData = null;

        // Only the plain snapshot server type refreshes the API version; the config type skips it.
        if (VmServerType.SNAPSHOT_MANAGEMENT_SERVER.equals(work.getVmType())) {
            serviceHelper.updateCpApiVersion(work.getServerName());
        }

        // The key always uses the SNAPSHOT_MANAGEMENT_SERVER subtype, whatever the work's type, so
        // config-type work reads and writes the same row as the server.
        DiscoveryServerId discoveryId =
                new DiscoveryServerId(work.getServerName(), CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE,
                        VmServerType.SNAPSHOT_MANAGEMENT_SERVER.getVmTypeString());
        // Reusing the stored JSON keeps its lastSuccessfulDiscoveryTime, which the schedule choice
        // below needs. Only when no row exists is fresh data built with the local host and the
        // current frequency.
        workloadSpecificData = getExistingWorkloadSpecificData(discoveryId);
        if (null == workloadSpecificData) {
            workloadSpecificData = serviceHelper.createWorkloadSpecificData(discoveryHost,
                    getDiscoveryFrequencySeconds());
        }

        // INCR is used for the config type, or for an auto-triggered run whose last success is
        // under 22 hours old. A manual run of the server type is always FULL; for example, an
        // auto-triggered run 10 hours after a success is INCR, while a manual run at that moment
        // is FULL.
        if (VmServerType.SNAPSHOT_MANAGEMENT_SERVER_CONFIG.equals(work.getVmType())
                || (work.isAutoTriggered() && !isFullDiscoveryRequired(workloadSpecificData))) {
            work.setDiscoverySchedule(SCHEDULE_INCR);
        } else {
            work.setDiscoverySchedule(SCHEDULE_FULL);
        }
        LOGGER.info(who + "Cloud Discovery started for: " + work.getServerName() + " using "
                + work.getHostsToTry());

        boolean stopDiscovery = false;
        // The loop ends when the queue is empty, a host succeeds, or the thread is interrupted.
        // The interrupt is checked only between attempts, so a running attempt is not cut short.
        while ((!work.getHostsToTry().isEmpty()) && (!stopDiscovery)
                && (!Thread.currentThread().isInterrupted())) {
            // The host leaves the queue before the attempt, so each host is tried at most once per
            // run.
            discoveryHost = work.getHostsToTry().remove();
            try {
                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                // RUNNING is written before performDiscovery, together with this attempt's number
                // and the workload data read above.
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                        workloadSpecificData, attemptCount, DiscoveryStatus.RUNNING);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.RUNNING, attemptCount, work.isAutoTriggered(), null);
                serviceNowHelper.performDiscovery(work, discoveryHost);
                LOGGER.error(who + "Cloud Discovery - successful." + work);
                isDiscoverySuccessful = true;
                // The first success stops the loop, and any hosts still queued are not tried.
                stopDiscovery = true;
            } catch (DiscoveryFailedException e) {
                LOGGER.error(
                        who + "Cloud Discovery - Discovery failed with discovery host: "
                                + discoveryHost + ". ",
                        e);
                // Failed hosts are recorded on the work, and the loop goes on to the next queued
                // host.
                work.getTriedHosts().add(discoveryHost);
                isDiscoverySuccessful = false;
                // A partial result does not stop the loop; the next host is still tried, and that
                // attempt's row is overwritten with PARTIALSUCCESS instead of FAILED.
                if (isPartialDiscovery(e.toString())) {
                    isDiscoveryPartialSuccessful = true;

                    discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                            workloadSpecificData, attemptCount, DiscoveryStatus.PARTIALSUCCESS);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.PARTIALSUCCESS, attemptCount,
                            work.isAutoTriggered(), null);
                } else {
                    discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                            workloadSpecificData, attemptCount, DiscoveryStatus.FAILED);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.FAILED, attemptCount,
                            work.isAutoTriggered(), null);
                }
                attemptCount++;
            } catch (IOException | AssetPostFailedException | NBDaoException | JwtException e) {
                LOGGER.error(
                        who + "Cloud Discovery - Error occured while posting data to AssetDB.",
                        e);
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                        workloadSpecificData, attemptCount, DiscoveryStatus.FAILED);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), e);
                throw new NBException(e);
            }
        }
        // Only NotInDatabaseException from the final writes is caught here. It is logged and not
        // rethrown, so the caller sees normal completion.
        try {
            LOGGER.error(
                    who + "Cloud Discovery - completed for discovery server: " + work.getServerName());
            // Failure is reported when no host succeeded, the queue was empty, or the thread was
            // interrupted before the first attempt.
            if (!isDiscoverySuccessful) {
                if (isDiscoveryPartialSuccessful) {
                    LOGGER.error(who + "Cloud Discovery partially successful for: "
                            + work.getServerName());
                    LOGGER.error(
                            who + "Record discovery finished in DB: " + work.getServerName());
                    discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                            DiscoveryStatus.PARTIALSUCCESS, workloadSpecificData);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.PARTIALSUCCESS, attemptCount,
                            work.isAutoTriggered(), null);
                } else {
                    LOGGER.error(
                            who + "Cloud Discovery failed for: " + work.getServerName());
                    LOGGER.error(
                            who + "Record discovery finished in DB: " + work.getServerName());

                    discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                            DiscoveryStatus.FAILED, workloadSpecificData);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.FAILED, attemptCount,
                            work.isAutoTriggered(), null);
                }
            } else {
                LOGGER.error(
                        who + "Cloud Discovery successful for: " + work.getServerName());
                LOGGER.error(
                        who + "Record discovery finished in DB: " + work.getServerName());
                // The last success time is stored before the finished record, so the next
                // isFullDiscoveryRequired sees this run. The time is the row's discovery start
                // time, not the time the run ended.
                workloadSpecificData =
                        updateLastSuccessfulDiscoveryTime(workloadSpecificData, discoveryId);
                DiscoveryServerEntity discoveryServerEntity =
                        discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                                DiscoveryStatus.SUCCESS, workloadSpecificData);

                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.SUCCESS, attemptCount, work.isAutoTriggered(), null);
                // Only a FULL run marks assets. It passes the server name and the start time from
                // the entity that the finish call returned.
                if (work.getDiscoverySchedule().equalsIgnoreCase(SCHEDULE_FULL)) {
                    Date discoveryStartTime = discoveryServerEntity.getDiscoveryStartTime();
                    serviceHelper.setDeletedFlagForAssets(event.getServerName(), discoveryStartTime);
                }
            }
        } catch (NotInDatabaseException e) {
            LOGGER.error(
                    who + "Cloud Discovery - Failed to update discoveryDB. ", e);
        }
    }

    /**
     * Variant of doWork keyed by the config name, with the SNAPSHOT_MANAGEMENT_SERVER_CONFIG
     * subtype. It always runs FULL and builds new workload data for each host from that host, the
     * server name and the config id. It never sets a last success time and never marks assets
     * deleted.
     */
    private void doConfigIdWork(DiscoveryWork work, CloudEvent event) throws NBException {

        java.util.Objects.requireNonNull(work, "discovery work must not be null");
        String who = ":CloudDiscoveryWorker::doConfigIdWork():[" + work.getId() + "] - ";
        String discoveryHost = Utilities.getLocalServerFqdn();
        boolean isDiscoverySuccessful = false;
        boolean isDiscoveryPartialSuccessful = false;
        int attemptCount = 1;
        String configId = work.getConfigId();
        String configName = event.getConfigName();
        // The schedule is fixed to FULL here, with no check of earlier discovery times.
        work.setDiscoverySchedule(SCHEDULE_FULL);
        LOGGER.info(who + "Cloud Discovery ConfigId:" + configId + " started for: "
                + work.getServerName() + " using " + work.getHostsToTry());
        LOGGER.info(who + "Cloud Discovery ConfigName:" + configName + " started for: "
                + work.getServerName() + " using " + work.getHostsToTry());
        // The row key uses the event's config name instead of the server name, so each config has
        // its own status row.
        DiscoveryServerId discoveryId = new DiscoveryServerId(configName,
                CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE,
                VmServerType.SNAPSHOT_MANAGEMENT_SERVER_CONFIG.getVmTypeString());
        boolean stopDiscovery = false;
        while ((!work.getHostsToTry().isEmpty()) && (!stopDiscovery)
                && (!Thread.currentThread().isInterrupted())) {
            discoveryHost = work.getHostsToTry().remove();
            // The data is rebuilt for every attempt so that the row names the host being tried.
            String workloadSpecificData = serviceNowHelper.createWorkloadConfigIdSpecificData(
                    discoveryHost, work.getServerName(), configId);
            try {
                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                        workloadSpecificData, attemptCount, DiscoveryStatus.RUNNING);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.RUNNING, attemptCount, work.isAutoTriggered(), null);
                serviceNowHelper.performDiscovery(work, discoveryHost);
                LOGGER.error(who + "Cloud Discovery - successful." + work);
                isDiscoverySuccessful = true;
                stopDiscovery = true;
            } catch (DiscoveryFailedException e) {
                LOGGER.error(
                        who + "Cloud Discovery - ConfigId Discovery failed with discovery host: "
                                + discoveryHost + ". ",
                        e);
                work.getTriedHosts().add(discoveryHost);
                isDiscoverySuccessful = false;
                if (isPartialDiscovery(e.toString())) {
                    isDiscoveryPartialSuccessful = true;

                    discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                            workloadSpecificData, attemptCount, DiscoveryStatus.PARTIALSUCCESS);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.PARTIALSUCCESS, attemptCount,
                            work.isAutoTriggered(), null);
                } else {
                    discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                            workloadSpecificData, attemptCount, DiscoveryStatus.FAILED);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.FAILED, attemptCount,
                            work.isAutoTriggered(), null);
                }
                attemptCount++;
            } catch (IOException | AssetPostFailedException | NBDaoException | JwtException e) {
                LOGGER.error(
                        who + "Cloud Discovery ConfigId - Error occured while posting data to AssetDB.",
                        e);
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId,
                        workloadSpecificData, attemptCount, DiscoveryStatus.FAILED);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), e);
                throw new NBException(e);
            }
        }
        try {
            LOGGER.error(
                    who + "Cloud Discovery ConfigId - completed for discovery server: "
                            + work.getServerName());
            if (!isDiscoverySuccessful) {
                if (isDiscoveryPartialSuccessful) {
                    LOGGER.error(
                            who + "Cloud Discovery ConfigId partially successful for: "
                                    + work.getServerName());
                    LOGGER.error(
                            who + "Record discovery finished in DB: " + work.getServerName());
                    // The final data is rebuilt from the last host taken from the queue, or from
                    // the local FQDN if the loop never ran.
                    String workloadSpecificData =
                            serviceNowHelper.createWorkloadConfigIdSpecificData(discoveryHost,
                                    work.getServerName(), configId);
                    discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                            DiscoveryStatus.PARTIALSUCCESS, workloadSpecificData);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.PARTIALSUCCESS, attemptCount,
                            work.isAutoTriggered(), null);
                } else {
                    LOGGER.error(
                            who + "Cloud Discovery ConfigId failed for: " + work.getServerName());
                    LOGGER.error(
                            who + "Record discovery finished in DB: " + work.getServerName());
                    String workloadSpecificData =
                            serviceNowHelper.createWorkloadConfigIdSpecificData(discoveryHost,
                                    work.getServerName(), configId);
                    discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                            DiscoveryStatus.FAILED, workloadSpecificData);
                    notificationHelperService.sendDiscoveryEventNotification(discoveryId,
                            discoveryHost, DiscoveryStatus.FAILED, attemptCount,
                            work.isAutoTriggered(), null);
                }
            } else {
                LOGGER.error(
                        who + "Cloud Discovery ConfigId successful for: " + work.getServerName());
                LOGGER.error(
                        who + "Record discovery finished in DB: " + work.getServerName());
                String workloadSpecificData =
                        serviceNowHelper.createWorkloadConfigIdSpecificData(discoveryHost,
                                work.getServerName(), configId);
                discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId,
                        DiscoveryStatus.SUCCESS, workloadSpecificData);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        DiscoveryStatus.SUCCESS, attemptCount, work.isAutoTriggered(), null);
            }
        } catch (NotInDatabaseException e) {
            LOGGER.error(
                    who + "Cloud Discovery ConfigId - Failed to update discoveryDB. ",
                    e);
        }
    }

    /**
     * Determines whether full discovery is required: there is no recorded last successful
     * discovery time, it cannot be read, or it is too long ago.
     *
     * @param workloadSpecificDataJson
     *            workload specific data as JSON
     * @return true if full discovery is required
     */
    private boolean isFullDiscoveryRequired(String workloadSpecificDataJson) {

        String who = ":CloudDiscoveryWorker::isFullDiscoveryRequired():";

        try {
            CloudWorkloadSpecificData workloadSpecificData = OBJECT_MAPPER
                    .readValue(workloadSpecificDataJson, CloudWorkloadSpecificData.class);
            if (workloadSpecificData.getLastSuccessfulDiscoveryTime() == null) {
                return true;
            }
            // Instant.parse expects an ISO-8601 UTC instant, the form that
            // updateLastSuccessfulDiscoveryTime writes with Instant.toString.
            Instant lastSuccessfulDiscoveryTime =
                    Instant.parse(workloadSpecificData.getLastSuccessfulDiscoveryTime());
            // ChronoUnit.HOURS.between counts only whole hours. For example, 21 hours 59 minutes
            // counts as 21, which is under 22, so false is returned.
            long hoursSinceLastSuccessfulDiscovery = ChronoUnit.HOURS
                    .between(lastSuccessfulDiscoveryTime, Instant.now());
            if (hoursSinceLastSuccessfulDiscovery >= CP_DELETION_JOB_SCHEDULE_IN_HRS
                    - DELTA_HRS_FOR_DISCONNECT) {
                LOGGER.info(who
                        + " disconnect between CP and NBU is more than allowed time frame. Setting flag for scheduling full discovery");
                return true;
            }
            return false;
        } catch (JsonProcessingException | DateTimeParseException e) {
            LOGGER.error(who + "Error while processing workloadSpecificData JSON: " + e.getMessage());
            return true;
        }
    }

    /**
     * Copies the stored row's discovery start time into the JSON as the last success time. With no
     * row or a JSON error, the input text is returned unchanged.
     */
    private String updateLastSuccessfulDiscoveryTime(String workloadSpecificDataJson,
                                                     DiscoveryServerId discoveryId) {
        try {
            Optional<DiscoveryServerEntity> discoveryServer =
                    discoveryRepositoryHelper.getDiscoveryDetails(discoveryId);
            if (discoveryServer.isPresent()) {
                DiscoveryServerEntity discoveryServerEntity = discoveryServer.get();
                CloudWorkloadSpecificData workloadSpecificData = OBJECT_MAPPER
                        .readValue(workloadSpecificDataJson, CloudWorkloadSpecificData.class);

                // Converts the Date to an Instant, whose toString gives the UTC ISO-8601 text that
                // isFullDiscoveryRequired parses back.
                String utcDateTime =
                        discoveryServerEntity.getDiscoveryStartTime().toInstant().toString();
                workloadSpecificData.setLastSuccessfulDiscoveryTime(utcDateTime);
                workloadSpecificDataJson = OBJECT_MAPPER.writeValueAsString(workloadSpecificData);
            }
        } catch (JsonProcessingException e) {
            Logger.error("Error while processing workloadSpecificData JSON: " + e.getMessage());
        }
        return workloadSpecificDataJson;

    }

    /**
     * Returns the stored JSON text, or null when no row exists, which tells doWork to build fresh
     * data.
     */
    private String getExistingWorkloadSpecificData(DiscoveryServerId discoveryId) {
        Optional<DiscoveryServerEntity> discoveryServer =
                discoveryRepositoryHelper.getDiscoveryDetails(discoveryId);
        if (discoveryServer.isPresent()) {
            return discoveryServer.get().getWorkloadSpecificData();
        }
        return null;
    }

    /**
     * Return a list of events to register with auto-discovery
     *
     * @return list of auto-discovery events
     */
    List<Event> getEventsToRegister() {
        // Every event from the helper is returned. A delay is added only when a stored
        // cloud-workload row has the same server name.
        List<CloudEvent> events = serviceHelper.getCreateEventsToRegister();
        List<Event> toReturn = new ArrayList<>();
        List<DiscoveryServerEntity> allServers =
                discoveryRepository.findAllById_WorkloadType(CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE);
        // Keyed by server name alone. If rows with different subtypes share a name, HashMap.put
        // keeps the one that comes later in the list.
        final HashMap<String, DiscoveryServerEntity> nameEntityMap = new HashMap<>();
        allServers.forEach(s -> {
            DiscoveryServerEntity entity = nameEntityMap.put(s.getId().getServerName(), s);
        });
        events.forEach(event -> {
            try {
                DiscoveryServerEntity serverEntity = nameEntityMap.get(event.getServerName());
                if (Objects.isNull(serverEntity)) {
                    // A return inside the lambda still runs the finally block, so the event is
                    // added with no delay.
                    return; // if no entry found, register event with no delay
                }
                computeAndAddDelay(event, serverEntity.getDiscoveryStartTime());
            } catch (Exception ex) {
                // Any failure while computing the delay, including arithmetic overflow, leaves the
                // event registered with no initial delay.
                LOGGER.info("Registering event with no initial delay: " + event, ex);
            } finally {
                toReturn.add(event);
            }
        });
        return toReturn;
    }

    /**
     * Sets the next start to the last start plus the frequency, and the delay to that time minus
     * the clock's now. For example, with a 3600 s frequency and now 1000 s after the last start,
     * the delay is 2,600,000 ms, which becomes 2600 for a SECONDS trigger.
     */
    private void computeAndAddDelay(CloudEvent event, Date lastStarted) {
        if (Objects.isNull(lastStarted)) {
            LOGGER.info("computeAndAddDelay() - not adding delay to " + event);
            // A row without a start time gets no delay.
            return;
        }
        int freqSeconds = serviceHelper.getDiscoveryFrequencySeconds();
        TimeUnit timeUnit = event.getTrigger().getTimeUnit();
        Date nextStart = DateUtils.addSeconds(lastStarted, freqSeconds);
        long now = Instant.now(clock).toEpochMilli();
        // Math.subtractExact throws ArithmeticException on overflow. getEventsToRegister catches
        // it, but createDefaultEventWithDelayFor does not.
        long delay = Math.subtractExact(nextStart.getTime(), now);
        // An overdue next start clamps to zero, which gives no delay, so the event can run at
        // once.
        delay = Math.max(delay, 0);
        // A delay of the full frequency or more means the last start lies after the clock's now.
        // That case also gets no delay.
        if ((delay > 0) && (delay < freqSeconds * 1000L)) {
            LOGGER.info("computeAndAddDelay() - Registering event with initial delay: " + delay
                    + " for " + event);
            // convert delay in milliseconds to frequency unit
            event.getTrigger().setInitialDelay(timeUnit.convert(delay, TimeUnit.MILLISECONDS));
        } else {
            LOGGER.info("computeAndAddDelay() - Registering event with no initial delay: " + event);
        }
    }

    /**
     * Create a default periodic event for the cloud server specified, with an initial delay based on the server's last discovery
     *
     * @param serverName
     *            cloud server name
     * @param type
     *            type of cloud server
     * @return cloud event with initial delay set
     */
    CloudEvent createDefaultEventWithDelayFor(String serverName, VmServerType type) {
        // The default event is always returned. The delay is applied only when a row exists for
        // this name, cloud workload type and subtype.
        CloudEvent event = serviceHelper.createDefaultPeriodicEvent(serverName, type);
        Optional<DiscoveryServerEntity> serverEnt =
                discoveryRepository.findById(new DiscoveryServerId(
                        serverName, CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE, type.getVmTypeString()));
        serverEnt.ifPresent((discoveryServerEntity) -> {
            LOGGER.info("createDefaultEventWithDelayFor() - adding initial delay for server - "
                    + serverName);
            computeAndAddDelay(event, discoveryServerEntity.getDiscoveryStartTime());
        });
        return event;
    }

    /**
     * Removes the row keyed by the server name, the cloud workload type and the given subtype.
     */
    void deleteDiscoveryDetails(String serverName, String workloadSubType) {
        discoveryRepositoryHelper.deleteDiscoveryDetailsFromDb(new DiscoveryServerId(serverName,
                CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE, workloadSubType));
    }

    /**
     * check auto discovery
     *
     * @return boolean
     */
    public boolean shouldNotRegisterAutodiscovery() {
        // Delegates the decision to the service helper.
        return serviceHelper.shouldNotRegisterAutodiscovery();
    }

    public int getDiscoveryFrequencySeconds(){
        // Also read by doWork when it builds fresh workload data.
        return serviceHelper.getDiscoveryFrequencySeconds();
    }

    public void stopDiscovery(String serverName) {
        // Delegates to the service helper with the server name.
        serviceHelper.stopDiscovery(serverName);
    }

    private boolean isPartialDiscovery(String errorStr) {
        // A plain case-sensitive substring search of the text that the callers pass from the
        // exception's toString().
        return errorStr.contains(partialSuccess);
    }
}
