/*
 * Removes a policy's VM from CDP by undoing its CCT and Vaio registrations and then deleting its
 * row. The row's subscription state records which steps are already done. Each step saves its own
 * state after its remote call succeeds. A repeated call after a partial failure therefore resumes
 * at the failed step instead of redoing earlier ones.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.cct.service.CctHostConfigService;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.hypervisor.subscription.service.HypervisorSubscriptionService;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.config.policies.util.VmSubscriptionState;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CdpUnSubscriptionService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CdpSubscriptionService.class);

    @Autowired
    public CdpCommonService cdpCommonService;
    @Autowired
    private CctHostConfigService cctHostConfigService;
    @Autowired
    private HypervisorSubscriptionService hypervisorSnapService;

    public void unSubscribe(SubscriptionContext sc) throws BadRequestException, GenericSubscriptionException {
        PolicyDto policyDto = (PolicyDto) sc.getRequestContext().get("policy");
        String instanceUuid = cdpCommonService.getInstanceUuid(policyDto);
        // Nothing is done when the policy names no VM or when no row exists for that VM.
        if (null == instanceUuid) {
            return;
        }
        Optional<EmmCctVMInfo> cctVms = cdpCommonService.getEmmCctVMInfoAttributes(instanceUuid);
        if (!cctVms.isPresent()) {
            return;
        }

        doUnregister(cctVms.get(), policyDto);
    }

    private void doUnregister(EmmCctVMInfo cctvm, PolicyDto policyDto) throws GenericSubscriptionException {
        try {
            // A row without a state is treated as fully subscribed, so both steps run; a stored
            // state is upper-cased before it is matched to the enum.
            VmSubscriptionState state = VmSubscriptionState.SUBSCRIBED;
            if (null != cctvm.getSubscriptionState()) {
                state = VmSubscriptionState.valueOf(cctvm.getSubscriptionState().toUpperCase());
            }

            switch (state) {
            // The CCT step finished earlier, so only the Vaio step remains.
            case CCT_UNSUBSCRIBED:
                LOGGER.debug("VM Subscription state is : " + state.name() + ".Going for vaio unsubscription.");
                unregisterVmToVaio(cctvm, policyDto);
                break;
            // Both steps finished earlier, so only the row deletion below is left.
            case VAIO_UNSUBSCRIBED:
                LOGGER.debug("VM Subscription state is : " + state.name() + ".Hence skipping");
                break;
            default:
                unregisterVmToCct(cctvm, policyDto);
                unregisterVmToVaio(cctvm, policyDto);
                break;
            }
            // Reached in all three cases once the remote steps succeed; a remote failure skips it,
            // so the row keeps its last saved state.
            cdpCommonService.deleteVaioSubscribedRecord(cctvm.getVmId());
        } catch (CctHostBprdCommunicationException | NBException e) {
            LOGGER.error("de-register to CDP or vaio failed for the record : " + cctvm.toString());
            // Remote failures are rethrown with their own error code.
            throw new GenericSubscriptionException(e.getErrorCode());
        }
    }

    public void unregisterVmToCct(EmmCctVMInfo cctvm, PolicyDto policyDto) throws CctHostBprdCommunicationException {
        cctHostConfigService.deregisterVMFromCctHost(cctvm, policyDto.getAttributes().getBackupHost());
        cdpCommonService.updateEmmCctVMInfoAttributes(cctvm, VmSubscriptionState.CCT_UNSUBSCRIBED);
    }

    public void unregisterVmToVaio(EmmCctVMInfo cctvm, PolicyDto policyDto)
            throws CctHostBprdCommunicationException, NBException {
        hypervisorSnapService.deregisterVmFromVaio(cctvm, policyDto.getAttributes().getBackupHost());
        cdpCommonService.updateEmmCctVMInfoAttributes(cctvm, VmSubscriptionState.VAIO_UNSUBSCRIBED);
    }

}
