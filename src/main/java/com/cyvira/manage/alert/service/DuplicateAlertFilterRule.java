package com.cyvira.manage.alert.service;

import java.util.Map;

/**
 * Interface to be implemented by all Alert filter rules. When custom rule logic
 * as per the requirement are put into the classes implementing this method
 * which can then be applied on a set of Alerts
 */
public interface DuplicateAlertFilterRule {

	/**
	 * Custom logic of rule execution goes into this method. Alert params for the
	 * 'current alert that has to be added to cache' and alert params that alerts
	 * that is 'already in cache' has are both sent into this method.
	 * 
	 * @param params    - Alert parameters of the alert being added to the cache.
	 * @param mapParams - Alert parameters of the alert fetched from cache.
	 * @return - returns true if rule is applied on the alert being added to the
	 *         cache.
	 */
	public boolean processRule(Map<String, String> params, Map<String, String> mapParams);

	/**
	 * Custom logic for identifying if the filter is to be applied for a given alert
	 * or not. Depending on the type of rules, either custom logic has to go in this
	 * method or fixed value can be return as true or false.
	 * 
	 * @param statusCode - status of the alert
	 * @return - determine if the rule has to be applied for a given alert or not,
	 *         return TRUE if the rule is not to be applied and false otherwise
	 */
	public boolean shouldSkipRuleProcessing(int statusCode);
}
