/*
 * Runs CDP subscription for VMware VMs through injected services and undoes a partial subscription
 * when it fails. subscribe hands the work to the subscription service. A resubscription of the
 * same VM becomes a GenericSubscriptionException without cleanup, while any other failure runs
 * cleanup first and then rethrows. cleanup looks up the stored VM record by the context's vmId,
 * unregisters the VM from CCT when its state shows subscription had progressed, then deletes the
 * record. postListener marks the VM SUBSCRIBED. cleanup and postListener both need vmId to be set
 * on the context and do nothing when it is null.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.cct.exception.CctHostBprdCommunicationException;
import com.cyvira.config.cct.exception.CdpVmResubsciptionException;
import com.cyvira.config.cct.exception.GenericSubscriptionException;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.config.policies.model.ServiceContext;
import com.cyvira.config.policies.util.VmSubscriptionState;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VmwarePolicyListener extends DefaultPolicyListener {
    private static final ILogger LOGGER = LoggerFactory.getLogger(VmwarePolicyListener.class);

    @Autowired
    CdpSubscriptionService cdpSubscriptionService;

    @Autowired
    CdpUnSubscriptionService cctVaioVmsubscribeVmToCctHostService;

    @Autowired
    CdpCommonService cdpCommonService;

    @Override
    public void subscribe(SubscriptionContext sc) throws GenericSubscriptionException, NBException {

        LOGGER.debug("[Subscription_Context Subscribe] : " + sc.toString());

        try {
            cdpSubscriptionService.subscribe(sc);
        } catch (CdpVmResubsciptionException exp) {
            LOGGER.debug("Same instanceUuid (VM) is trying to subscribe to more than one CDP enabled PP . Not supported");
            throw new GenericSubscriptionException(exp.getErrorCode());
        } catch (Exception exp) {
            // Cleanup runs before the rethrow. It logs CCT communication failures and does not
            // rethrow them, so the caller still sees the original exception.
            cleanup(sc);
            throw exp;
        }
    }

    @Override
    public void unSubscribe(SubscriptionContext sc) throws GenericSubscriptionException, NBException
    {
        LOGGER.debug("[Subscription_Context Unsubscribe] : " + sc.toString());
        cctVaioVmsubscribeVmToCctHostService.unSubscribe(sc);

    }

    /**
     * clean up of cct-vaio subscription framework.
     * @param sc data passed from caller
     */
    @Override
    public void cleanup(SubscriptionContext sc) {
        String vmId = sc.getVmId();

        if (null == vmId) {
            return;
        }

        LOGGER.debug("[Subscription_Context Cleanup] request for instance uuid: " + sc.getVmId());

        Optional<EmmCctVMInfo> cdpVmInfo = cdpCommonService.getEmmCctVMInfoAttributes(sc.getVmId());

        // With no stored record, both the deregistration and the record deletion are skipped.
        if (!cdpVmInfo.isPresent()) {
            return;
        }

        // Deregistration comes first, while the record is still there, and the record is deleted
        // afterwards.
        deregisterCctHost(sc, cdpVmInfo);
        //remove the VM's subscription record
        cdpCommonService.deleteVaioSubscribedRecord(vmId);
    }

    protected void deregisterCctHost(SubscriptionContext sc,Optional<EmmCctVMInfo> cdpVmInfo) {

        if (!cdpVmInfo.isPresent()) {
            return;
        }

        String subscriptionState = cdpVmInfo.get().getSubscriptionState();

        if (null == subscriptionState) {
            return;
        }
        LOGGER.debug("[clean_up] is callled due to failure in subscription flow for VM " + cdpVmInfo.get().toString());

        // valueOf needs the upper-cased state to match a VmSubscriptionState constant exactly; any
        // other string throws IllegalArgumentException.
        switch (VmSubscriptionState.valueOf(subscriptionState.toUpperCase())) {
            // These three states mean CCT registration may exist, so the VM is unregistered; any
            // other state leaves CCT untouched.
            case SUBSCRIBED:
            case CCT_SUBSCRIBED:
            case VAIO_SUBSCRIBED:
                //unregister VM from CCT host
                deregisterVmFromCct(sc,cdpVmInfo.get());
                break;

            default:
                LOGGER.debug("CDP Subscription has not been started");
                break;
        }
    }


    /**
     * Unregisters the VM from CCT; failures are logged and not rethrown.
     * @param sc
     * @param emmCctVMInfo
     */
    public void deregisterVmFromCct(SubscriptionContext sc, EmmCctVMInfo emmCctVMInfo)
    {
        ServiceContext requestContext = sc.getRequestContext();
        // This relies on the "policy" entry that the SubscriptionContext(PolicyDto) constructor
        // puts in; a context built from a ServiceContext must carry that key too.
        PolicyDto policyDto = (PolicyDto) requestContext.get("policy");

        try {
            cctVaioVmsubscribeVmToCctHostService.unregisterVmToCct(emmCctVMInfo, policyDto);
        } catch (CctHostBprdCommunicationException exp) {
            //no need to throw this exception at this level. Log it and kill it.
            LOGGER.error("UnregisterVmToCctHost failed while cleanup during roll back flow, hence not erroring out!! ", exp);
        }
    }


    /**
     * This updates the VM's CDP subscription state to SUBSCRIBED
     * @param sc
     */
    @Override
    public void postListener(SubscriptionContext sc) {

        String vmId = sc.getVmId();

        if (null == vmId) {
            return;
        }

        // This is reached only after a successful subscription and records the final SUBSCRIBED
        // state for the VM.
        cdpCommonService.updateEmmCctVMInfoAttributes(vmId, VmSubscriptionState.SUBSCRIBED);

        LOGGER.debug("[CCT_VAIO_CDP] subscribed successfully for : " + vmId);
    }
}
