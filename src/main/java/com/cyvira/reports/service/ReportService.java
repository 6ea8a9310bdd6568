/*
 * Serves two report definitions and their generated data, guarding each by a view-permission
 * check. The report IDs are registered once into a set during construction. getAllReports walks
 * that set and delegates to getReportById, which switches on the ID, runs the matching access
 * check, loads the report definition and wraps it with a generate link. generateReportData
 * switches on the ID the same way but returns data built by the jobs or anomaly helper. Failed
 * access checks throw UnauthorizedException, which only getAllReports swallows, and unknown IDs
 * raise InvalidInputException.
 */
package com.cyvira.reports.service;

import static com.cyvira.reports.utils.Constants.ANOMALY_WIDGET_REPORT_ID;
import static com.cyvira.reports.utils.Constants.JOB_WIDGET_REPORT_ID;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.accesscontrolclient.checkaccess.AccessControlClient;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControlFacade;
import com.cyvira.adminclient.jobs.common.Constants;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.reports.dao.repository.JobsReportRepository;
import com.cyvira.reports.dto.ReportDataDto;
import com.cyvira.reports.dto.ReportDto;
import com.cyvira.reports.entity.AnomalyWidgetReport;
import com.cyvira.reports.entity.Report;
import com.cyvira.reports.exception.InvalidInputException;
import com.cyvira.reports.helper.AnomalyReportHelper;
import com.cyvira.reports.helper.JobsReportHelper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.shiro.authz.UnauthorizedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Contains business logic pertaining to the Report entity
 *
 */
