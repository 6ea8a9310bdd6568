/*
 * Carries the data a PolicyWorkloadListener works on: a ServiceContext and an optional VM id. The
 * PolicyDto constructor stores the policy under the key "policy", which VmwarePolicyListener reads
 * back when it deregisters a VM.
 */
package com.cyvira.config.policies.service;

import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.config.policies.model.ServiceContext;

public class SubscriptionContext {

  /**
   * When this is null, the VMware listener's cleanup and postListener do nothing.
   */
  private String vmId; //VM id of the subscribed VM

  private ServiceContext requestContext;

  public SubscriptionContext(ServiceContext requestContext)
  {
    this.requestContext = requestContext;
  }


    public SubscriptionContext(PolicyDto policyDto) {
        requestContext = new ServiceContext();
        requestContext.put("policy", policyDto);
    }


    public String getVmId() {
        return vmId;
    }

    public void setVmId(String vmId) {
        this.vmId = vmId;
    }

    public void setRequestContext(ServiceContext requestContext) {
        this.requestContext = requestContext;
    }

    public ServiceContext getRequestContext()
  {
    return this.requestContext;
  }
}
