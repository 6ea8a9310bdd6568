package com.cyvira.manage.alert.service;

import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AlertAdditionDetailsParamsKeyEnum;
import com.cyvira.nbenums.domain.enums.AlertParamKeysEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Duplicate Alert rule that applies on all alerts. If none of the parameters
 * mentioned in the paramList, including all 'common' param keys, differ
 * between the two alerts then the rule returns true
 */
public class AllAlertParamsMatchRule implements DuplicateAlertFilterRule {

	private static final ILogger LOGGER = LoggerFactory.getLogger(AllAlertParamsMatchRule.class);

	/**
	 * Keys compared between the new alert and the cached one; a key missing or empty on either
	 * side is ignored.
	 */
	static private List<String> paramList;

	static {
		paramList = new ArrayList<>();
		paramList.add(AlertParamKeysEnum.STATUS.getName());
		paramList.add(AlertParamKeysEnum.POLICY_NAME.getName());
		paramList.add(AlertParamKeysEnum.POLICY_TYPE.getName());
		paramList.add(AlertParamKeysEnum.CLIENT_NAME.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_SRC_MEDIA_SERVER.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_SRC_STORAGE_UNIT.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_DEST_MEDIA_SERVER.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_DEST_STORAGE_UNIT.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_DISK_VOLUME_RESOURCE.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_DISK_POOL_RESOURCE.getName());
		paramList.add(AlertAdditionDetailsParamsKeyEnum.COMMON_STORAGE_SERVER_RESOURCE.getName());
	}

	@Override
	public boolean processRule(Map<String, String> alertParams, Map<String, String> mapAlertParams) {

		// return true if the params provided in the paramList match for this 'alert'
		// with ones that exist in the cache
		for (String paramKey : paramList) {
			// Fails only when both sides have a non-empty value and the values differ. If every
			// key is absent on either side the rule returns true.
			if (alertParams.containsKey(paramKey) && mapAlertParams.containsKey(paramKey)
					&& alertParams.get(paramKey) != null && !alertParams.get(paramKey).isEmpty()
					&& mapAlertParams.get(paramKey) != null && !mapAlertParams.get(paramKey).isEmpty()
					&& !alertParams.get(paramKey).equals(mapAlertParams.get(paramKey))) {

				LOGGER.debug("AllAlertParamsMatchRule rule not applied as Key " + paramKey + " match failed. "
						+ "Alert param value for key : " + alertParams.get(paramKey)
						+ " and alert param from cached map for this key is: " + mapAlertParams.get(paramKey));
				return false;
			}
		}

		LOGGER.debug("Duplicate determined. "
				+ "AllAlertParamsMatchRule applied as status code and most other important alert params have matched for the alert.");
		return true;
	}

	@Override
	public boolean shouldSkipRuleProcessing(int statusCode) {
		// the rule should be applied for all alert filters
		return false;
	}
}
