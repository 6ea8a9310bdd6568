/*
 * Mutable descriptor of one report: an id, a report type, a name, a description and a creation
 * time. Each field is kept exactly as given to its setter, with no checks. ReportDto copies all
 * five fields from it.
 */
package com.cyvira.reports.entity;

import com.cyvira.reports.helper.ReportType;

/**
 * Descriptor of one report the service offers: a fixed id, its type and its localized name and
 * description.
 */
public class Report {
    private String id;
    private ReportType reportType;
    private String name;
    private String description;
    /**
     * Stored as a String, so no date parsing or format is enforced here.
     */
    private String creationTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public void setReportType(ReportType reportType) {
        this.reportType = reportType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }
}
