/*
 * Schedules and runs cloud workload discovery against snapshot management servers, and keeps the
 * related asset records current. Registration first checks the configured frequency; when it is
 * nonzero, it fetches the servers through an API call and builds one periodic event for each
 * server whose VM type is supported. The discovery run itself is passed to the shared helper in
 * the superclass, with the configured batch size for posting assets. Afterwards, assets not seen
 * since the run started are marked as deleted through a named query, which is tried at most twice.
 */
package com.cyvira.discovery.cloud.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.accesshost.dto.AccessHostApiResponseDto;
import com.cyvira.accesshost.dto.SnapMgmtServerApiResponseDto;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.util.AssetServiceClientUtil;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.exception.NBException;
import com.cyvira.discovery.cloud.CloudDiscoveryConstants;
import com.cyvira.discovery.cloud.autodiscovery.CloudEvent;
import com.cyvira.discovery.cloud.dao.CloudServerDao;
import com.cyvira.discovery.cloud.model.CloudWorkloadSpecificData;
import com.cyvira.discovery.cloud.service.properties.CloudDiscoveryProperties;
import com.cyvira.discovery.dao.DiscoveryDao;
import com.cyvira.discovery.service.DiscoveryServiceHelper;
import com.cyvira.discovery.service.exception.AssetPostFailedException;
import com.cyvira.discovery.service.exception.DiscoveryFailedException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.DiscoveryWorkload;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Page;
import org.springframework.scheduling.support.PeriodicTrigger;
import org.springframework.stereotype.Component;

/**
 * Spring bean that supplies cloud-specific values to the shared discovery flow in its superclass.
 */
