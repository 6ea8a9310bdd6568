/*
 * Holds shared keys, defaults, report IDs and namespace values for the reports module, which other
 * code uses through static access.
 */
package com.cyvira.reports.utils;

import com.cyvira.accesscontrolclient.domain.Namespace;

public class Constants {

	public static final String DEFAULT_START_TIME_DAYS_KEY = "Reports.defaultJobStartTimeInDays";
	public static final Integer DEFAULT_START_TIME_DAYS = 3;
	/**
	 * ReportService's switch statements match on these IDs, so each one must stay distinct and
	 * constant.
	 */
	public static final String JOB_WIDGET_REPORT_ID = "49414d4c-4541-5649-4756-455249544153";
	public static final String ANOMALY_WIDGET_REPORT_ID = "75637d4c-9375-4352-9857-756354629186";
	public static final String NOTIFICATIONS_BASE_URL = "/eventlog/notifications";
	public static final String MANAGE = "MANAGE";
	public static final String ANOMALY = "ANOMALIES";
	/**
	 * A two-segment namespace, MANAGE then ANOMALIES, that ReportService uses for the anomaly view
	 * check.
	 */
	public static final Namespace ANOMALY_BASE_NAMESPACE = new Namespace(new String[]{MANAGE,ANOMALY});

	/**
	 * Throwing here stops instantiation even through reflection.
	 */
	private Constants() {
        throw new IllegalStateException("Constants class");
    }
}
