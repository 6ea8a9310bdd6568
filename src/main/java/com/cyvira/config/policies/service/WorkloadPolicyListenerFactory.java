/*
 * Picks which PolicyWorkloadListener handles a request from the policy type stored under the
 * "policy" key of the ServiceContext. That key may hold a PolicyDto or a Policy entity. "VMware"
 * gets the VMware listener. Any other type, a missing object or an unrecognised object gets the
 * default listener.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.model.ServiceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class WorkloadPolicyListenerFactory {

	@Autowired
	VmwarePolicyListener vmwarePolicyListener;
	@Autowired
	DefaultPolicyListener defaultPolicyListener;
	
    public PolicyWorkloadListener getWorkloadListener(ServiceContext requestContext) {
        Object policyObject = requestContext.get("policy");
        String workloadType = null;
    	// The two instanceof checks are independent. A Policy whose attributes are null leaves
    	// workloadType null.
    	if(policyObject instanceof PolicyDto)
    		workloadType = ((PolicyDto)policyObject).getPolicyType();
    	if(policyObject instanceof Policy && null != ((Policy)policyObject).getPolicyAttributes())
    		workloadType = ((Policy)policyObject).getPolicyAttributes().getPolicyTypeText().toString();
    	
    	// This guard is required because a switch on a null String throws NullPointerException.
    	if(null == workloadType)
    		return defaultPolicyListener;
       
        switch (workloadType) {
        // The match is exact and case-sensitive, so "vmware" falls through to the default
        // listener.
        case "VMware":
            return vmwarePolicyListener;
        default:
            return defaultPolicyListener;
        }
    }
}