@Component("cloudServiceHelper")
public class CloudDiscoveryServiceHelper extends DiscoveryServiceHelper
{
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudDiscoveryServiceHelper.class);
    /**
     * Source of the auto-discovery frequency and the asset posting batch size.
     */
    private final CloudDiscoveryProperties discProperties;
    private final CloudServerDao cloudServerDao;
    /**
     * Caps the whole named-query loop, so a failing query is sent at most twice.
     */
    private static final int MAX_NAMED_QUERY_EXECUTION_ATTEMPT = 2;
    /**
     * Pause in milliseconds after each FAILED response before the loop moves on.
     */
    private static final long NAMED_QUERY_RETRY_INTERVAL = 1000L;

    /**
     * The constructor Spring injects; the superclass is left to obtain its own asset service
     * client utility.
     */
    @Autowired
    public CloudDiscoveryServiceHelper(@Qualifier("cloudDiscoveryDaoImpl")
                                       DiscoveryDao cloudDiscoveryDao,
                                       IntraApiCallFactory intraApiCallFactory,
                                       AuthorizationSubjectManager authorizationSubjectManager,
                                       MessageSource messageSource,
                                       CloudDiscoveryProperties discProperties,
                                       CloudServerDao cloudServerDao)
    {
        super(cloudDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource);
        this.discProperties = discProperties;
        this.cloudServerDao = cloudServerDao;
    }

    /**
     * Lets a caller supply the AssetServiceClientUtil directly, which the superclass then uses for
     * named queries.
     */
    protected CloudDiscoveryServiceHelper(@Qualifier("cloudDiscoveryDaoImpl")
                                       DiscoveryDao cloudDiscoveryDao,
                                       IntraApiCallFactory intraApiCallFactory,
                                       AuthorizationSubjectManager authorizationSubjectManager,
                                       MessageSource messageSource,
                                       CloudDiscoveryProperties discProperties,
                                       CloudServerDao cloudServerDao,
                                       AssetServiceClientUtil assetServiceClientUtil)
    {
        super(cloudDiscoveryDao, authorizationSubjectManager, intraApiCallFactory, messageSource, assetServiceClientUtil);
        this.discProperties = discProperties;
        this.cloudServerDao = cloudServerDao;
    }

    public int getDiscoveryFrequencySeconds()
    {
        return discProperties.getAutoDiscoveryFrequencySeconds();
    }

    /**
     * Returns one periodic event per supported server, or an empty list when auto-discovery is off
     * or the server lookup fails.
     */
    public List<CloudEvent> getCreateEventsToRegister()
    {
        String who = ":CloudDiscoveryServiceHelper::getCreateEventsToRegister() - ";

        // A frequency of 0 means auto-discovery is turned off, so nothing is scheduled.
        if (shouldNotRegisterAutodiscovery())
        {
            LOGGER.debug(who + "Found discovery interval = 0, not registering any events.");
            return Collections.emptyList();
        }

        // Use API calls to get cloud vmtype servers
        LOGGER.info(who+"Getting events to register.");

        try
        {
            // An NBException from this lookup is caught below, so one failure produces no events
            // at all rather than a partial list.
            Set<SnapMgmtServerApiResponseDto> cloudServerSet = cloudServerDao.getAllSnamMgmtServersUsingApiCall();
            List<CloudEvent> events = new ArrayList<>();

            // Servers whose VM type is not in the supported set get no event; the order of events
            // follows the set's iteration order.
            cloudServerSet.stream()
                    .filter(cloudServer -> CloudDiscoveryConstants.CLOUD_SUPPORTED_VMSERVERTYPE_SET.contains(cloudServer.getVmType()))
                    .forEach(cloudServer -> {
                        LOGGER.info(who+"Adding event for: "+cloudServer.getServerName());
                        events.add(createDefaultPeriodicEvent(cloudServer.getServerName(), cloudServer.getVmType()));
                    });

            return events;
        }
        catch (NBException e)
        {
            LOGGER.error(who+"Could not get Snapshot Management servers to register", e);
            return Collections.emptyList();
        }
    }

    public boolean shouldNotRegisterAutodiscovery()
    {
        return  (getDiscoveryFrequencySeconds() == 0);
    }

    /**
     * The trigger period comes from the current frequency setting, so events created after that
     * setting changes use the new value.
     */
    public CloudEvent createDefaultPeriodicEvent(String serverName, VmServerType type)
    {
        int freq = getDiscoveryFrequencySeconds();
        CloudEvent event = new CloudEvent(
                serverName,
                type,
                new PeriodicTrigger(freq, TimeUnit.SECONDS));
        LOGGER.info("CloudDiscoveryServiceHelper::createDefaultPeriodicEvent() - Created Event: "+
                event+ " with Frequency(s): "+freq);
        return event;
    }

    /**
     * Keeps the DAO's default host order and returns only the host names, with the first entry
     * being the host to try first.
     */
    public List<String> getOrderedListOfAccessHost()
    {
        LinkedList<AccessHostApiResponseDto> ret = new LinkedList<>(
                cloudServerDao.getAllHostsInDefaultOrder(DiscoveryWorkload.cloud));
        LOGGER.info("CloudDiscoveryServiceHelper:getOrderedListOfAccessHost() - Access Hosts"+ret);
        return ret.stream().map(AccessHostApiResponseDto::getHostName).collect(Collectors.toList());
    }

    /**
     * Adds the configured asset post batch size to the superclass call; exceptions reach the
     * caller unchanged.
     */
    public void performDiscovery(String cloudServerName, String discoveryHost, VmServerType vmType)
            throws DiscoveryFailedException, IOException, AssetPostFailedException, NBDaoException, JwtException {
        super.performDiscovery(cloudServerName, discoveryHost, vmType, discProperties.getPostAssetBatchSize());
    }

    /**
     * Serialises the host and frequency with Jackson; if that fails, the model's own string form
     * is returned instead, so the caller still gets a value.
     */
    public String createWorkloadSpecificData(String discoveryHost, int discoveryFrequencySeconds)
    {
        String who = ":CloudDiscoveryServiceHelper::createWorkloadSpecificData() - ";
        ObjectMapper objectMapper = new ObjectMapper();

        try
        {
            String workloadSpecificData = objectMapper.writeValueAsString(new CloudWorkloadSpecificData(
                    discoveryHost,
                    discoveryFrequencySeconds));
            LOGGER.info(who+"Cloud workload specific data: "+ workloadSpecificData);
            return workloadSpecificData;
        }
        catch (JsonProcessingException e)
        {
            LOGGER.error(who+
                    "Failed to create workload specific data in Json format. "+
                    "Returning string representation.", e);

            return new CloudWorkloadSpecificData(discoveryHost, discoveryFrequencySeconds).toJsonString();
        }
    }

    public Optional<SnapMgmtServerApiResponseDto> getSnapServerApiResponseDto(String serverName)
            throws NBException {
        return cloudServerDao.getSnapHostUsingAPICall(serverName);
    }

    /**
     * Marks the assets of cpHost that are older than discoveryStartTime; discoveryStartTime must
     * not be null, because toInstant is called on it directly.
     */
    public void setDeletedFlagForAssets(String cpHost, Date discoveryStartTime) {
        String who = ":CloudDiscoveryServiceHelper::setDeletedFlagForAssets() - ";
        ObjectMapper mapper =  new ObjectMapper();
        ObjectNode dataNode = mapper.createObjectNode();
        dataNode.put("cpHost", cpHost);
        // Instant.toString gives an ISO-8601 UTC timestamp, so the cutoff does not depend on the
        // local time zone.
        dataNode.put("markBeforeTime", discoveryStartTime.toInstant().toString());
        ArrayNode arrayNode = mapper.createArrayNode();
        arrayNode.add(dataNode);
        // The named query reads its input from "objectList", an array that here holds a single
        // object.
        Map<String, Object> params = Collections.singletonMap("objectList", arrayNode);
        // Limits the query to the "cloud" workload; the last three request arguments are left
        // null.
        NamedQueryRequestDto requestDto = new NamedQueryRequestDto("mark-assets-for-deletion", Collections.singletonList("cloud"), params, null, null, null);
        LOGGER.info(who+"calling Cloud workload mark-assets-for-deletion named query with cpHost:" + cpHost + " discoverStartTime:" + discoveryStartTime.toInstant().toString());
        // Errors are logged and swallowed, so a failed marking never stops the caller's discovery
        // flow.
        try {
            executeNamedQueryForMarkingAssetDeletion(requestDto);
        } catch (ExecuteAsException | ExecutionException | InterruptedException | TimeoutException |
                 InvalidInputException | NotInRepositoryException e) {
            LOGGER.error(who+"Error while calling named query mark-assets-for-deletion.", e);
        }
    }

    /**
     * Sends the request and reads every response in the returned page, repeating only while no
     * response has reported SUCCESS.
     */
    private void executeNamedQueryForMarkingAssetDeletion(NamedQueryRequestDto requestDto)
            throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {
        boolean executedSuccessfully = false;
        int attempt = 0;
        // Trace: attempt 0 returns FAILED, which sleeps 1s, and attempt becomes 1, so the loop
        // repeats; attempt 1 returns FAILED again, attempt becomes 2, and the loop ends without an
        // exception being thrown.
        do {
            // Exceptions from this call leave the loop at once and are not retried here.
            Page<OperationResponse> page = getAssetServiceClientUtil().executeNamedQuery(requestDto);
            // A page with both SUCCESS and FAILED entries still counts as success, though it still
            // sleeps once for each FAILED entry.
            for (OperationResponse response : page) {
                String status = response.getStatus().getStatus();
                if ("SUCCESS".equals(status)) {
                    LOGGER.info("Successfully executed named query mark-assets-for-deletion");
                    executedSuccessfully = true;
                } else if ("FAILED".equals(status)) {
                    LOGGER.error("Failed to execute named query in attempt:" + attempt);
                    // Status values other than SUCCESS and FAILED cause neither a sleep nor
                    // success, so the loop simply tries again until the cap is reached.
                    Thread.sleep(NAMED_QUERY_RETRY_INTERVAL);
                }
            }
            attempt++;
        } while(!executedSuccessfully && attempt < MAX_NAMED_QUERY_EXECUTION_ATTEMPT);
    }

    /**
     * Builds a JSON:API-style body that identifies the server by name as both id and hostname,
     * then sends it through the DAO.
     */
    public void updateCpApiVersion(String serverName) throws NBException {
        String payload = "";
        try {
            payload = new JSONObject().put("data", new JSONObject()
                    .put("type", "snapshotMgmtServer")
                    .put("id", serverName)
                    .put("attributes", new JSONObject()
                            .put("hostname", serverName)
                            .put("manageWorkload", CloudDiscoveryConstants.CLOUD_WORKLOAD_TYPE.toUpperCase())))
                    .toString();
        } catch (Exception ex) {
            // Building the payload only logs its error; the DAO call below still runs with the
            // initial payload value.
            LOGGER.error("Error while creating payload: " + ex);
        }
        cloudServerDao.updateCpApiVersion(serverName, payload);
    }
}
