/*
 * Exposes a POST endpoint under /admin that takes a job-count request body, hands it to JobService
 * and returns the resulting count with HTTP 200. The endpoint is annotated to require the
 * OPERATIONS/VIEW operation in the MANAGE/JOBS namespace. It is versioned from 6.0 and reads and
 * writes only the vendor JSON media type.
 */
package com.cyvira.admin.jobs.controller;

import com.cyvira.adminclient.jobs.dto.JobCountDto;
import com.cyvira.adminclient.jobs.service.JobService;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides an API to get jobs count.
 */
@RestController("jobsCountController")
@RequestMapping("/admin")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "JOBS"})
public class JobCountController {

    // Injected by Spring; all counting logic lives in the service.
    @Autowired
    private JobService jobService;

    /**
     * Returns the count of jobs matching the given request body.
     *
     * @return the jobs count
     * @throws InvalidInputException if api input body is not valid
     */
    @PostMapping(value = "/jobs-count-requests",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    public ResponseEntity<JobCountDto> getJobCount(@RequestBody JobCountDto requestBody) throws InvalidInputException {
        // The same DTO type carries the request criteria in and the count out. Nothing here checks
        // the body, so an InvalidInputException from the service passes straight through to the
        // caller.
        JobCountDto jobCount = jobService.getJobCount(requestBody);
        // Only reached when the service returns normally, so the status is always 200.
        return new ResponseEntity<>(jobCount, HttpStatus.OK);
    }
}
