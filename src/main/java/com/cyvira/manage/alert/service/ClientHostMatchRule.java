package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rule that determines client host matched with one or more client host
 * parameters.
 * Skipped for alerts with status codes listed in method shouldSkipRuleProcessing;
 * otherwise returns true only if status, client name and policy name params are
 * present in both alerts and match.
 */
public class ClientHostMatchRule implements DuplicateAlertFilterRule {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ClientHostMatchRule.class);

	/**
	 * All three keys must be present and non-empty on both alerts for a match.
	 */
	static private List<String> paramList;

	static {
		paramList = new ArrayList<>();
		paramList.add(AlertParamKeysEnum.STATUS.getName());
		paramList.add(AlertParamKeysEnum.CLIENT_NAME.getName());
		paramList.add(AlertParamKeysEnum.POLICY_NAME.getName());
	}

	@Override
	public boolean processRule(Map<String, String> alertParams, Map<String, String> mapAlertParams) {

		// return true if the params provided in the paramList match for this 'alert'
		// with ones that exist in the cache
		for (String paramKey : paramList) {
			// Unlike AllAlertParamsMatchRule, a missing, null or empty value on either side makes
			// the rule fail.
			if (alertParams.containsKey(paramKey) && mapAlertParams.containsKey(paramKey)
					&& alertParams.get(paramKey) != null && !alertParams.get(paramKey).isEmpty()
					&& mapAlertParams.get(paramKey) != null && !mapAlertParams.get(paramKey).isEmpty()) {

				if (!alertParams.get(paramKey).equals(mapAlertParams.get(paramKey))) {

					LOGGER.debug("ClientHostMatchRule rule not applied as Key " + paramKey + " match failed. "
							+ "Alert param value for key : " + alertParams.get(paramKey)
							+ " and alert param from cached map for this key is: " + mapAlertParams.get(paramKey));
					return false;
				}
			} else {
				LOGGER.debug("ClientHostMatchRule rule not applied as Key " + paramKey + " match failed. "
						+ "Alert param value for key : " + alertParams.get(paramKey)
						+ " and alert param from cached map for this key is: " + mapAlertParams.get(paramKey));
				return false;
			}
		}

		LOGGER.debug("Duplicate determined. "
				+ "ClientHostMatchRule applied as status code and client host have matched for the alert.");
		return true;
	}

	@Override
	public boolean shouldSkipRuleProcessing(int statusCode) {
		// the rule is skipped for storage status codes and for status codes
		// in the range 2000 to 2500
		return StorageMatchRule.getStorageStatusCodes().contains(statusCode)
				|| statusCode >= 2000 && statusCode <= 2500;
	}
}
