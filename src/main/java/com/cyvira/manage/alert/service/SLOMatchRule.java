/*
 * Decides whether an incoming alert duplicates a cached one for policies named with the SLO engine
 * prefix. First, both maps must hold the same non-empty status value. Then the incoming policy
 * name must carry the prefix. Finally, the SLO id cut from each policy name, the text between the
 * first plus sign and the next underscore, must be equal. Any missing or empty value makes the
 * result false.
 */
package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Class to check for duplicate alerts for SLO policies
 */
public class SLOMatchRule implements DuplicateAlertFilterRule {

    private static final String UNDERSCORE_SEPARATOR = "_";
    private static final String PLUS_SEPARATOR = "+";
    private static final String SLO_ENGINE_MANAGED_PREFIX = "SLO_ENGINE_MANAGED+";
    private static final ILogger LOGGER = LoggerFactory.getLogger(SLOMatchRule.class);

    /**
     * These keys must be present, non-empty and equal in both maps before any SLO id is compared.
     * The list is filled once in the static block, and only the status key is added.
     */
    private static List<String> paramList = new ArrayList<String>();

    static {
        paramList.add(AlertParamKeysEnum.STATUS.getName());
    }
    /* (non-Javadoc)
     * @see com.cyvira.manage.alert.service.DuplicateAlertFilterRule
     * #processRule(java.util.Map, java.util.Map)
     */
    @Override
    public boolean processRule(Map<String, String> alertParams, Map<String, String> mapAlertParams) {

        // Matching criteria is same status code and sloId.

        for (String paramKey : paramList) {
            // Any missing key, or any null or empty value on either side, ends the check with
            // false before the values are compared.
            if (!alertParams.containsKey(paramKey) || !mapAlertParams.containsKey(paramKey)
                    || alertParams.get(paramKey) == null || alertParams.get(paramKey).isEmpty()
                    || mapAlertParams.get(paramKey) == null || mapAlertParams.get(paramKey).isEmpty()) {
                LOGGER.debug("SLOMatchRule rule not applied as required Keys are empty or null " + paramKey +
                        " Alert param value for key : " + alertParams.get(paramKey) +
                        " and alert param from cached map for this key is: " + mapAlertParams.get(paramKey));
                return false;
            } else if (!alertParams.get(paramKey).equals(mapAlertParams.get(paramKey))) {
                LOGGER.debug(new StringBuilder().append("SLOMatchRule rule not applied as Key ").append(paramKey)
                        .append(" match failed. ")
                        .append("Alert param value for key : ").append(alertParams.get(paramKey))
                        .append(" and alert param from cached map for this key is: ")
                        .append(mapAlertParams.get(paramKey)).toString());
                return false;
            }
        }

        //ensure that sloId is present in the alert being processed for it to be duplicate.
        String policyName = alertParams.get(AlertParamKeysEnum.POLICY_NAME.getName());
        boolean isDuplicate;

        // Only the incoming policy name needs the prefix. The cached name is searched only for the
        // same plus-to-underscore section.
        if (policyName != null && !policyName.isEmpty() && policyName.
                startsWith(SLO_ENGINE_MANAGED_PREFIX)) {
            // For "SLO_ENGINE_MANAGED+abc_def" the search starts after the first plus sign and
            // stops at the next underscore, giving "abc". With no underscore after the plus sign
            // the result is null, and the alert is not a duplicate.
            String sloId = StringUtils.substringBetween(policyName,
                    PLUS_SEPARATOR, UNDERSCORE_SEPARATOR);
            String cachedPolicyName = mapAlertParams.get(AlertParamKeysEnum.POLICY_NAME.getName());
            // The SLO id taken the same way from the cached policy name must equal this id.
            isDuplicate = (sloId == null || sloId.isEmpty() || cachedPolicyName == null) ? false
                    : sloId.equals(StringUtils.substringBetween(cachedPolicyName,
                            PLUS_SEPARATOR, UNDERSCORE_SEPARATOR));
        } else {
            isDuplicate = false;
        }

        LOGGER.debug("Duplicate determined. SLOMatchRule applied as"
                + " status code and sloId have matched for the alert.");
        return isDuplicate ;
    }

    /* (non-Javadoc)
     * @see com.cyvira.manage.alert.service.DuplicateAlertFilterRule#
     * shouldSkipRuleProcessing(int)
     */
    @Override
    public boolean shouldSkipRuleProcessing(int statusCode) {
        // Returns false for every status code, so callers never skip this rule because of the
        // status.
        return false;
    }
}
