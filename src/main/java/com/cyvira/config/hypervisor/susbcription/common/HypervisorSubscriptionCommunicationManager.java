/*
 * Forwards VAIO subscription requests to the CCT host through
 * CctHostCommunicationManager.callCctHost and returns its result. The two methods have identical
 * bodies and differ only in name, because the request itself carries the operation code set by the
 * helper.
 */
package com.cyvira.config.hypervisor.susbcription.common;

import com.cyvira.config.cct.common.CctHostCommunicationManager;
import com.cyvira.config.cct.dto.CctOperationResultInfo;
import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.hypervisor.subscription.util.HypervisorSubscrptionBprdRequest;
import com.cyvira.configclient.exception.NBException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HypervisorSubscriptionCommunicationManager {

    @Autowired
    CctHostCommunicationManager cctHostCommunicationManager;

    public CctOperationResultInfo subscribeVmToVaio(HypervisorSubscrptionBprdRequest bprdrequest) throws CctHostBprdCommunicationException, NBException {
        return cctHostCommunicationManager.callCctHost(bprdrequest);
    }

    public CctOperationResultInfo unsubscribeVmToVaio(HypervisorSubscrptionBprdRequest bprdrequest) throws  CctHostBprdCommunicationException, NBException {
        return cctHostCommunicationManager.callCctHost(bprdrequest);
    }

}
