/*
 * A subscription request to a backup host, built on CctBprdRequest; the four-argument constructor
 * also sets the vm query value, and both of the helper's builders use it.
 */
package com.cyvira.config.hypervisor.subscription.util;

import com.cyvira.config.cct.util.CctBprdRequest;

public class HypervisorSubscrptionBprdRequest extends CctBprdRequest {
	
	public HypervisorSubscrptionBprdRequest(String hostName, int operationName,
			String requestInfo) {
		super(hostName, operationName, requestInfo);
	}
	public HypervisorSubscrptionBprdRequest(String hostName, int operationName,
			String requestInfo, int VmQuery) {
		super(hostName, operationName, requestInfo);
		setVmquery(VmQuery);
	}


}
