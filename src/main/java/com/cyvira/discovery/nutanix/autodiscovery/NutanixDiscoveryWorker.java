package com.cyvira.discovery.nutanix.autodiscovery;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.util.Utilities;
import com.cyvira.discovery.autodiscovery.event.Event;
import com.cyvira.discovery.model.DiscoveryServerEntity;
import com.cyvira.discovery.model.DiscoveryServerId;
import com.cyvira.discovery.model.DiscoveryStatus;
import com.cyvira.discovery.notification.NotificationHelperService;
import com.cyvira.discovery.nutanix.NutanixDiscoveryConstants;
import com.cyvira.discovery.nutanix.model.NutanixWorkloadSpecificData;
import com.cyvira.discovery.nutanix.service.NutanixDiscoveryServiceHelper;
import com.cyvira.discovery.repository.DiscoveryRepository;
import com.cyvira.discovery.repository.DiscoveryRepositoryHelper;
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
import java.util.Queue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class NutanixDiscoveryWorker
{
    private final NutanixDiscoveryServiceHelper serviceHelper;
    private final DiscoveryRepositoryHelper     discoveryRepositoryHelper;
    private final DiscoveryRepository           discoveryRepository;
    private final NotificationHelperService     notificationHelperService;
    private Clock                               clock;
    private static final ILogger               LOGGER = LoggerFactory.getLogger(NutanixDiscoveryWorker.class);
    
    @Autowired
    NutanixDiscoveryWorker(NutanixDiscoveryServiceHelper serviceHelper,
            DiscoveryRepository discoveryRepository, NotificationHelperService notificationHelperService)
    {
        this.serviceHelper = serviceHelper;
        this.discoveryRepository = discoveryRepository;
        this.notificationHelperService = notificationHelperService;
        this.discoveryRepositoryHelper = new DiscoveryRepositoryHelper(this.discoveryRepository);
        this.clock = Clock.systemUTC();
    }
    
    /**
     * To be used only from tests.
     * Sets the clock object used
     * 
     * @param clock clock to use
     */
    void setClock(Clock clock)
    {
        this.clock = clock;
    }
    
    /**
     * Discovers the AHV server named in the Event
     * @param event
     * @throws NBException
     */
    void startDiscovery(NutanixEvent event) throws NBException
    {
        // Every log line in this call is tagged with the event id so that concurrent discoveries
        // can be told apart in the log.
        String who = ":NutanixDiscoveryWorker::startDiscovery():[" + event.getEventId() + "] - ";
        LinkedHashSet<String> hostsToTrySet = new LinkedHashSet<>();
        DiscoveryWork work;
        
        // A non-empty queue on the event is used as is and the preferred host is not looked up;
        // only a null or empty queue gets rebuilt from the preferred host plus the ordered access
        // hosts.
        if (!Objects.isNull(event.getHostsToTry()) && !event.getHostsToTry().isEmpty())
        {
            LOGGER.info(who + "Not adding hosts to try.");
            work = new DiscoveryWork(event);
        }
        else
        {
            LOGGER.info(who + "Adding hosts to try.");
            Optional<String> preferredDiscoveryHost = getPreferredDiscoveryHost(event);
            
            // The previously successful discovery host, if any, is tried first
            preferredDiscoveryHost.ifPresent(hostsToTrySet::add);
            // The LinkedHashSet keeps insertion order and drops repeats, so a preferred host that
            // is also in the access list is tried once and still comes first.
            hostsToTrySet.addAll(serviceHelper.getOrderedListOfAccessHost());  // ensure that discovery hosts list is not duplicated
            
            work = new DiscoveryWork(event, new LinkedList<>(hostsToTrySet));
        }
        
        LOGGER.info(who + "Starting discovery for server: " + event.getServerName() + " with discovery hosts in order: "
                + work.getHostsToTry());
        
        doWork(work);
    }
    
    /**
     * 
     * @param event Event to capture server name
     * @return Preferred discovery host, if any: Optional[<str>], Empty otherwise
     */
    Optional<String> getPreferredDiscoveryHost(NutanixEvent event)
    {
        String who = ":NutanixDiscoveryWorker::getPreferredDiscoveryHost():[" + event.getEventId() + "] - ";
        ObjectMapper mapper = new ObjectMapper();
        
        try
        {
            // query discoveryRepository for existing status
            Optional<DiscoveryServerEntity> discoveryServerEntity = discoveryRepository
                    .findById(new DiscoveryServerId(event.getServerName(), NutanixDiscoveryConstants.NUTANIXAHV_WORKLOAD_TYPE,
                            event.getVmType().getVmTypeString()));
            
            // Only a stored SUCCESS status yields a preferred host; a RUNNING or FAILED record
            // falls back to the default order.
            if (discoveryServerEntity.isPresent()
                    && discoveryServerEntity.get().getDiscoveryStatus().equals(DiscoveryStatus.SUCCESS))
            {
                NutanixWorkloadSpecificData data = mapper.readValue(
                        discoveryServerEntity.get().getWorkloadSpecificData(), NutanixWorkloadSpecificData.class);
                LOGGER.info(who + "Found previous successful discovery using discovery host: "
                        + data.getDiscoveryHost());
                return Optional.of(data.getDiscoveryHost());
            }
        }
        catch (IOException e)
        {
            LOGGER.warn(who + "Couldn't read workload specific data. Will continue discovery with default order.", e);
        }
        return Optional.empty();
    }
    
    /**
     * Executes the work by handling the states of each discovery work and updating the
     * discovery repository accordingly
     * 
     * @param work The discovery work to execute
     * @throws NBException 
     */
    void doWork(DiscoveryWork work) throws NBException
    {
        Objects.requireNonNull(work, "discovery work must not be null");
        String who = ":NutanixDiscoveryWorker::doWork():[" + work.getId() + "] - ";
        // The local FQDN is only a starting value; the loop replaces it with each host it tries,
        // and if the queue starts empty the final record and notification name this server.
        String discoveryHost = Utilities.getLocalServerFqdn();
        // This starts as false, so an empty host queue, or an interrupt before the first try, is
        // recorded and notified as FAILED.
        boolean isDiscoverySuccessful = false;
        boolean failureNotified = false;
        int attemptCount = 1;
        LOGGER.info(who + "Doing work for: " + work.getServerName() + " using " + work.getHostsToTry());
        
        DiscoveryServerId discoveryId = new DiscoveryServerId(work.getServerName(),
                NutanixDiscoveryConstants.NUTANIXAHV_WORKLOAD_TYPE, work.getVmType().getVmTypeString());
        
        boolean stopDiscovery = false;
        // Hosts are tried one at a time until one succeeds, the queue runs out or the thread is
        // interrupted. remove() consumes the work's queue, so the same work object cannot be
        // retried with its original hosts.
        while (!work.getHostsToTry().isEmpty() && !stopDiscovery && !Thread.currentThread().isInterrupted())
        {
            discoveryHost = work.getHostsToTry().remove();
            String workloadSpecificData = serviceHelper.createWorkloadSpecificData(discoveryHost, getDiscoveryFrequencySeconds());
            
            try
            {
                LOGGER.info(who + "Writing workload specific data: " + workloadSpecificData);
                
                // Record discovery transactions in Database & send notification
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData, attemptCount, DiscoveryStatus.RUNNING);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost, DiscoveryStatus.RUNNING, attemptCount, work.isAutoTriggered(), null);
                
                // discover using each discovery host
                serviceHelper.performDiscovery(work.getServerName(), discoveryHost, 
                        work.getVmType());
                // if at least one of the hosts can successfully discover, don't return failure
                isDiscoverySuccessful = true;
                stopDiscovery = true;
            }
            catch (DiscoveryFailedException e)
            {
                LOGGER.error(who + "Discovery failed with discovery host: " + discoveryHost + ". ", e);
                // A DiscoveryFailedException is per host: the host is remembered and the loop
                // moves on to the next one with a higher attempt count.
                work.getTriedHosts().add(discoveryHost);
                isDiscoverySuccessful = false;
                
                // Record discovery transactions in Database & send notification
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData, attemptCount, DiscoveryStatus.FAILED);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost, DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), null);
                // Once any failure has been notified, no final FAILED notification is sent; a
                // later host that succeeds still gets a final SUCCESS notification.
                failureNotified = true;
                
                attemptCount++;
            }
            catch (IOException | AssetPostFailedException | NBDaoException | JwtException e)
            {
                LOGGER.error(who + "Error occured while posting data to AssetDB.", e);
                
                // call record discovery in DB
                discoveryRepositoryHelper.recordDiscoveryStartedInDb(discoveryId, workloadSpecificData, attemptCount, DiscoveryStatus.FAILED);
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost, DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), e);
                failureNotified = true; // No need to throw a failure notification again
                
                throw new NBException(e);
            }
        }
        
        // Record final discovery state in database
        try
        {
            // The final record carries the last host tried, which after a success is the host that
            // succeeded. getPreferredDiscoveryHost reads this value on the next run.
            String workloadSpecificData = serviceHelper.createWorkloadSpecificData(discoveryHost, getDiscoveryFrequencySeconds());
            LOGGER.error(who + "Record discovery finished in DB: " + work.getServerName());
            
            // isDiscoverySuccessful reflects only the last attempt, so an earlier failure followed
            // by a success is recorded as SUCCESS.
            discoveryRepositoryHelper.recordDiscoveryFinishedInDb(discoveryId, 
                    isDiscoverySuccessful ? DiscoveryStatus.SUCCESS : DiscoveryStatus.FAILED, workloadSpecificData);
            
            if (!failureNotified || isDiscoverySuccessful)
            {
                // send notification
                notificationHelperService.sendDiscoveryEventNotification(discoveryId, discoveryHost,
                        isDiscoverySuccessful ? DiscoveryStatus.SUCCESS : DiscoveryStatus.FAILED, attemptCount, work.isAutoTriggered(), null);
            }
        }
        catch (NotInDatabaseException e)
        {
            LOGGER.error(who + "Failed to update discoveryDB. ", e);
        }
    }
    
    /**
     * Gets the create events to register, adding an initial delay to each one based on
     * the server's last recorded discovery start
     * 
     * @return List of events to register
     */
    List<Event> getEventsToRegister()
    {
        List<NutanixEvent> events = serviceHelper.getCreateEventsToRegister();
        List<Event> toReturn = new ArrayList<>();
        List<DiscoveryServerEntity> allServers = discoveryRepository.findAllById_WorkloadType(
                                                NutanixDiscoveryConstants.NUTANIXAHV_WORKLOAD_TYPE);
        HashMap<String, DiscoveryServerEntity> nameEntityMap = new HashMap<>();
        
        // Rows are keyed by server name alone, so if two entries share a name across sub-types,
        // the later one in the list wins.
        allServers.forEach( s -> 
            {
                DiscoveryServerEntity entity = nameEntityMap.put(s.getId().getServerName(), s);
            }
        );
        
        // Each event is added in finally, so a failure while computing its delay still registers
        // it, just without an initial delay.
        events.forEach( event -> 
            {
                try
                {
                    DiscoveryServerEntity serverEntity = nameEntityMap.get(event.getServerName());
                    if (!Objects.isNull(serverEntity))
                    {
                        computeAndAddDelay(event, serverEntity.getDiscoveryStartTime());
                    }
                }
                catch (Exception ex)
                {
                    LOGGER.info("Registering event with no initial delay: " + event, ex);
                }
                finally
                {
                    toReturn.add(event);
                }
            }
        );
        return toReturn;
    }
    /**
     * Computes the delay needed for the discovery based on the last discovery
     * and adds it to the event's trigger
     * 
     * @param event
     * @param lastStarted - Discovery's last start time
     */
    private void computeAndAddDelay(NutanixEvent event, Date lastStarted)
    {
        // With no recorded start time, the event keeps its trigger as is.
        if (Objects.isNull(lastStarted))
        {
            LOGGER.info("computeAndAddDelay() - not adding delay to " + event);
            return;
        }
        
        int freqSeconds = serviceHelper.getDiscoveryFrequencySeconds();
        TimeUnit timeUnit = event.getTrigger().getTimeUnit();
                
        // The next start is the last start plus one period. For example, with a 3600 s frequency
        // and a last start 1000 s ago, the delay is 2600000 ms, converted to the trigger's time
        // unit.
        Date nextStart = DateUtils.addSeconds(lastStarted, freqSeconds);
        // add or subtract based on how far off we are from the next time the discovery should start
        long now = Instant.now(clock).toEpochMilli();
        
        /* Computing delta always in time units of milliseconds as
         * epochMilli times are in this unit - the initialDelay is then converted
         * to the trigger's timeUnit */
        long delay = Math.max(Math.subtractExact(nextStart.getTime(), now), 0L);
        
        // The delay is only applied when it is strictly between zero and one full period; a last
        // start in the future beyond that window gets no delay.
        if (delay > 0L && delay < freqSeconds * 1000L)
        {
            LOGGER.info("computeAndAddDelay() - Registering event with initial delay: " + delay + " for " + event);
            event.getTrigger().setInitialDelay(timeUnit.convert(delay, TimeUnit.MILLISECONDS));
        } 
        else
        {
            LOGGER.info("computeAndAddDelay() - Registering event with no initial delay: " + event);
        }
    }
    
    /**
     * Create a default periodic Event, delayed based on the server's last discovery
     * @param serverName
     * @param type
     * @param queue hosts to try
     * @return the event
     */
    NutanixEvent createDefaultEventWithDelayFor(String serverName, VmServerType type, Queue<String> queue)
    {
        // The delay needs a stored row for this exact name, workload and sub-type; with none, the
        // default event runs without an initial delay.
        NutanixEvent event = serviceHelper.createDefaultPeriodicEvent(serverName, type, queue);
        Optional<DiscoveryServerEntity> serverEnt = discoveryRepository
                .findById(new DiscoveryServerId(serverName, NutanixDiscoveryConstants.NUTANIXAHV_WORKLOAD_TYPE, 
                        type.getVmTypeString()));
        
        serverEnt.ifPresent(discoveryServerEntity 
                -> {
            LOGGER.info("createDefaultEventWithDelayFor() - adding initial delay for server - " + serverName);
            computeAndAddDelay(event, discoveryServerEntity.getDiscoveryStartTime());
        });
         
        return event;
    }
    
    void deleteDiscoveryDetails(String serverName, String workloadSubType)
    {
        discoveryRepositoryHelper.deleteDiscoveryDetailsFromDb(new DiscoveryServerId(serverName, NutanixDiscoveryConstants.NUTANIXAHV_WORKLOAD_TYPE, workloadSubType));
    }

	public boolean shouldNotRegisterAutodiscovery() {
		return serviceHelper.shouldNotRegisterAutodiscovery();
	}

	public int getDiscoveryFrequencySeconds() {
		return serviceHelper.getDiscoveryFrequencySeconds();
	}

	public void stopDiscovery(String serverName) {
		serviceHelper.stopDiscovery(serverName);
	}
}
