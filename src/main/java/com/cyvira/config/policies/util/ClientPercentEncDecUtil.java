package com.cyvira.config.policies.util;

import com.cyvira.config.policies.PoliciesConstants;
import com.cyvira.config.policies.domain.Policy;
import com.cyvira.config.policies.dto.PolicyDto;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.PolicyType;

/**
 * Utility class that decides whether client names of a policy are handled in percent encoded form,
 * based on the policy type.
 */
public class ClientPercentEncDecUtil {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ClientPercentEncDecUtil.class);

    private ClientPercentEncDecUtil() {}

    /**
     * Encoding and decoding use the same policy-type rule, so encoded names always decode back.
     */
    public static boolean shouldEncodeClients(PolicyDto policyDto){
        if (policyDto == null){
            return false;
        }
        return shouldEncDecClients(policyDto.getPolicyType());
    }

    public static boolean shouldDecodeClients(PolicyDto policyDto){
        if (policyDto == null){
            return false;
        }
        return shouldEncDecClients(policyDto.getPolicyType());
    }

    public static boolean shouldDecodeClients(Policy policy){
        if (policy == null){
            return false;
        }
        // Assumes the Policy has attributes; only the Policy itself is null-checked.
        return shouldEncDecClients(policy.getPolicyAttributes().getPolicyTypeText());
    }

    /**
     * Percent Encode/Decode clients for this provided policy type
     * @param policyTypeString policy type text
     * @return true if enc/dec should be performed for provided policy type
     */
    private static boolean shouldEncDecClients(String policyTypeString){
        try{
            // A type text with no matching PolicyType throws, and such clients are then not
            // encoded.
            PolicyType policyType = PolicyType.fromPolicyTypeText(policyTypeString);
            return PoliciesConstants.CLIENT_ENCODING_POLICY_TYPES.contains(policyType);
        }
        catch(EnumConstantNotPresentException e){
            LOGGER.debug(e, e);
            return false;
        }
    }
}
