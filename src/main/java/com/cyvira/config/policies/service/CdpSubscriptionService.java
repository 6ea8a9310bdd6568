/*
 * Subscribes the VM named by a policy's first backup selection to CDP. It uses CdpCommonService to
 * parse the instance UUID and to read and write the per-VM row. It then resolves the policy's
 * backup host to its CCT host and requires that host to be running. The row is saved as
 * SUBSCRIPTION_INPROGRESS before the CCT call and then the Vaio call, so a failure in either
 * leaves the row in that state.
 */
package com.cyvira.config.policies.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.CdpVmResubsciptionException;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.config.cct.service.CctHostConfigService;
import com.cyvira.config.cct.util.CctHostState;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hosts.exception.HostDBUnknownErrorException;
import com.cyvira.config.hosts.exception.HostNameDoesNotExistServiceException;
import com.cyvira.config.hosts.service.IHostsService;
import com.cyvira.config.hypervisor.subscription.service.HypervisorSubscriptionService;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.config.policies.util.VmSubscriptionState;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.CyviRaLocalizableThrowable;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CdpSubscriptionService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CdpSubscriptionService.class);

    @Autowired
    protected AuthorizationSubjectManager authorizationSubjectManager;
    @Autowired
    protected CdpCommonService cdpCommonService;
    @Autowired
    private IHostsService hostsService;

    @Autowired
    private HypervisorSubscriptionService hypervisorSnapService;
    @Autowired
    private CctHostConfigService cctHostConfigService;

    public void subscribe(SubscriptionContext sc)
            throws GenericSubscriptionException, NBException, CdpVmResubsciptionException {
        // Reads the policy that CdpCommonService.getSubscriptionContext stored under "policy".
        PolicyDto policyDto = (PolicyDto) sc.getRequestContext().get("policy");
        String instanceUuid = cdpCommonService.getInstanceUuid(policyDto);
        // The VM id is stored on the context even when it is null, before the early return.
        sc.setVmId(instanceUuid);
        if (null == instanceUuid) {
            LOGGER.debug("[CDP_SUBSCRIPTION] instance uuid not found hence, returnning gracefull");
            return;
        }

        // to check if the vm id exists in DB
        Optional<EmmCctVMInfo> recordFromInstanceUuid = cdpCommonService.getEmmCctVMInfoAttributes(instanceUuid);
        // A VM may belong to only one CDP-enabled policy. A row under another policy name,
        // compared case-insensitively, is rejected with 2377, while a row under this policy makes
        // the call a no-op.
        if (recordFromInstanceUuid.isPresent()) {
            String policyNameInJson = policyDto.getPolicyName();
            String policyNameInRecord = recordFromInstanceUuid.get().getBackupPolicyName();
            if (!policyNameInJson.equalsIgnoreCase(policyNameInRecord)) {
                LOGGER.error(
                        "Same instanceUuid (VM) is trying to subscribe to more than one CDP enabled PP. Not supported");
                throw new CdpVmResubsciptionException(2377);
            }
            LOGGER.debug(String.format("[CDP_SUBSCRIPTION] not subscribing already subscribed VM [%s]. ", instanceUuid));
            return;
        }

        // Go for subscription
        JsonNode vmWareAssetJson = cdpCommonService.getVmwareAssetInformation(instanceUuid);
        EMMHost emmhost;
        try {
            emmhost = hostsService.getHostByHostName(policyDto.getAttributes().getBackupHost());
            // The backup host named in the policy attributes is resolved to an EMM host, and that
            // host's uuid selects the CCT host record.
            EMMCctHost emmCctHost = cctHostConfigService.getCctHost(emmhost.getUuid());
            LOGGER.debug(String.format("EMMCctHost Info record for cdp subscription :[%s]", emmCctHost.toString()));
            validatePreChecks(emmCctHost);
            EmmCctVMInfo emmCctVMInfo = cdpCommonService.saveEmmCctVMInfoAttributes(vmWareAssetJson, emmCctHost,
                    VmSubscriptionState.SUBSCRIPTION_INPROGRESS, policyDto, instanceUuid);

            LOGGER.debug("VM subscription to CDP initiated for insatnceUuid" + instanceUuid);
            // The saved entity returned by the repository is the one passed to both remote calls.
            cctHostConfigService.subscribeVmToCctHost(emmCctVMInfo, emmhost, instanceUuid);

            LOGGER.debug("VM subscription to Vaio initiated for insatnceUuid" + instanceUuid);
            hypervisorSnapService.subscribeVmToVaio(emmCctVMInfo, emmhost, instanceUuid,
                    policyDto.getAttributes().getBackupHost(), emmCctHost);

        } catch (HostNameDoesNotExistServiceException e) {
            // An unknown backup host name maps to its own error code; the other caught failures
            // keep the code they already carry.
            throw new GenericSubscriptionException(2390);
        } catch (HostDBUnknownErrorException | CctHostBprdCommunicationException | NotInRepositoryException e) {
            // The cast relies on each of these exception types implementing
            // CyviRaLocalizableThrowable.
            throw new GenericSubscriptionException(((CyviRaLocalizableThrowable) e).getErrorCode());
        }
    }

    private void validatePreChecks(EMMCctHost emmCctHost) throws GenericSubscriptionException {
        // check cct host status
        validateCctHostIsRunning(emmCctHost);
    }

    private void validateCctHostIsRunning(EMMCctHost emmCctHost) throws GenericSubscriptionException {
        // Enum valueOf throws IllegalArgumentException if the stored state string is not a
        // CctHostState name; any state other than RUNNING fails with 2368.
        if (CctHostState.RUNNING != CctHostState.valueOf(emmCctHost.getState())) {
            LOGGER.error("[subscribe_cdp] cct host is not in running state");
            throw new GenericSubscriptionException(2368);
        }
    }

}
