/*
 * Exposes three versioned REST endpoints under /reports: list every configured report, fetch one
 * report by id, and generate data for one report from an optional JSON body. Each handler logs the
 * call, passes its inputs straight to ReportService and wraps the result in a 200 OK response.
 * Exceptions thrown by the service leave the handler unchanged. Every endpoint produces
 * application/vnd.cyvira+json, and generate also requires that content type on the request.
 */
package com.cyvira.reports.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.reports.dto.ReportDataDto;
import com.cyvira.reports.dto.ReportDto;
import com.cyvira.reports.exception.InvalidInputException;
import com.cyvira.reports.service.ReportService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Handles HTTP requests for Reports.
 *
 */
@RestController(value = "reportsController")
@RequestMapping("/reports")
public class ReportsController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ReportsController.class);

    /**
     * Set only by the constructor; the controller holds no other state.
     */
    private ReportService reportService;

    @Autowired
    public ReportsController(ReportService reportService) {
        this.reportService = reportService;
    }

    /**
     * Get all the configured reports
     * 
     * @return a list of report
     * @throws InvalidInputException
     * 
     */
    @GetMapping(value = "", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<List<ReportDto>> getAllReports() throws InvalidInputException {
        // A prefix that tags each log line with the handler name.
        String who = ":getAllReports - ";
        LOGGER.info(who + "Getting all configured reports");

        // Whatever the service returns, including an empty list, is sent as the body with no
        // filtering or paging here.
        List<ReportDto> reports = reportService.getAllReports();
        return new ResponseEntity<>(reports, HttpStatus.OK);
    }

    /**
     * Get report by report id.
     * 
     * @param reportId report id
     * @throws InvalidInputException Invalid Inputs
     * 
     */
    @GetMapping(value = "/{reportId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<ReportDto> getReport(@PathVariable String reportId) throws InvalidInputException {
        String who = ":getReport - ";
        LOGGER.info(who + "Getting a report for report id : " + reportId);

        // The raw path string reaches the service unchanged, because this handler checks nothing
        // itself.
        ReportDto reportDto = reportService.getReportById(reportId);
        return new ResponseEntity<>(reportDto, HttpStatus.OK);
    }

    /**
     * Generate data for the report.
     *
     * @param reportId report id
     * @param requestBody generate report input parameters
     * @return report data
     * @throws CyviRaLocalizableException err
     * 
     */
    @PostMapping(value = "/{reportId}/generate", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<ReportDataDto> generate(@PathVariable String reportId,
            @RequestBody(required = false) JsonNode requestBody) throws CyviRaLocalizableException {
        String who = ":generate - ";
        LOGGER.info(who + "Generating report for report id " + reportId);

        // The body is optional, so a request without one passes null for requestBody and the
        // service gets that null as-is.
        ReportDataDto response = reportService.generateReportData(reportId, requestBody);
        return new ResponseEntity<>(response, HttpStatus.OK);
    }

}