@Service
public class ReportService {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ReportService.class);

    private JobsReportRepository jobsReportRepository;
    private JobsReportHelper jobsReportHelper;

    public FeatureToggle featureToggle;

    private AuthorizationSubjectManager authorizationSubjectManager;

    private AnomalyWidgetReport anomalyWidgetReport;

    private AnomalyReportHelper anomalyReportHelper;

    /**
     * Holds the IDs that getAllReports iterates, and populateReports fills it. Because it is a
     * HashSet, the order of reports in the returned list is not fixed.
     */
    private Set<String> allReports = new HashSet<>();

    @Autowired
    public ReportService(JobsReportRepository jobsReportRepository, JobsReportHelper jobsReportHelper, FeatureToggle featureToggle,AuthorizationSubjectManager authorizationSubjectManager,AnomalyWidgetReport anomalyWidgetReport,AnomalyReportHelper anomalyReportHelper) {
        this.jobsReportHelper = jobsReportHelper;
        this.jobsReportRepository = jobsReportRepository;
        this.featureToggle = featureToggle;
        this.authorizationSubjectManager = authorizationSubjectManager;
        this.anomalyWidgetReport = anomalyWidgetReport;
        this.anomalyReportHelper =anomalyReportHelper;
        // Runs after the dependencies are assigned. It only adds to allReports, which the field
        // initializer has already created before this constructor body runs.
        populateReports();
    }

    /**
     * Fetches all available reports the caller is authorized to view
     * 
     * @returns List of all available reports
     * @throws InvalidInputException 
     */
    public List<ReportDto> getAllReports() throws InvalidInputException {
        String who = ":getAllReports - ";
        List<ReportDto> reports = new ArrayList<>();
        // Each ID goes through the same path as a single lookup, so the access check decides what
        // is included. For example, a caller with view rights on only the anomaly namespace gets a
        // one-element list.
        for(String report: allReports){
            try {
                reports.add(getReportById(report));
            } catch (UnauthorizedException e) {
                // A denied report is logged and left out instead of failing the whole call.
                // InvalidInputException is not caught here, but every registered ID matches a
                // switch case.
                LOGGER.info(who, e);
            }
        }
        return reports;
    }

    /**
     * Fetches the report by search by id
     * 
     * @param reportId
     * @return ReportDto
     * @throws InvalidInputException 
     */
    public ReportDto getReportById(String reportId) throws InvalidInputException {
        String who = ":getReportById - ";
        Report report = null;
        // Each branch runs its check before fetching the definition, so an unauthorized caller
        // causes no repository or entity access.
        switch (reportId) {
            case ANOMALY_WIDGET_REPORT_ID:
                performAnomalyReportRbacCheck(reportId);
                report = anomalyWidgetReport.getAnomalyWidgetReport();
                break;
            case JOB_WIDGET_REPORT_ID:
                performJobsReportRbacCheck(reportId);
                report = jobsReportRepository.getReport(); 
                break;
            default: {
                LOGGER.error(who + "Only two report ID are supported at this time, returning Not found for report ID: " + reportId);
                // Unknown IDs fail before any access check, so a caller without rights still gets
                // the invalid-input error rather than an unauthorized one.
                throw new InvalidInputException(9053);
            }

        }

            ReportDto reportDto = new ReportDto(report);
            // The link is built from the requested ID. For example, the ID abc yields
            // /reports/abc/generate.
            reportDto.addLink("generate", "/reports/" + reportId + "/generate");
            return reportDto;
        
    }

    /**
     * Generates the report
     *
     * @param reportId
     * @return ReportDataDto
     * @throws CyviRaLocalizableException 
     */
    public ReportDataDto generateReportData(String reportId, JsonNode requestBody) throws CyviRaLocalizableException  {
        String who = ":generateReportData - ";
        ReportDataDto reportDataDto = null;
        // The filter string is derived from the body before the switch. It is therefore computed
        // for anomaly reports and for rejected IDs as well, and the anomaly branch reuses it as
        // its filter.
        String filter = jobsReportHelper.getFilterString(requestBody);
        switch (reportId) {
            case JOB_WIDGET_REPORT_ID:
                performJobsReportRbacCheck(reportId);
                Report report = jobsReportRepository.getReport();
                JsonNode reportData = jobsReportHelper.getJobReportData(report, requestBody);
                reportDataDto = new ReportDataDto(reportId, filter, reportData);
                break;
            case ANOMALY_WIDGET_REPORT_ID:
                performAnomalyReportRbacCheck(reportId);
                // Unlike the jobs branch, this helper builds the whole DTO itself, and no report
                // definition is loaded.
                reportDataDto = anomalyReportHelper.getAnomalyReportData(filter, reportId);
                break;
            default: {
                LOGGER.error(who + "Only two report ID are supported at this time, returning Not found for report ID: " + reportId);
                throw new InvalidInputException(9053);

            }
        }
        return reportDataDto;
    }

    AccessControlClient getAccessControlClient() {
        // Resolves a client from the facade singleton on every call. This Constants is the
        // admin-client import, not the reports utils class.
        return AccessControlFacade.getInstance().getAccessControlClient(Constants.BASE_NAMESPACE);
    }

    AccessControlClient getAccessControlClientForAnomaly() {
        return AccessControlFacade.getInstance().getAccessControlClient(com.cyvira.reports.utils.Constants.ANOMALY_BASE_NAMESPACE);
    }
    
    /**
     * Passes only when checkAccess returns true for VIEW on the anomaly namespace with the current
     * subject's context. Otherwise it throws the unchecked Shiro exception, which getAllReports
     * treats as a skip.
     */
    private void performAnomalyReportRbacCheck(String reportId) {
        if (getAccessControlClientForAnomaly().checkAccess(RootNamespaces.VIEW, com.cyvira.reports.utils.Constants.ANOMALY_BASE_NAMESPACE,
                authorizationSubjectManager.getAuthorizationContext()) == false) {
            throw new UnauthorizedException("Unauthorized to perform the operation for reportId: "+ reportId);
        }
    }
    
    /**
     * Follows the same pattern as the anomaly check, but uses the admin-client base namespace and
     * its client.
     */
    private void performJobsReportRbacCheck(String reportId) {
        if (getAccessControlClient().checkAccess(RootNamespaces.VIEW, Constants.BASE_NAMESPACE,
                authorizationSubjectManager.getAuthorizationContext()) == false) {
            throw new UnauthorizedException("Unauthorized to perform the operation for reportid: "+ reportId);
        }
    }
    
    /**
     *  Registers the IDs of the supported reports
     */
    private void populateReports() {
        allReports.add(ANOMALY_WIDGET_REPORT_ID);
        allReports.add(JOB_WIDGET_REPORT_ID);

    }
}
