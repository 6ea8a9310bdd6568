/*
 * Builds the JSON payloads for VAIO subscribe and unsubscribe requests, each shaped as an object
 * holding one vaioOperationInfo object, and wraps them in a HypervisorSubscrptionBprdRequest
 * addressed to the backup host. Subscribe passes operation code 1 and unsubscribe passes 2, and
 * both pass 67 as the vm query value. A new ObjectMapper is created on each call.
 */
package com.cyvira.config.hypervisor.subscription.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.config.hosts.datatables.EMMHost;
import com.cyvira.config.policies.model.AuxiliaryInfoDto;
import com.cyvira.config.policies.model.EmmCctVMInfo;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

public class HypervisorSubscriptionBprdRequestHelper {
	private static final ILogger LOGGER = LoggerFactory.getLogger(HypervisorSubscriptionBprdRequestHelper.class);

	private HypervisorSubscriptionBprdRequestHelper() {
	}

	public static HypervisorSubscrptionBprdRequest subscribeVmToVaioBprdRequest(EmmCctVMInfo emmCctVMInfo,
																				EMMHost emmHost, String instanceUuid, String backupHost) {
		ObjectMapper objectMapper = new ObjectMapper();
		boolean isTlsEnabled = isTlsEnabled(emmCctVMInfo, objectMapper);

		ObjectNode subscribeVmAttributes = objectMapper.createObjectNode();
		subscribeVmAttributes.put(HypervisorSubscriptionConstants.INSTANCE_UUID, instanceUuid);
		subscribeVmAttributes.put(HypervisorSubscriptionConstants.VMSERVER, emmCctVMInfo.getVmServer());
        // Both TLS fields receive the same flag, so auxiliary info with an enabled TLS mode state
        // makes cdpTlsMode and vmTlsMode both true, and every other case makes both false.
        subscribeVmAttributes.put(HypervisorSubscriptionConstants.CDP_TLSMODE_STATE,isTlsEnabled);
        subscribeVmAttributes.put(HypervisorSubscriptionConstants.VM_TLSMODE_STATE,isTlsEnabled);
		
        ObjectNode subscribtionAttributes = objectMapper.createObjectNode();
		subscribtionAttributes.set(HypervisorSubscriptionConstants.VAIO_OPERATION_INFO, subscribeVmAttributes);


		return new HypervisorSubscrptionBprdRequest(backupHost,
				1, subscribtionAttributes.toString(),67);
	}

	/**
	 * Returns true only when the VM's auxiliary info is present, parses as an AuxiliaryInfoDto and
	 * has a TLS mode state whose isEnabled is Boolean.TRUE. Null info, a null DTO or TLS state, a
	 * null isEnabled, or unparsable JSON all give false, and only the parse failure is logged, at
	 * debug level.
	 */
	private static boolean isTlsEnabled(EmmCctVMInfo emmCctVMInfo, ObjectMapper objectMapper) {
		try {
			if( null== emmCctVMInfo.getAuxiliaryInfo())
			{
				return false;
			}
			AuxiliaryInfoDto auxInfo = objectMapper.readValue(emmCctVMInfo.getAuxiliaryInfo(), AuxiliaryInfoDto.class);
			if (null == auxInfo || null == auxInfo.getTlsModeState()) {
				return false;
			}
		    return Boolean.TRUE.equals(auxInfo.getTlsModeState().getIsEnabled());
        } catch (JsonProcessingException e) {
		    LOGGER.debug("isTlsEnabled failed");
        }
		return false;
	}


	public static HypervisorSubscrptionBprdRequest unsubscribeVmToVaioBprdRequest(EmmCctVMInfo cctvm, String backupHost) {

		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode unsubscribeVmAttributes = objectMapper.createObjectNode();
		// The VM id fills the instanceUuid field here, whereas subscribe takes the instance uuid
		// as a separate argument.
		unsubscribeVmAttributes.put(HypervisorSubscriptionConstants.INSTANCE_UUID, cctvm.getVmId());
		unsubscribeVmAttributes.put(HypervisorSubscriptionConstants.VMSERVER, cctvm.getVmServer());
		
        ObjectNode unsubscribtionAttributes = objectMapper.createObjectNode();
        unsubscribtionAttributes.set(HypervisorSubscriptionConstants.VAIO_OPERATION_INFO, unsubscribeVmAttributes);


		return new HypervisorSubscrptionBprdRequest(backupHost,
				2, unsubscribtionAttributes.toString(),67);
	
	}

}
