/*
 * Keys for jobs and anomaly report names and descriptions, plus an anomaly namespace label whose
 * key starts with "namespace." instead of "reports.".
 */
package com.cyvira.i18n.message.key.constant;

public final class ReportsMessageKeys {
    public static final String JOBS_REPORT_NAME_KEY = "reports.data.jobs.reportName";
    public static final String JOBS_REPORT_DESCRIPTION_KEY = "reports.data.jobs.description";

    public static final String ANOMALY_REPORT_NAME_KEY = "reports.data.anomaly.reportName";
    public static final String ANOMALY_REPORT_DESCRIPTION_KEY = "reports.data.anomaly.description";

    public static final String ANOMALY_NAMESPACE_LABEL = "namespace.manage.anomaly.label";

    private ReportsMessageKeys() { }
}
