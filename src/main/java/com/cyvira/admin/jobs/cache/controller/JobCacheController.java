/*
 * REST endpoints under /admin for the jobs cache, both requiring the OPERATIONS or UPDATE
 * operation in the /admin/jobs namespace. Both use the vendor JSON media type and start at API
 * version 6.0. The POST endpoint asks JobCacheService to refresh the cache and always answers 202
 * with no body. It adds a localized warning header when the service returns false. The GET
 * endpoint returns the service's diagnostics object.
 */
package com.cyvira.admin.jobs.cache.controller;

import com.cyvira.admin.jobs.cache.service.JobCacheService;
import com.cyvira.adminclient.jobs.dto.JobCacheDiagnosticsDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.concurrent.ExecutionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The Jobs Cache Rest controller.
 */
@RestController(value = "jobsCacheController")
@RequestMapping(value = "/admin")
@AuthorizationNamespace(objectNamespace = {"MANAGE","/admin/jobs"})
public class JobCacheController
{
    // Supplies both the refresh and the diagnostics operations.
    @Autowired
    private JobCacheService jobCacheService;

    // Resolves the warning header text from a message key for the caller's locale.
    @Autowired
    private MessageSource messageSource;

    /**
     * Refreshes the cached jobs.
     *
     * @return an accepted response, with a warning header if the cache is still loading
     * @throws ExecutionException the execution exception
     * @throws InterruptedException the interrupted exception
     */
    @RequiresOperation( operation = {"OPERATIONS", "UPDATE"})
    @PostMapping(value = "/jobs-cache-refresh-requests",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<Void> refreshJobsCache() throws ExecutionException, InterruptedException
    {
        HttpHeaders httpHeaders = new HttpHeaders();
        // A false result still gives 202; only the X-CyviRa-Warning header tells the caller that
        // the cache is still loading.
        if (!jobCacheService.refreshJobCache()) {
            httpHeaders.add("X-CyviRa-Warning",
                    messageSource.getMessage("jobs.cache.loading.warning", null, LocaleContextHolder.getLocale()));
        }
        // The body is null, so a caller learns the outcome only from the status and headers.
        return new ResponseEntity<>(null, httpHeaders, HttpStatus.ACCEPTED);
    }

    // Because this GET also declares consumes, Spring matches it only when the request's
    // Content-Type is the vendor JSON type.
    @RequiresOperation( operation = {"OPERATIONS", "UPDATE"})
    @GetMapping(value = "/jobs-cache-diagnostics/1",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "6.0")
    public ResponseEntity<JobCacheDiagnosticsDto> getCacheDiagnostics() {
        // The diagnostics are returned with 202 ACCEPTED rather than 200, so clients must accept
        // that status for a successful read.
        return new ResponseEntity<>(jobCacheService.getCacheDiagnostics(), HttpStatus.ACCEPTED);
    }
}
