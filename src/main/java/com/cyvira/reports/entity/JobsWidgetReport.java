/*
 * Builds the metadata Report for the jobs widget. It sets a fixed id, the JOBS_WIDGET_REPORT type,
 * and a name and description looked up in the message bundle for the current locale. Its creation
 * time is a constant ISO-8601 UTC string, not the current moment.
 */
package com.cyvira.reports.entity;

import com.cyvira.reports.helper.ReportType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class JobsWidgetReport {

    private MessageSource messageSource;
    
    @Autowired
    public JobsWidgetReport(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
    
    private String getLocalizedString(String key) {
        // With null arguments and no default message, a key missing for the locale makes Spring
        // throw NoSuchMessageException instead of returning text.
        return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
    }
    
    public Report getJobsWidgetReport() {
        // Retrieve the names and description from localized strings config file
        String name = getLocalizedString("reports.data.jobs.reportName");
        String description = getLocalizedString("reports.data.jobs.description");
        // TODO add code to fetch actual creation time
        String creationTime = "2018-04-20T14:02:30Z";
        
        Report report = new Report();
        report.setId("49414d4c-4541-5649-4756-455249544153");
        report.setReportType(ReportType.JOBS_WIDGET_REPORT);
        report.setName(name);
        report.setDescription(description);
        report.setCreationTime(creationTime);
        
        return report;
    }
}
