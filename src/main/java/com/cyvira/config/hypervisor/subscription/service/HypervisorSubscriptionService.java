/*
 * Drives subscribing and deregistering a VM with VAIO on a backup host. Each public method builds
 * a request through HypervisorSubscriptionBprdRequestHelper and sends it through
 * HypervisorSubscriptionCommunicationManager. On a communication failure it logs the error and
 * rethrows a new CctHostBprdCommunicationException that carries only the original error code.
 * Subscribe first copies the host's auxiliary info onto the VM record, because the helper reads it
 * from there to set the TLS flags. It records VAIO_SUBSCRIBED only after the send returns.
 */
package com.cyvira.config.hypervisor.subscription.service;

import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.model.EMMCctHost;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.hypervisor.subscription.util.HypervisorSubscriptionBprdRequestHelper;
import com.cyvira.config.hypervisor.subscription.util.HypervisorSubscrptionBprdRequest;
import com.cyvira.config.hypervisor.susbcription.common.HypervisorSubscriptionCommunicationManager;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.config.policies.service.CdpCommonService;
import com.cyvira.config.policies.util.VmSubscriptionState;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class HypervisorSubscriptionService {
	
	@Autowired
	HypervisorSubscriptionCommunicationManager hypervisorSnapCommunicationManager;

	@Autowired
	CdpCommonService cdpCommonService;

    private static final ILogger LOGGER = LoggerFactory
            .getLogger(HypervisorSubscriptionService.class);

    public void subscribeVmToVaio(EmmCctVMInfo emmCctVMInfo, EMMHost emmHost, String instanceUuid, String backupHost, EMMCctHost emmCctHost)
            throws CctHostBprdCommunicationException, NBException {
        try {
        	// This must run before the request is built, because the helper derives both TLS flags
        	// from the VM's auxiliary info; built earlier, the request would use whatever
        	// auxiliary info the VM held before.
        	setAuxiliaryInfo(emmCctVMInfo,emmCctHost);
        	HypervisorSubscrptionBprdRequest request = HypervisorSubscriptionBprdRequestHelper.subscribeVmToVaioBprdRequest(emmCctVMInfo,emmHost,instanceUuid,backupHost);
        	hypervisorSnapCommunicationManager.subscribeVmToVaio(request);
			// Reached only when the send did not throw, so a failed call leaves the stored state
			// unchanged; the result returned by the send is not inspected.
			cdpCommonService.updateEmmCctVMInfoAttributes(emmCctVMInfo, VmSubscriptionState.VAIO_SUBSCRIBED);
            LOGGER.debug("Subscribtion of vm to vaio is completed for for instance uuid :" +instanceUuid);
        } catch (CctHostBprdCommunicationException ex) {
            LOGGER.error("Subscribing VM to VAIO failed",ex);
            throw new CctHostBprdCommunicationException(ex.getErrorCode());
        }
    }

	private void setAuxiliaryInfo(EmmCctVMInfo emmCctVMInfo, EMMCctHost emmCctHost) {
		emmCctVMInfo.setAuxiliaryInfo(emmCctHost.getAuxiliaryInfo());
	}

	/**
	 * Unlike subscribe, this neither copies auxiliary info nor updates the stored subscription
	 * state, and the VM id is sent as the instance uuid.
	 */
	public void deregisterVmFromVaio(EmmCctVMInfo cctvm, String backupHost) throws  NBException, CctHostBprdCommunicationException {
        try {
        	HypervisorSubscrptionBprdRequest request = HypervisorSubscriptionBprdRequestHelper.unsubscribeVmToVaioBprdRequest(cctvm,backupHost);
         	hypervisorSnapCommunicationManager.unsubscribeVmToVaio(request);
            LOGGER.debug("UnSubscribtion of vm to vaio is completed for instance uuid :" +cctvm.getVmId());
        } catch (CctHostBprdCommunicationException ex) {
            LOGGER.error("Deregister VM to VAIO failed",ex);
            throw new CctHostBprdCommunicationException(ex.getErrorCode());
        }
	}
}
