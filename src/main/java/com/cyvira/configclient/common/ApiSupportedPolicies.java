/*
 * Spring bean that builds, once at startup, the list of policy types the policy APIs accept. It
 * answers whether a type string is in that list. Two entries depend on feature toggle flags read
 * during that single setup, so later toggle changes are not seen.
 */
package com.cyvira.configclient.common;

import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *  Policy types supported by the Policy APIs are returned by this bean.
 */
@Component
public class ApiSupportedPolicies {
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Stays null until init runs; contains checks for null and returns false in that case.
     */
    private List<PolicyType> supportedPolicyList;
	private static final ILogger LOGGER = LoggerFactory.getLogger(ApiSupportedPolicies.class);
		
    /*
    Populate the list of supported policies; some entries depend on feature toggles.
     */
    @PostConstruct
    private void init() {        
        supportedPolicyList = new ArrayList<>();
        supportedPolicyList.add(PolicyType.BIGDATA);
        supportedPolicyList.add(PolicyType.CLOUD);
        supportedPolicyList.add(PolicyType.DATASTORE);
        supportedPolicyList.add(PolicyType.HYPERVISOR);
        supportedPolicyList.add(PolicyType.HYPERV);
        supportedPolicyList.add(PolicyType.NDMP);
        supportedPolicyList.add(PolicyType.SQL_SERVER);
        supportedPolicyList.add(PolicyType.WINDOWS);
        supportedPolicyList.add(PolicyType.OBACKUP);
        supportedPolicyList.add(PolicyType.STANDARD);
        supportedPolicyList.add(PolicyType.VMWARE);
		supportedPolicyList.add(PolicyType.KUBERNETES);
		// UNIVERSAL_SHARE is added only when toggle flag 1 is enabled.
		if (featureToggle.isFeatureEnabled(1)) {
			supportedPolicyList.add(PolicyType.UNIVERSAL_SHARE);
		}
		supportedPolicyList.add(PolicyType.NAS_DATA_PROTECTION);

		// DEPLOYMENT is added only when toggle flag 0 is enabled.
		if (featureToggle.isFeatureEnabled(0)) {
			supportedPolicyList.add(PolicyType.DEPLOYMENT);
		}
    }

    /*
    Check if the given strType is supported by the /policies API
     */
    public boolean contains(String strType)
    {
        // Null, empty, unknown and unlisted types all give false.
        boolean ret = false;
        if (strType != null && !strType.isEmpty()) {
            if (supportedPolicyList != null) {
                try {
                    // The input is uppercased before lookup, so "vmware" and "VMWARE" reach
                    // fromTypeValue as the same value.
                    PolicyType type = PolicyType.fromTypeValue(strType.toUpperCase());
                    ret = supportedPolicyList.contains(type);
                }
                catch (EnumConstantNotPresentException ex) {
                    LOGGER.warn("Invalid policy type : " + strType );
                }
            }
        }
        return ret;
    }
}
