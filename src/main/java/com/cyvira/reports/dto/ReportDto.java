/*
 * Read-only JSON:API view of a Report. The Report constructor copies its five fields once, and
 * only getters follow, so later setter calls on that Report are not seen here. The no-argument
 * constructor leaves every field null.
 */
package com.cyvira.reports.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.github.jasminb.jsonapi.annotations.Id;
import com.github.jasminb.jsonapi.annotations.Type;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.reports.entity.Report;
import com.cyvira.reports.helper.ReportType;

/**
 * JSON:API resource describing one available report.
 */
@Type("report")
public class ReportDto extends CyviRaResource {
    @Id
    @JsonProperty("id")
    private String id;

    @JsonProperty("reportType")
    private ReportType reportType;

    @JsonProperty("name")
    private String name;

    @JsonProperty("description")
    private String description;

    @JsonProperty("creationTime")
    private String creationTime;

    public ReportDto() {
    }

    /**
     * Throws NullPointerException when report is null. creationTime is passed through as the
     * String the Report holds, without any formatting.
     */
    public ReportDto(Report report) {
        this.id = report.getId();
        this.reportType = report.getReportType();
        this.name = report.getName();
        this.description = report.getDescription();
        this.creationTime = report.getCreationTime();
    }

    public String getId() {
        return id;
    }

    public ReportType getReportType() {
        return reportType;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCreationTime() {
        return creationTime;
    }
}
