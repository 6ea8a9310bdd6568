/*
 * Returns a recovery point calendar summary for the workload named in the path, passing the
 * optional filter query parameter straight to RecoveryPointService and wrapping the result in a
 * 200 response with empty headers.
 */
package com.cyvira.webui.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recoverypointserviceclient.dto.RecoveryPointCalendarSummaryDto;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/wui/workloads/{workload}/recovery-point-calendar-summary")
public class RecoveryPointCalendarSummaryController
{
    private static final ILogger LOGGER
        = LoggerFactory.getLogger(RecoveryPointCalendarSummaryController.class);

    /**
     * Injected by field, so the controller has no constructor and the service is set only when
     * Spring builds the bean.
     */
    @Autowired
    private RecoveryPointService recoveryPointService;

    /**
     * Get calendar summary for the workload.
     * @param workload - workload.
     * @param filter  - filter to apply.
     * @return Response entity that contains {@link RecoveryPointCalendarSummaryDto}.
     * @throws InvalidInputException
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<RecoveryPointCalendarSummaryDto> getRecoveryPointCalendarSummary(
            @PathVariable final String workload,
            @RequestParam(name = "filter", defaultValue = "") final String filter)
            throws InvalidInputException
    {
        // Prefix tagging this method's debug lines.
        final String who = ":getRecoveryPointCalendarSummary() - ";
        // The message is built even when debug is off, since no isDebugEnabled guard wraps it; an
        // absent filter logs as an empty value because of the empty default.
        LOGGER.debug(who + "filter: " + filter);
        // The service receives the filter unchanged, the empty string when the parameter is
        // absent, and decides what an empty or invalid filter means.
        final RecoveryPointCalendarSummaryDto recoveryPointCalendarSummaryDto = recoveryPointService
                .getRecoveryPointCalendarSummary(workload, filter);
        return new ResponseEntity<>(recoveryPointCalendarSummaryDto, new HttpHeaders(), HttpStatus.OK);
    }
}
