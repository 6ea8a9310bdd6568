/*
 * Picks the validation strategy bean for a policy type string. Each strategy is injected by
 * qualifier name, so each constant here must equal the @Qualifier on the matching strategy class,
 * as cloudRequestBean does on CloudRequestContextStrategy. The lookup is a chain of exact,
 * case-sensitive comparisons that falls back to the common strategy.
 */
package com.cyvira.config.policies.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class ContextStrategyFactory {
    public static final String COMMON_BEAN_NAME = "commonRequestBean";
    public static final String VMWARE_BEAN_NAME = "vmwareRequestBean";
    public static final String HYPERV_BEAN_NAME = "hypervRequestBean";
    public static final String HYPERVISOR_BEAN_NAME = "hypervisorRequestBean";
    public static final String STANDARD_BEAN_NAME = "standardRequestBean";
    public static final String WINDOWS_BEAN_NAME = "windowsRequestBean";
    public static final String NAS_DATA_PROTECTION_BEAN_NAME = "nasDataProtectionRequestBean";
    public static final String CLOUD_BEAN_NAME = "cloudRequestBean";
    public static final String K8S_BEAN_NAME = "k8sRequestBean";

    @Autowired
    @Qualifier(COMMON_BEAN_NAME)
    private RequestContextStrategy commonRequestContextStrategy;

    @Autowired
    @Qualifier(VMWARE_BEAN_NAME)
    private RequestContextStrategy vmwareRequestContextStrategy;

    @Autowired
    @Qualifier(HYPERV_BEAN_NAME)
    private RequestContextStrategy hypervRequestContextStrategy;

    @Autowired
    @Qualifier(HYPERVISOR_BEAN_NAME)
    private RequestContextStrategy hypervisorRequestContextStrategy;

    @Autowired
    @Qualifier(STANDARD_BEAN_NAME)
    private RequestContextStrategy standardRequestContextStrategy;

    @Autowired
    @Qualifier(WINDOWS_BEAN_NAME)
    private RequestContextStrategy windowsRequestContextStrategy;

    @Autowired
    @Qualifier(NAS_DATA_PROTECTION_BEAN_NAME)
    private RequestContextStrategy nasDataProtectionRequestContextStrategy;
    
    @Autowired
    @Qualifier(CLOUD_BEAN_NAME)
    private RequestContextStrategy cloudRequestContextStrategy;

    @Autowired
    @Qualifier(K8S_BEAN_NAME)
    private RequestContextStrategy k8sRequestContextStrategy;

    /**
     * This is also the result for any policy type that matches no branch.
     */
    public RequestContextStrategy getCommonContextStrategy(){ return commonRequestContextStrategy;}

    /**
     * Each comparison puts the literal first, so a null policyType throws nothing and falls
     * through to the common strategy; so does "vmware", because case must match exactly.
     */
    public RequestContextStrategy getContextStrategyFactory(String policyType){
        if("VMware".equals(policyType)){
            return vmwareRequestContextStrategy;
        }
        if ("Hyper-V".equals(policyType)){
            return hypervRequestContextStrategy;
        }
        if ("Hypervisor".equals(policyType)){
            return hypervisorRequestContextStrategy;
        }
        if ("Standard".equals(policyType)){
            return standardRequestContextStrategy;
        }
        if ("MS-Windows".equals(policyType)){
            return windowsRequestContextStrategy;
        }
        if ("NAS-Data-Protection".equals(policyType)){
            return nasDataProtectionRequestContextStrategy;
        }
        // "Cloud" routes to the strategy that adds the provider attribute allow-list check.
        if ("Cloud".equals(policyType)){
            return cloudRequestContextStrategy;
        }
        if ("Kubernetes".equals(policyType)){
            return k8sRequestContextStrategy;
        }
        return getCommonContextStrategy();
    }
}
