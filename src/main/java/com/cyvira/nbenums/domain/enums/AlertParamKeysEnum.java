/*
 * Defines the parameter keys that JOB and KMS alerts carry, each with its alert category and a
 * display order. Callers can list the keys of one category, pick the keys present in an alert's
 * parameter map in display order, look a key up by its map name, or get every key name as a set.
 * Each operation scans values() in declaration order.
 */
package com.cyvira.nbenums.domain.enums;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public enum AlertParamKeysEnum {

	// Alert Params for JOB Category
	JOB_SUBTYPE(AlertCategoryEnum.JOB, "jobSubType", -1),
	/**
	 * The first four JOB keys have display order -1, so sorting puts them ahead of every numbered
	 * key, in declaration order among themselves.
	 */
	TRY_FIELD(AlertCategoryEnum.JOB, "tryField", -1),
	PARENT_JOBID(AlertCategoryEnum.JOB, "parentJobId", -1),
	ACTIVE_TRY_STARTTIME(AlertCategoryEnum.JOB, "activeTryStartTime", -1),
	MASTER_SERVER(AlertCategoryEnum.JOB, "masterServer", 1),
	CLIENT_NAME(AlertCategoryEnum.JOB, "clientName", 2),
	JOBID(AlertCategoryEnum.JOB, "jobId", 3),
	STARTTIME(AlertCategoryEnum.JOB, "startTime", 4),
	ENDTIME(AlertCategoryEnum.JOB, "endTime", 5),
	JOB_TYPE(AlertCategoryEnum.JOB, "jobType", 6),
	POLICY_NAME(AlertCategoryEnum.JOB, "policyName", 7),
	POLICY_TYPE(AlertCategoryEnum.JOB, "policyType", 8),
	SCHEDULE_NAME(AlertCategoryEnum.JOB, "scheduleName", 9),
	SCHEDULE_TYPE(AlertCategoryEnum.JOB, "scheduleType", 10),
	STATUS(AlertCategoryEnum.JOB, "status", 11),
	ERROR_MSG(AlertCategoryEnum.JOB, "errorMsg", 12),

	// Alert Params for KMS Category
	KMS_SUBJECT(AlertCategoryEnum.KMS, "subject", 13),
	KMS_ISSUER(AlertCategoryEnum.KMS, "issuer", 14),
	KMS_EXPIRY(AlertCategoryEnum.KMS, "expiry", 15),
	KMS_CONFIG_NAME(AlertCategoryEnum.KMS, "kmsconfigname", 16),
	KMS_SERVER(AlertCategoryEnum.KMS, "server", 17),
	KMS_SERVER_PORT(AlertCategoryEnum.KMS, "serverport", 18),
	/**
	 * The comma before the semicolon is allowed after the last constant.
	 */
	KMS_EXPIRY_DAYS(AlertCategoryEnum.KMS, "daysToExpiration", 19),;

	/**
	 * The exact key used in alert parameter maps; fromName and the map filter match it
	 * case-sensitively.
	 */
	private String name;
	private AlertCategoryEnum category;
	private int displayOrder;

	private AlertParamKeysEnum(AlertCategoryEnum category, String name, int displayOrder) {
		this.category = category;
		this.name = name;
		this.displayOrder = displayOrder;
	}

	public String getName() {
		return name;
	}

	public AlertCategoryEnum getCategory() {
		return category;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	/**
	 * Method to get all the parameters keys for specific Alert category
	 * 
	 * @param category
	 * @return
	 */
	public static List<AlertParamKeysEnum> getAllParamKeysForSpecificCategory(AlertCategoryEnum category) {
		// A null category throws NullPointerException here.
		if (category.getId() == AlertCategoryEnum.UNKNOWN_TYPE.getId()) { // return empty list for UNKNOWN_TYPE category
			return new ArrayList<>();
		}
		List<AlertParamKeysEnum> paramKeysList = new ArrayList<>();
		for (AlertParamKeysEnum paramKeyValue : AlertParamKeysEnum.values()) {
			if (paramKeyValue.getCategory().getId() == category.getId()) {
				paramKeysList.add(paramKeyValue);
			}
		}
		return paramKeysList;
	}

	/**
	 * Sorts ascending by displayOrder. For example, STATUS (11) comes before ERROR_MSG (12), and
	 * TRY_FIELD (-1) comes before MASTER_SERVER (1).
	 */
	private static Comparator<AlertParamKeysEnum> displayOrderComparator =
			(enum1, enum2) -> enum1.getDisplayOrder() - enum2.getDisplayOrder();

	/**
	 * Method to get all the parameter keys present in the alert, in display order
	 * @param alertParamsMap
	 * @return
	 */
	public static List<AlertParamKeysEnum> getAllParamKeysInDisplayOrderByAlert(Map<String, String> alertParamsMap) {
		// Only map keys are checked; values and unknown keys are ignored. For example, keys
		// "errorMsg", "jobId" and "foo" give [JOBID, ERROR_MSG]. Stream.sorted is stable, so the
		// -1 ties keep declaration order.
		return Arrays.stream(AlertParamKeysEnum.values())
				.filter(paramsKeyEnum -> alertParamsMap.containsKey(paramsKeyEnum.getName()))
				.sorted(displayOrderComparator)
				.collect(Collectors.toList());
	}

	/**
	 * Method to get matching enum instance for the name
	 * @param name
	 * @return
	 */
	public static AlertParamKeysEnum fromName(String name) {
		// For example, "daysToExpiration" returns KMS_EXPIRY_DAYS. A null or unmatched name throws
		// EnumConstantNotPresentException.
		if (name != null) {
			for (AlertParamKeysEnum pt : AlertParamKeysEnum.values()) {
				if (pt.getName().equals(name)) {
					return pt;
				}
			}
		}
		throw new EnumConstantNotPresentException(AlertParamKeysEnum.class, name);
	}

	/**
	 * Builds a new set of all 23 key names on each call, so a caller can change it without
	 * affecting later calls.
	 */
	public static HashSet<String> getAlertParamsKeySet() {
		HashSet<String> paramsKeySet = new HashSet<>();
		for (AlertParamKeysEnum paramKeyValue : AlertParamKeysEnum.values()) {
			paramsKeySet.add(paramKeyValue.getName());
		}
		return paramsKeySet;
	}
}
