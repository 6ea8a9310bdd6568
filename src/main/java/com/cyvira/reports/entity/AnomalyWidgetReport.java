/*
 * Builds the metadata Report for the anomaly widget. It sets a fixed id, the ANOMALY_WIDGET_REPORT
 * type, and a name and description looked up through the MessageSource in the current request's
 * locale. Its creation time is the current moment, formatted by Timestamp.toString in the JVM's
 * default time zone.
 */
package com.cyvira.reports.entity;

import com.cyvira.reports.helper.ReportType;

import java.sql.Timestamp;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

@Component
public class AnomalyWidgetReport {

    private MessageSource messageSource;
    
    @Autowired
    public AnomalyWidgetReport(MessageSource messageSource) {
        this.messageSource = messageSource;
    }
    
    private String getLocalizedString(String key) {
        // Passes no message arguments and no default, so Spring throws NoSuchMessageException when
        // the key is missing for the locale.
        return messageSource.getMessage(key, null, LocaleContextHolder.getLocale());
    }

    public Report getAnomalyWidgetReport() {
        String name = getLocalizedString("reports.data.anomaly.reportName");
        String description = getLocalizedString("reports.data.anomaly.description");
        // TODO add code to fetch actual creation time
        String creationTime = new Timestamp(System.currentTimeMillis()).toString();

        Report report = new Report();
        report.setId("75637d4c-9375-4352-9857-756354629186");
        report.setReportType(ReportType.ANOMALY_WIDGET_REPORT);
        report.setName(name);
        report.setDescription(description);
        report.setCreationTime(creationTime);
        
        return report;
    }
}
