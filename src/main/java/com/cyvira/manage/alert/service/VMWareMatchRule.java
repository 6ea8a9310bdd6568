/*
 * Decides whether an incoming alert duplicates a cached alert, but only for a fixed set of status
 * codes. shouldSkipRuleProcessing reports whether a status code falls outside that set, in which
 * case the rule does not apply. processRule treats the two alerts as duplicates only when the
 * status and policy name values are present, non-empty and equal in both parameter maps.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rule to be applied to check if the vmware alerts are duplicate.
 * This rule should be applied in case if the incoming alert
 * has vmware status code and status, policy name parameters match with the cached map.
 */
public class VMWareMatchRule implements DuplicateAlertFilterRule {
    
    private static final ILogger LOGGER = LoggerFactory.getLogger(VMWareMatchRule.class);
    //Set containing vmware generic status codes for which we want to have this rule applied.
    private static final Set<Integer> VMWARE_GENERIC_STATUS_CODES = new HashSet<>(
            Arrays.asList(
                    4205, 4234, 4235, 4236, 4238, 4243, 4257, 4259, 4260, 4261, 
                    4265, 4266, 4267, 4293));

    /**
     * Keys compared by processRule, filled once in the static block below; status is checked
     * before policy name, so a status mismatch returns before policy name is read.
     */
    private static List<String> paramList = new ArrayList<>();

    static {
        paramList.add(AlertParamKeysEnum.STATUS.getName());
        paramList.add(AlertParamKeysEnum.POLICY_NAME.getName());
    }
    
    @Override
    public boolean processRule(Map<String, String> alertParams, Map<String, String> mapAlertParams) {
            for (String paramKey : paramList) {
                // A key that is missing, null or empty on either side counts as no match, so two
                // alerts that both lack a policy name are never treated as duplicates.
                if (!alertParams.containsKey(paramKey) || !mapAlertParams.containsKey(paramKey) || alertParams.get(paramKey) == null
                        || alertParams.get(paramKey).isEmpty() || mapAlertParams.get(paramKey) == null
                        || mapAlertParams.get(paramKey).isEmpty()) {
                    LOGGER.debug(new StringBuilder("VMWareMatchRule rule not applied as Key ").append(paramKey)
                            .append(" match failed. ").append("Alert param value for key : ").append(alertParams.get(paramKey)).append(" and alert param from cached map for this key is: ").append(mapAlertParams.get(paramKey))
                            .toString());
                    return false;
                } else if (!alertParams.get(paramKey).equals(mapAlertParams.get(paramKey))) {
                    // Values are compared with exact, case-sensitive String.equals: "Failed" and
                    // "failed" do not match.
                    LOGGER.debug(new StringBuilder("VMWareMatchRule rule not applied as Key ").append(paramKey)
                            .append(" match failed. ").append("Alert param value for key : ").append(alertParams.get(paramKey)).append(" and alert param from cached map for this key is: ").append(mapAlertParams.get(paramKey))
                            .toString());
                    return false;
                }
            }
            LOGGER.debug("Duplicate determined.VMWareMatchRule applied as status code and client host have matched for the alert.");
            // Reached only when every key in paramList matched.
            return true;
    }
  

    @Override
    public boolean shouldSkipRuleProcessing(int statusCode) {
        // Inverted membership test: 4234 is in the set, so this returns false and the rule is
        // processed; 4000 is not, so it returns true and the rule is skipped.
        return !VMWARE_GENERIC_STATUS_CODES.contains(statusCode);
    }

  

}
