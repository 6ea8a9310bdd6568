/*
 * Registers and unregisters VM servers with the asset service by submitting the "register-servers"
 * or "unregister-servers" named query and polling its result. Both public methods first map the
 * server type to a lowercase workload name. They then pass serverName and serverType as query
 * parameters to createAndExecuteNamedQuery. That method returns normally only when the query
 * reports SUCCESS; otherwise it throws IntraApiCallException.
 */
package com.cyvira.config.servers.service;

import com.cyvira.accesscontrolclient.service.ObjectRegistrationService;
import com.cyvira.assetservice.api.dto.namedqueries.OperationResponse;
import com.cyvira.assetserviceclient.dto.NamedQueryRequestDto;
import com.cyvira.assetserviceclient.service.DefaultNamedQueryService;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.configclient.exception.IntraApiCallException;
import com.cyvira.configclient.servers.service.AssetPluginHelper;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.DependsOn;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

/**
 * This is implementation class for AssetPluginHelper.
 *
 */
@Service
@DependsOn("assetServiceClient") // the asset service context initialises DefaultNamedQueryService
public class AssetPluginHelperImpl implements AssetPluginHelper {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetPluginHelperImpl.class);
    private static final String REGISTER_SERVERS_NAMED_QUERY = "register-servers";
    private static final String UNREGISTER_SERVERS_NAMED_QUERY = "unregister-servers";
    private static final String SUCCESS_STATUS = "SUCCESS";
    /**
     * Bounds polling to three result reads. At most two one-second sleeps happen before the status
     * is judged, whether or not the query has finished.
     */
    private static final int MAX_ATTEMPTS = 3;
    private static final int SLEEP_DURATION_IN_MILLI_SEC = 1000;

    private FeatureToggle featureToggle;
    private DefaultNamedQueryService namedQueryService;

    @Autowired
    private ObjectRegistrationService objectRegistrationService;

    /**
     * Spring uses this constructor, which takes the shared DefaultNamedQueryService instance; the
     * two-argument constructor lets a caller supply its own query service instead.
     */
    @Autowired
    public AssetPluginHelperImpl(final FeatureToggle featureToggle) {
        this.featureToggle = featureToggle;
        this.namedQueryService = DefaultNamedQueryService.getInstance();
    }

    public AssetPluginHelperImpl(final FeatureToggle featureToggle, final DefaultNamedQueryService namedQueryService) {
        this.featureToggle = featureToggle;
        this.namedQueryService = namedQueryService;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void registerServer(final String serverName, final VmServerType serverType)
            throws InvalidInputException, IntraApiCallException, NotInRepositoryException {

        final String who = ":registerServer() - ";
        LOGGER.debug(who + "Registering server: " + serverName + ", type: " + serverType.getVmTypeString());
        final List<String> workloadList = new ArrayList<>();
        // The workload is resolved before any request is built. An unsupported type, or a
        // toggle-gated type with the toggle off, fails with InvalidInputException without
        // contacting the asset service.
        workloadList.add(getWorkloadString(serverType));
        final Map<String, Object> parametersMap = new HashMap<>();
        parametersMap.put("serverName", serverName);
        parametersMap.put("serverType", serverType);
        createAndExecuteNamedQuery(who, REGISTER_SERVERS_NAMED_QUERY, workloadList, parametersMap);
        LOGGER.debug(who + "Server Registration successful for " + serverName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void unregisterServer(final String serverName, final VmServerType serverType)
            throws InvalidInputException, IntraApiCallException, NotInRepositoryException {

        final String who = ":unregisterServer() - ";
        LOGGER.debug(who + "Un-registering server: " + serverName + ", type: " + serverType.getVmTypeString());
        final List<String> workloadList = new ArrayList<>();
        // Same preparation as registration; only the query name differs.
        workloadList.add(getWorkloadString(serverType));
        final Map<String, Object> parametersMap = new HashMap<>();
        parametersMap.put("serverName", serverName);
        parametersMap.put("serverType", serverType);
        createAndExecuteNamedQuery(who, UNREGISTER_SERVERS_NAMED_QUERY, workloadList, parametersMap);
        LOGGER.debug(who + "Server Un-register successful for " + serverName);
    }

    /**
     * Creates the named query and then re-reads its first result entry in a loop. It sleeps while
     * the query is incomplete and attempts remain. Once the query is complete or the attempts are
     * used up, a non-SUCCESS status becomes an IntraApiCallException.
     */
    private void createAndExecuteNamedQuery(final String who, final String queryName, final List<String> workloadList,
            final Map<String, Object> parametersMap)
            throws InvalidInputException, NotInRepositoryException, IntraApiCallException {

        // Submit the named query to the Asset Service
        final NamedQueryRequestDto requestDto = new NamedQueryRequestDto(queryName, workloadList, parametersMap,
                null, null, Collections.emptyList());

        // The returned id drives every poll below and appears in the failure log.
        final String queryId = namedQueryService.createQueryRequest(requestDto);

        // Poll the query response while it is incomplete, up to a limited number of attempts.
        int attempt = 1;
        while (true) {
            final Page<OperationResponse> response = namedQueryService.getQueryResultPage(queryId, 1, 0);
            // A null or empty page is the only way out of the loop without deciding on the status,
            // and it always ends in the error log and exception after the loop.
            if (response == null || response.getContent().isEmpty()) {
                break;
            }

            final String status = response.getContent().get(0).getStatus().getStatus();
            final int percentComplete = response.getContent().get(0).getPercentComplete();
            // Trace with a query that never completes. The first read makes attempt 2 and sleeps,
            // the second makes it 3 and sleeps, and the third makes it 4. That skips this block,
            // so the status is judged regardless of percentComplete.
            if (++attempt <= MAX_ATTEMPTS) {
                try {
                    // A query already at 100 percent skips the sleep and falls straight through to
                    // the status check on the same read.
                    if (percentComplete != 100) {
                        Thread.sleep(SLEEP_DURATION_IN_MILLI_SEC);
                    }
                } catch (InterruptedException ex) {
                    LOGGER.error("Interrupted Exception occurred.");
                    // An interrupted sleep aborts polling and is reported with the same code as
                    // other named-query failures.
                    throw new IntraApiCallException(8962, ex.getLocalizedMessage());
                }

                if (percentComplete != 100) {
                    continue;
                }
            }

            // Reached either on completion or after the last attempt, so the status alone decides
            // the outcome here.
            if (!SUCCESS_STATUS.equals(status)) {
                throw new IntraApiCallException(8962, "Named Query execution returned status: " + status);
            }
            return;
        }

        LOGGER.error(who + "Could not read the response of the " + queryName
                + " named-query request with id " + queryId);
        throw new IntraApiCallException(8962);
    }

    /**
     * VMware vCenter, ESX and restore-ESX types, and Red Hat Virtualization Manager, map to a
     * workload only when feature 1 is enabled; OpenStack Horizon always maps. For example,
     * VMWARE_ESX_SERVER with the toggle on returns the VMWARE display name in lower case. Every
     * other case falls through to the error below.
     */
    private String getWorkloadString(final VmServerType serverType) throws InvalidInputException {

        if (VmServerType.VMWARE_VIRTUAL_CENTER_SERVER.equals(serverType)
                || VmServerType.VMWARE_ESX_SERVER.equals(serverType)
                || VmServerType.VMWARE_RESTORE_ESX_SERVER.equals(serverType)) {

            if (featureToggle.isFeatureEnabled(1)) {
                return WorkloadType.VMWARE.getDisplayName().toLowerCase();
            }
        } else if (VmServerType.RED_HAT_VIRTUALIZATION_MANAGER.equals(serverType)) {
            if (featureToggle.isFeatureEnabled(1)) {
                return WorkloadType.RHV.getDisplayName().toLowerCase();
            }
        } else if (VmServerType.OPENSTACK_HORIZON_SERVER.equals(serverType)) {
            return WorkloadType.OPENSTACK.getDisplayName().toLowerCase();
        }

        // The error map is keyed by the rejected type's string and carries a localizable
        // unsupported-server message.
        final Map<String, CyviRaMessage> attributeErrorsMap = new HashMap<>();
        attributeErrorsMap.put(serverType.getVmTypeString(),
                new LocalizableMessage("vmassetservice.error.UnsupportedVmServer"));
        LOGGER.error("Unsupported VM Server provided: " + serverType.getVmTypeString());
        throw new InvalidInputException(attributeErrorsMap);
    }
}
