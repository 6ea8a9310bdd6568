/*
 * Identifies the two report kinds; each constant carries a string equal to its own name, returned
 * by getEnumConstant.
 */
package com.cyvira.reports.helper;

public enum ReportType {
    JOBS_WIDGET_REPORT("JOBS_WIDGET_REPORT"),
    ANOMALY_WIDGET_REPORT("ANOMALY_WIDGET_REPORT");
    
    private String enumConstant;

    private ReportType(String enumConstant) {
        this.enumConstant = enumConstant;
    }
    
    public String getEnumConstant() {
        return enumConstant;
    }
}
