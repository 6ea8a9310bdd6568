/*
 * Serves the /admin/jobs REST API: paged job lists, single-job lookups, descendant listings,
 * progress logs, try logs, file lists, lifecycle actions, and job creation and update. Each
 * handler logs its inputs and delegates to JobService or JobHierarchyService. It then attaches
 * links to the returned DTOs in place and wraps them in a paged JSON:API document or a plain
 * ResponseEntity. Several handlers share a path and are chosen by their @VersionedResource range.
 * The older list ranges page by limit and offset, and the 6.0 range pages by cursor. The 6.0 list
 * and single-job lookup first ask JobCacheService whether the cache is loading, and return early
 * with a warning header if it is. The class holds only injected collaborators and constants, so
 * requests share no mutable state here.
 */
package com.cyvira.admin.jobs.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.accesscontrolclient.serialization.AccessControlResourceAssembler;
import com.cyvira.admin.jobs.cache.service.JobCacheService;
import com.cyvira.admin.jobs.domain.entity.JobdJobEntity;
import com.cyvira.admin.jobs.service.listener.JobNode;
import com.cyvira.adminclient.jobs.dto.JobDto;
import com.cyvira.adminclient.jobs.dto.JobDtoV2;
import com.cyvira.adminclient.jobs.dto.JobDtoV3;
import com.cyvira.adminclient.jobs.dto.JobDtoV4;
import com.cyvira.adminclient.jobs.dto.JobDtoV5;
import com.cyvira.adminclient.jobs.dto.JobFileListResponse;
import com.cyvira.adminclient.jobs.dto.JobProgressLogsEntryDto;
import com.cyvira.adminclient.jobs.dto.JobRequestDto;
import com.cyvira.adminclient.jobs.dto.JobTryAttemptResponse;
import com.cyvira.adminclient.jobs.dto.JobTryLogResponse;
import com.cyvira.adminclient.jobs.service.JobHierarchyService;
import com.cyvira.adminclient.jobs.service.JobService;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbpagination.cursor.CursorDecoder;
import com.cyvira.nbpagination.cursor.CursorPage;
import com.cyvira.nbpagination.cursor.CursorPageRequest;
import com.cyvira.nbpagination.cursor.CursorPageWrapper;
import com.cyvira.nbpagination.cursor.CursorableType;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.CyviRaResource;
import com.cyvira.nbserialize.resource.ResourceAssembler;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This <code>RestController</code> implements the APIs for requesting various information about job records.
 */
@RestController(value = "jobController")
@RequestMapping(value = "/admin/jobs")
public class JobController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(JobController.class);

    /**
     * Every mapping uses this media type in produces or consumes, so a request has to send or
     * accept application/vnd.cyvira+json for a handler here to match.
     */
    private static final String MIME_TYPE = "application/vnd.cyvira+json";

    /**
     * Header name used by both 6.0 read handlers for the localized cache-loading message.
     */
    private static final String WARNING_CUSTOM_HEADER = "X-CyviRa-Warning";

    /**
     * Used only to turn the raw meta query parameter into the set of requested meta names for the
     * 6.0 list and record handlers.
     */
    @Autowired
    private ResourceAssembler resourceAssembler;

    /**
     * Adds access-control meta to 6.0 job DTOs, given the meta names parsed from the request; both
     * callers run it before links are attached.
     */
    @Autowired
    private AccessControlResourceAssembler accessControlResourceAssembler;
    /**
     * Service used for fetching job details.
     */
    @Autowired
    private JobService jobService;

    /**
     * Service used for job cache.
     */
    @Autowired
    private JobCacheService jobCacheService;

    /**
     * Resolves the cache-loading warning text by key for the current request's locale; getMessage
     * with no default throws if the key cannot be resolved.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Paired with jobdJobEntityCursorDecoder in one CursorPageRequest for the 6.0 job list; the
     * descendants endpoint uses the separate JobNode pair.
     */
    @Autowired
    private CursorableType<JobdJobEntity> jobdJobEntityCursorableType;

    /**
     * Decodes the page[after] and page[before] strings of the 6.0 job list into cursor positions
     * for jobdJobEntityCursorableType.
     */
    @Autowired
    private CursorDecoder jobdJobEntityCursorDecoder;

    /**
     * Provides the cursor page of descendant jobs; only getDescendantJobs calls it.
     */
    @Autowired
    private JobHierarchyService jobHierarchyService;

    /**
     * Cursor decoder and cursorable type for JobNode rows, used together when building the
     * descendants page request.
     */
    @Autowired
    private CursorDecoder jobNodeCursorDecoder;

    @Autowired
    private CursorableType<JobNode> jobNodeCursorableType;

    /**
     * Fetches the list of job records.
     *
     * @param filterQuery
     *         parameter to filter the query.
     * @param sortByField
     *         parameter to sort
     * @param pageSize
     *         parameter to limit the number of records
     * @param pageOffset
     *         parameter for the offset of the page
     * @return Response entity containing the list of job records.
     * @throws InvalidInputException
     *         error in input parameter
     */
    @GetMapping(produces = MIME_TYPE)
    @VersionedResource(from = "1.0", to = "2.0")
    public ResponseEntity<JSONAPIDocument<List<JobDto>>> getJobRecordslistV1(
            @RequestParam(name = "filter", required = false, defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-startTime") String sortByField,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException {
        // Each handler sets its own prefix so the debug lines name the entry point that wrote
        // them.
        String who = ":getJobRecordsList - ";
        LOGGER.debug(who + "API called");
        LOGGER.debug(who + "filter value " + filterQuery);
        LOGGER.debug(who + "sort field " + sortByField);
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page offset " + pageOffset);

        // Page size, offset and the sort parsed from the sort parameter go into one request
        // object. That object is passed to the service and later, with its total count, to
        // PageWrapper.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest
                .makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sortByField));

        // The filter defaults to a single space when the parameter is absent; it is forwarded as
        // is and also handed to PageWrapper with the result.
        Page<JobDto> result = jobService.getAllJobs(filterQuery, pageRequest);

        // An offset past the last record is rejected only after the query has run, and the check
        // uses the raw pageOffset parameter. Example: with 25 matching jobs, offset 24 passes
        // because 25 is not below 25, while offset 25 fails because 25 < 26. Offset 0 always
        // passes, so an empty match still returns 200.
        if (pageOffset != 0 && (result.getTotalElements() < (pageOffset + 1))) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidPageOffset"));
        }

        // The total is stored on the request before wrapping, because PageWrapper receives the
        // request object rather than the count.
        pageRequest.setTotalCount(result.getTotalElements());

        // Links are added only after the offset check passes, so a rejected request builds no
        // links.
        setJobLinksInPage(result);

        // Returns 200 with the document PageWrapper builds from the page, the request and the
        // filter.
        return new ResponseEntity(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
    }

    /**
     * Follows the same steps as the 1.0 list for the 2.0 to 3.0 range, reading JobDtoV2 from
     * getAllJobsV2; the offset rule and link step are identical.
     */
    @GetMapping(produces = MIME_TYPE)
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<JSONAPIDocument<List<JobDtoV2>>> getJobRecordslistV2(
            @RequestParam(name = "filter", required = false, defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-startTime") String sortByField,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException {
        String who = ":getJobRecordsList_v2 - ";
        LOGGER.debug(who + "API called");
        LOGGER.debug(who + "filter value " + filterQuery);
        LOGGER.debug(who + "sort field " + sortByField);
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page offset " + pageOffset);

        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest
                .makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sortByField));

        Page<JobDtoV2> result = jobService.getAllJobsV2(filterQuery, pageRequest);

        // Same past-the-end rule as the 1.0 list: a nonzero offset must be below the total element
        // count.
        if (pageOffset != 0 && (result.getTotalElements() < (pageOffset + 1))) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidPageOffset"));
        }

        pageRequest.setTotalCount(result.getTotalElements());

        setJobLinksInPage(result);

        return new ResponseEntity(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
    }

    /**
     * Serves the 3.0 to 4.0 range with JobDtoV3 from getAllJobsV3; otherwise matches the earlier
     * list handlers step for step.
     */
    @GetMapping(produces = MIME_TYPE)
    @VersionedResource(from = "3.0", to = "4.0")
    public ResponseEntity<JSONAPIDocument<List<JobDtoV3>>> getJobRecordslistV3(
            @RequestParam(name = "filter", required = false, defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-startTime") String sortByField,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException {
        String who = ":getJobRecordsList_v3 - ";
        LOGGER.debug(who + "API called");
        LOGGER.debug(who + "filter value " + filterQuery);
        LOGGER.debug(who + "sort field " + sortByField);
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page offset " + pageOffset);

        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest
                .makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sortByField));

        Page<JobDtoV3> result = jobService.getAllJobsV3(filterQuery, pageRequest);

        if (pageOffset != 0 && (result.getTotalElements() < (pageOffset + 1))) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidPageOffset"));
        }

        pageRequest.setTotalCount(result.getTotalElements());

        setJobLinksInPage(result);

        return new ResponseEntity(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
    }

    /**
     * Last limit-offset list, for the 4.0 to 6.0 range; from 6.0 the cursor-paged
     * getJobRecordslist answers the same path.
     */
    @GetMapping(produces = MIME_TYPE)
    @VersionedResource(from = "4.0", to = "6.0")
    public ResponseEntity<JSONAPIDocument<List<JobDtoV4>>> getJobRecordslistV4(
            @RequestParam(name = "filter", required = false, defaultValue = " ") String filterQuery,
            @RequestParam(name = "sort", required = false, defaultValue = "-startTime") String sortByField,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException {
        String who = ":getJobRecordsList_v4 - ";
        LOGGER.debug(who + "API called");
        LOGGER.debug(who + "filter value " + filterQuery);
        LOGGER.debug(who + "sort field " + sortByField);
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page offset " + pageOffset);

        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest
                .makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sortByField));

        Page<JobDtoV4> result = jobService.getAllJobsV4(filterQuery, pageRequest);

        if (pageOffset != 0 && (result.getTotalElements() < (pageOffset + 1))) {
            throw new InvalidInputException(new LocalizableMessage("admin.error.InvalidPageOffset"));
        }

        pageRequest.setTotalCount(result.getTotalElements());

        setJobLinksInPage(result);

        return new ResponseEntity(PageWrapper.of(result, pageRequest, filterQuery), HttpStatus.OK);
    }

    /**
     * Fetches details of all descendants for a selected job record.
     *
     * @param jobId
     *         id of the job to get job records for.
     * @param after
     *         cursor to page after
     * @param before
     *         cursor to page before
     * @param pageSize
     *         parameter to limit the number of records
     * @param sortByField
     *         parameter to sort
     * @return Response entity containing the descendant jobs.
     */
    @GetMapping(value = "/{jobId}/descendants", produces = MIME_TYPE)
    @VersionedResource(from = "6.0")

    public ResponseEntity<JSONAPIDocument<List<JobDtoV5>>> getDescendantJobs(
            @PathVariable(name = "jobId", required = true) final Integer jobId,
            @RequestParam(name = "page[after]", required = false, defaultValue = "") String after,
            @RequestParam(name = "page[before]", required = false, defaultValue = "") String before,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "sort", required = false, defaultValue = "hierarchyPath") String sortByField)
            throws InvalidInputException, NotInRepositoryException {

        // Builds a cursor request from the JobNode type and decoder. Unlike the 6.0 job list, it
        // sets no maxSize and sorts by hierarchyPath by default. Empty after and before strings
        // are passed through unchanged.
        CursorPageRequest pageRequest = new CursorPageRequest.Builder().cursorableType(jobNodeCursorableType)
                .cursorDecoder(jobNodeCursorDecoder).after(after).before(before).size(pageSize)
                .sort(JSONAPIParameterParser.parseSort(sortByField)).build();

        // Makes no cache-loading check before calling the hierarchy service;
        // NotInRepositoryException from the service propagates unchanged.
        final CursorPage<JobDtoV5> descendantJobs = jobHierarchyService.getDescendantJobs(jobId, pageRequest);
        // Each descendant gets try-logs and file-lists links through the CursorPage overload of
        // setJobLinksInPage.
        setJobLinksInPage(descendantJobs);

        // CursorPageWrapper gets no filter here, unlike the 6.0 job list.
        return new ResponseEntity(CursorPageWrapper.of(descendantJobs, pageRequest), HttpStatus.OK);
    }

    /**
     * Fetches the list of job records.
     *
     * @param meta
     *         requested meta values
     * @param filter
     *         parameter to filter the query.
     * @param sortByField
     *         parameter to sort
     * @param pageSize
     *         parameter to limit the number of records
     * @param after
     *         cursor to page after
     * @param before
     *         cursor to page before
     * @return Response entity containing the list of job records.
     * @throws InvalidInputException
     *         error in input parameter
     */
    @GetMapping(produces = MIME_TYPE)
    @VersionedResource(from = "6.0")
    public ResponseEntity<JSONAPIDocument<List<JobDtoV5>>> getJobRecordslist(
            @RequestParam(value = "meta", required = false) final String meta,
            @RequestParam(name = "filter", required = false, defaultValue = " ") String filter,
            @RequestParam(name = "sort", required = false, defaultValue = "-startTime") String sortByField,
            @RequestParam(name = "page[limit]", required = false) Integer pageSize,
            @RequestParam(name = "page[after]", required = false, defaultValue = "") String after,
            @RequestParam(name = "page[before]", required = false, defaultValue = "") String before)
            throws InvalidInputException {
        // The v6 prefix marks the cursor-paged list, which logs page[after] and page[before]
        // instead of an offset.
        String who = ":getJobRecordsList_v6 - ";
        LOGGER.debug(who + "API called");
        LOGGER.debug(who + "filter value " + filter);
        LOGGER.debug(who + "sort field " + sortByField);
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page after " + after);
        LOGGER.debug(who + "page before " + before);

        // While the job cache is still loading, the list returns 200 with no body and a localized
        // warning in X-CyviRa-Warning, and the service is not called. Clients must check the
        // header to tell this apart from a real result.
        if (jobCacheService.isCacheLoading()) {
            // The early return skips the service, meta assembly and link building entirely.
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add(WARNING_CUSTOM_HEADER,
                    messageSource.getMessage("jobs.cache.loading.warning", null, LocaleContextHolder.getLocale()));
            return new ResponseEntity<>(null, httpHeaders, HttpStatus.OK);
        }

        // Sorting by job type also sorts by frozen image in the opposite direction
        Sort sort = JSONAPIParameterParser.parseSort(sortByField);
        List<Sort.Order> newSortOrder = new ArrayList<>();
        // For example, a sort that parses to jobType ascending then name descending becomes
        // jobType ascending, frozenImage descending, name descending. The extra order goes right
        // after jobType, so later keys keep their relative priority.
        for (Sort.Order so : sort) {
            newSortOrder.add(so);
            // The property name must match jobType exactly; orders on any other field are copied
            // through unchanged.
            if (so.getProperty().equals("jobType")) {
                if (so.isAscending()) {
                    newSortOrder.add(Sort.Order.desc("frozenImage"));
                } else {
                    newSortOrder.add(Sort.Order.asc("frozenImage"));
                }
            }
        }
        // The rebuilt list replaces the parsed sort, keeping insertion order.
        sort = Sort.by(newSortOrder);

        // page[limit] has no default, so a null size can reach the builder, which also receives a
        // maxSize of 1000. The JobdJobEntity cursor pair ties the cursors to this list.
        CursorPageRequest pageRequest = new CursorPageRequest.Builder().maxSize(1000)
                .cursorableType(jobdJobEntityCursorableType).cursorDecoder(jobdJobEntityCursorDecoder).size(pageSize)
                .sort(sort).after(after).before(before).build();

        // The filter goes to getAllJobsV5 and is also handed to CursorPageWrapper with the result.
        final CursorPage<JobDtoV5> result = jobService.getAllJobsV5(filter, pageRequest);

        // meta is null when the parameter is absent; the parsed set decides which meta values are
        // assembled.
        final Set<String> metaValues = resourceAssembler.parseMeta(meta);
        // Access-control meta is assembled over the whole page of items at once, before links are
        // added.
        accessControlResourceAssembler.assembleAccessControlMeta(result.getItems(), metaValues);

        setJobLinksInPage(result);

        // Returns 200 with the document CursorPageWrapper builds from the result, the request and
        // the filter.
        return new ResponseEntity(CursorPageWrapper.of(result, pageRequest, filter), HttpStatus.OK);
    }

    /**
     * Fetches details of a selected job record.
     *
     * @param jobId
     *         id of the job to get job records for.
     * @return Response entity containing the job.
     */
    @GetMapping(value = "/{jobId}", produces = MIME_TYPE)
    @VersionedResource(from = "1.0", to = "2.0")
    public ResponseEntity<JobDto> getJobRecord(@PathVariable int jobId) {
        String who = ":getJobRecord - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // An empty Optional gives 404 with no body and no warning header; a found job gets its
        // links and is returned with 200.
        Optional<JobDto> jobRec = jobService.getJobDetails(jobId);

        if (!jobRec.isPresent()) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

        setJobLinks(jobRec.get());

        return new ResponseEntity<>(jobRec.get(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Same lookup for the 2.0 to 3.0 range, using getJobDetailsV2 and JobDtoV2.
     */
    @GetMapping(value = "/{jobId}", produces = MIME_TYPE)
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<JobDtoV2> getJobRecordV2(@PathVariable int jobId) {
        String who = ":getJobRecord_v2 - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        Optional<JobDtoV2> jobRec = jobService.getJobDetailsV2(jobId);

        if (!jobRec.isPresent()) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

        setJobLinks(jobRec.get());

        return new ResponseEntity<>(jobRec.get(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Same lookup for the 3.0 to 4.0 range, using getJobDetailsV3 and JobDtoV3.
     */
    @GetMapping(value = "/{jobId}", produces = MIME_TYPE)
    @VersionedResource(from = "3.0", to = "4.0")
    public ResponseEntity<JobDtoV3> getJobRecordV3(@PathVariable int jobId) {
        String who = ":getJobRecord_v3 - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        Optional<JobDtoV3> jobRec = jobService.getJobDetailsV3(jobId);

        if (!jobRec.isPresent()) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

        setJobLinks(jobRec.get());

        return new ResponseEntity<>(jobRec.get(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Same lookup for the 4.0 to 6.0 range; from 6.0, getJobRecordV5 adds the cache check and meta
     * handling.
     */
    @GetMapping(value = "/{jobId}", produces = MIME_TYPE)
    @VersionedResource(from = "4.0", to = "6.0")
    public ResponseEntity<JobDtoV4> getJobRecordV4(@PathVariable int jobId) {
        String who = ":getJobRecord_v4 - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        Optional<JobDtoV4> jobRec = jobService.getJobDetailsV4(jobId);

        if (!jobRec.isPresent()) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

        setJobLinks(jobRec.get());

        return new ResponseEntity<>(jobRec.get(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetches details of a selected job record, with the requested meta values.
     *
     * @param jobId
     *         id of the job to get job records for.
     * @param meta
     *         requested meta values
     * @return Response entity containing the job.
     */
    @GetMapping(value = "/{jobId}", produces = MIME_TYPE)
    @VersionedResource(from = "6.0")
    public ResponseEntity<JobDtoV5> getJobRecordV5(@PathVariable int jobId,
                                                   @RequestParam(value = "meta", required = false) final String meta) {
        String who = ":getJobRecord_v5 - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // Unlike the list endpoint, a single-record lookup during cache loading answers 404 with
        // the warning header. So a 404 without X-CyviRa-Warning means the job does not exist,
        // and a 404 with the header means the job is not yet known.
        if (jobCacheService.isCacheLoading()) {
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.add(WARNING_CUSTOM_HEADER,
                    messageSource.getMessage("jobs.cache.loading.warning", null, LocaleContextHolder.getLocale()));
            return new ResponseEntity<>(null, httpHeaders, HttpStatus.NOT_FOUND);
        }


        // Reached only once the cache is not loading; an empty result then gives a plain 404 with
        // no warning header.
        Optional<JobDtoV5> jobRec = jobService.getJobDetailsV5(jobId);

        if (!jobRec.isPresent()) {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }

        // Meta is parsed and assembled for the single job in the same way as for each item of the
        // 6.0 list.
        final Set<String> metaValues = resourceAssembler.parseMeta(meta);

        // The cast is required because assembleAccessControlMeta is called here with a single
        // CyviRaResource, not with a list.
        accessControlResourceAssembler.assembleAccessControlMeta(jobRec.get(), metaValues);

        // Links are attached after the meta, as in the list handler.
        setJobLinks(jobRec.get());

        return new ResponseEntity<>(jobRec.get(), new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetches progress logs of a selected job record.
     *
     * @param jobId
     *         id of the job to get progress logs for.
     * @param pageSize
     *         limit on number of entries to return.
     * @param pageOffset
     *         offset of entries to return.
     * @return Response entity containing the job.
     * @throws NotInRepositoryException
     *         if job progress logs does not present in the repository
     */
    @GetMapping(value = "/{jobId}/progress-logs", produces = MIME_TYPE)
    @VersionedResource(from = "3.0")
    public ResponseEntity<JSONAPIDocument<List<JobProgressLogsEntryDto>>> getJobProgressLogs(
            @PathVariable int jobId,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset
    ) throws NotInRepositoryException {
        String who = "getJobProgressLogs - ";
        LOGGER.debug(who + "API called for job id: " + jobId);
        LOGGER.debug(who + "page[limit]: " + pageSize);
        LOGGER.debug(who + "page[offset]: " + pageOffset);
        // Built with the constructor instead of makeValid, and with no sort, so the limit and
        // offset reach the service as given. This handler also has no past-the-end offset check.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
        Page<JobProgressLogsEntryDto> result = jobService.getJobProgressLogs(jobId, pageRequest);
        // The total is set after the query and before wrapping; PageWrapper gets a null filter
        // because this endpoint takes none.
        pageRequest.setTotalCount(result.getTotalElements());
        return new ResponseEntity(PageWrapper.of(result, pageRequest, null), HttpStatus.OK);
    }

    /**
     * Returns the raw try-log strings for the 1.0 to 3.0 range. setJobLinks also targets this
     * handler to build every job's try-logs link.
     */
    @GetMapping(value = "/{jobId}/try-logs", produces = MIME_TYPE)
    @VersionedResource(from = "1.0", to = "3.0")
    public ResponseEntity<JobTryLogResponse> getJobTryLogs(@PathVariable int jobId) throws NotInRepositoryException {
        String who = ":getJobTryLogs - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // NotInRepositoryException declared by the service propagates unchanged; any returned
        // list, even an empty one, is wrapped with the job id and returned with 200.
        List<String> msgList = jobService.getJobTryLogs(jobId);
        JobTryLogResponse response = new JobTryLogResponse(jobId, msgList);

        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * From 3.0 the same path returns parsed attempts, each with self, first, last and, where they
     * exist, prev and next links.
     */
    @GetMapping(value = "/{jobId}/try-logs", produces = MIME_TYPE)
    @VersionedResource(from = "3.0")
    public ResponseEntity<List<JobTryAttemptResponse>> getParsedJobTryLogs(@PathVariable int jobId)
            throws NotInRepositoryException {
        String who = ":getJobTryLogsParsed - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        List<JobTryAttemptResponse> response = jobService.getJobTryLogsV3(jobId);

        // The list size becomes the try count for the last and next links. An empty list adds no
        // links and returns 200 with an empty array.
        setTryAttemptLinksInList(response, response.size(), jobId);

        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }


    @GetMapping(value = "/{jobId}/try-logs/{attempt}", produces = MIME_TYPE)
    @VersionedResource(from = "3.0")
    public ResponseEntity<JobTryAttemptResponse> getParsedJobTryAttemptLogs(
            @PathVariable int jobId,
            @PathVariable int attempt
    )
            throws NotInRepositoryException {
        String who = ":getParsedJobTryAttemptLogs - ";
        LOGGER.debug(who + "API called for job id " + jobId + " and attempt " + attempt);

        // The whole attempt list is fetched even for one attempt, because its size is needed both
        // to validate the attempt and to build the last and next links.
        List<JobTryAttemptResponse> responseList = jobService.getJobTryLogsV3(jobId);
        int tryCount = responseList.size();

        // The empty case is checked first so the error names the job id rather than reporting a
        // try count of zero.
        if (responseList.isEmpty()) {
            throw new NotInRepositoryException(new LocalizableMessage("admin.error.NoTryLogDataFound", new String[]{String.valueOf(jobId)}));
        }

        // attempt is 1-based. Example: with 3 attempts, 1 to 3 are valid, while 0 or 4 fail with a
        // message carrying the count 3.
        if (attempt > responseList.size() || attempt < 1) {
            throw new NotInRepositoryException(new LocalizableMessage("admin.error.InvalidTryLogAttempt", new String[]{String.valueOf(tryCount)}));
        }

        // Index is attempt minus one. The links use the full list's count, so last and next stay
        // correct even though only one item is returned.
        JobTryAttemptResponse response = responseList.get(attempt - 1);
        setTryAttemptLinksInList(Collections.singletonList(response), tryCount, jobId);

        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetches job file list (job summary logs) for a job record.
     *
     * @param jobId
     *         id of the job to get job records for.
     * @return Response entity containing the file list.
     */
    @GetMapping(value = "/{jobId}/file-lists", produces = MIME_TYPE)
    @VersionedResource(from = "1.0")
    public ResponseEntity<JobFileListResponse> getJobFileList(@PathVariable int jobId) throws NotInRepositoryException {
        String who = ":getJobFileList - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // NotInRepositoryException from the service propagates unchanged; any returned list is
        // wrapped with the job id and returned with 200.
        List<String> fileList = jobService.getJobFileList(jobId);
        JobFileListResponse response = new JobFileListResponse(jobId, fileList);

        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * This API cancels the job.
     *
     * @param jobId
     *         id of the job to cancel.
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     */
    @PostMapping(value = "/{jobId}/cancel", consumes = MIME_TYPE)
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> cancelJobById(@PathVariable int jobId)
            throws InvalidInputException, NotInRepositoryException {
        String who = ":cancelJobById - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // Each lifecycle action delegates to the service and answers 202 with no body and no
        // headers. Any InvalidInputException or NotInRepositoryException comes from the service
        // call.
        jobService.cancelJobById(jobId);

        // The casts give the null body and null headers their types, which selects the body,
        // headers and status constructor.
        return new ResponseEntity<>((Void) null, (MultiValueMap<String, String>) null, HttpStatus.ACCEPTED);
    }

    /**
     * This API suspends the job.
     *
     * @param jobId
     *         id of the job to suspend.
     * @throws NotInRepositoryException
     * @throws InvalidInputException
     */
    @PostMapping(value = "/{jobId}/suspend", consumes = MIME_TYPE)
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> suspendJobById(@PathVariable int jobId)
            throws NotInRepositoryException, InvalidInputException {
        String who = ":suspendJobById - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // Same 202 pattern as cancel; errors come only from suspendJobById.
        jobService.suspendJobById(jobId);

        return new ResponseEntity<>((Void) null, (MultiValueMap<String, String>) null, HttpStatus.ACCEPTED);
    }

    /**
     * This API resumes the job.
     *
     * @param jobId
     *         id of the job to resume.
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     */
    @PostMapping(value = "/{jobId}/resume", consumes = MIME_TYPE)
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> resumeJobById(@PathVariable int jobId)
            throws InvalidInputException, NotInRepositoryException {
        String who = ":resumeJobById - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // Same 202 pattern as cancel; errors come only from resumeJobById.
        jobService.resumeJobById(jobId);

        return new ResponseEntity<>((Void) null, (MultiValueMap<String, String>) null, HttpStatus.ACCEPTED);
    }

    /**
     * This API restarts the job.
     *
     * @param jobId
     *         id of the job to restart.
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     */
    @PostMapping(value = "/{jobId}/restart", consumes = MIME_TYPE)
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> restartJobById(@PathVariable int jobId)
            throws InvalidInputException, NotInRepositoryException {
        String who = ":restartJobById - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // Same 202 pattern as cancel; errors come only from restartJobById.
        jobService.restartJobById(jobId);

        return new ResponseEntity<>((Void) null, (MultiValueMap<String, String>) null, HttpStatus.ACCEPTED);
    }

    /**
     * This API deletes the job
     *
     * @param jobId
     *         id of the job to delete.
     * @throws NotInRepositoryException
     */
    @DeleteMapping(value = "/{jobId}", consumes = MIME_TYPE)
    @VersionedResource(from = "1.0")
    public ResponseEntity<Void> deleteJobById(@PathVariable int jobId) throws NotInRepositoryException {
        String who = ":deleteJobById - ";
        LOGGER.debug(who + "API called for job id " + jobId);

        // Delete also answers 202 rather than 204, and any failure surfaces as the declared
        // NotInRepositoryException.
        jobService.deleteJobById(jobId);

        return new ResponseEntity<>((Void) null, (MultiValueMap<String, String>) null, HttpStatus.ACCEPTED);
    }

    /**
     * This API creates a job.
     *
     * @param jobRequestDto
     *         details of the job to create.
     * @return Response entity containing the new job.
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     *         if the new job's details cannot be fetched
     */
    @PostMapping(produces = MIME_TYPE, consumes = MIME_TYPE)
    @VersionedResource(from = "3.0")
    public ResponseEntity<JobDtoV3> createJob(@Valid @RequestBody JobRequestDto jobRequestDto)
            throws InvalidInputException, IOException, URISyntaxException, NotInRepositoryException {
        String who = ":createJob - ";
        // The isDebugEnabled guard avoids building the request's toString when debug logging is
        // off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Create Job API called  " + jobRequestDto.toString());
        }

        // An empty result from the service is treated as a failure to read back the new job and
        // becomes NotInRepositoryException instead of a 201.
        Optional<JobDtoV3> jobRec = jobService.createJob(jobRequestDto);
        JobDtoV3 jobDtoV3;

        // The assignment inside the condition sets jobDtoV3 only when the Optional is present;
        // short-circuit evaluation keeps get() from running on an empty Optional.
        if (!jobRec.isPresent() || (jobDtoV3 = jobRec.get()) == null) {
            LOGGER.error("Failed to get details for the new job from the jobs repository");
            throw new NotInRepositoryException(new LocalizableMessage("admin.error.FailedToGetNewJobDetails"));
        }

        setJobLinks(jobDtoV3);

        HttpHeaders httpHeaders = new HttpHeaders();
        // Location is a relative path built from the new id, so job 42 gives /admin/jobs/42, while
        // the DTO's own links come from setJobLinks.
        httpHeaders.setLocation(new URI(String.format("/admin/jobs/%d", jobDtoV3.getJobId())));

        return new ResponseEntity<>(jobDtoV3, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * This API updates the job.
     *
     * @param jobId
     *         id of the job to update.
     * @param jobRequestDto
     *         requested changes to the job.
     * @return Response entity containing the updated job.
     * @throws NotInRepositoryException
     *         if the updated job's details cannot be fetched
     */
    @PatchMapping(
            value = "/{jobId}",
            produces = MIME_TYPE,
            consumes = MIME_TYPE)
    @VersionedResource(from = "3.0")
    public ResponseEntity<JobDtoV3> updateJob(
            @PathVariable int jobId,
            @Valid @RequestBody JobRequestDto jobRequestDto
    )
            throws NotInRepositoryException, IOException {
        String who = ":updateJob - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Update Job API called  " + jobRequestDto.toString());
        }

        // An empty result becomes NotInRepositoryException rather than a 404; a present one gets
        // its links and is returned with 200.
        Optional<JobDtoV3> jobRec = jobService.updateJob(jobId, jobRequestDto);

        if (!jobRec.isPresent()) {
            LOGGER.error("Error getting updated details for the job from the jobs repository");
            throw new NotInRepositoryException(new LocalizableMessage("admin.error.FailedToGetUpdatedJobDetails"));
        }

        setJobLinks(jobRec.get());

        return new ResponseEntity<>(jobRec.get(), new HttpHeaders(), HttpStatus.OK);

    }

    /**
     * Page overload used by the limit-offset lists; it adds links to each content element in
     * place.
     */
    private <T extends JobDto> void setJobLinksInPage(Page<T> result) {
        for (T jobRecord : result.getContent()) {
            setJobLinks(jobRecord);
        }
    }

    /**
     * CursorPage overload used by the 6.0 list and the descendants endpoint; same per-item step
     * over getItems.
     */
    private <T extends JobDto> void setJobLinksInPage(CursorPage<T> result) {
        for (T jobRecord : result.getItems()) {
            setJobLinks(jobRecord);
        }
    }

    private <T extends JobDto> void setJobLinks(T jobRecord) {
        // getJobTryLogs and getJobFileList declare checked exceptions, hence the catch. When an
        // exception is caught it is logged and the method returns, so a DTO can end up with only
        // the try-logs link or with none.
        try {
            // methodOn records a call on a proxy, and linkTo builds the URI from that handler's
            // mapping and the job id, so job 7 yields an href ending in /admin/jobs/7/try-logs.
            // The handler body is not executed, and the href is based on the current request.
            Link link = ControllerLinkBuilder
                    .linkTo(ControllerLinkBuilder.methodOn(JobController.class).getJobTryLogs(jobRecord.getJobId()))
                    .withSelfRel();
            jobRecord.addLink("try-logs", link.getHref());

            // The same proxy technique yields the file-lists href, ending in
            // /admin/jobs/{id}/file-lists.
            link = ControllerLinkBuilder
                    .linkTo(ControllerLinkBuilder.methodOn(JobController.class).getJobFileList(jobRecord.getJobId()))
                    .withSelfRel();
            jobRecord.addLink("file-lists", link.getHref());
        } catch (NotInRepositoryException | RepositoryCouldNotExecuteException e) {
            //this should not happen
            LOGGER.error("Function reference exception is not possible.", e);
        }
    }

    /**
     * Both try-log handlers call this with the full attempt count, even when the list holds a
     * single attempt.
     */
    private <T extends JobTryAttemptResponse> void setTryAttemptLinksInList(
            List<T> result,
            Integer tryCount,
            int jobId
    ) {
        for (T tryAttemptResponse : result) {
            // The path's job id is written onto each attempt before its links are built, because
            // every link reads getJobId from the attempt.
            tryAttemptResponse.setJobId(jobId);
            setTryAttemptLinks(tryAttemptResponse, tryCount);
        }
    }

    /**
     * Example: with tryCount 3, attempt 2 gets self /2, first /1, last /3, prev /1 and next /3;
     * attempt 1 has no prev and attempt 3 has no next.
     */
    private <T extends JobTryAttemptResponse> void setTryAttemptLinks(T tryLogAttempt, Integer tryCount) {
        String link;

        // Links here are relative path strings joined by hand, unlike the request-based hrefs from
        // setJobLinks.
        link = "/admin/jobs/" + tryLogAttempt.getJobId() + "/try-logs/" + tryLogAttempt.getTryNumber();
        tryLogAttempt.addLink("self", link);

        link = "/admin/jobs/" + tryLogAttempt.getJobId() + "/try-logs/1";
        tryLogAttempt.addLink("first", link);

        // last points at the count itself, which matches the highest attempt only when try numbers
        // run from 1 to the count.
        link = "/admin/jobs/" + tryLogAttempt.getJobId() + "/try-logs/" + tryCount;
        tryLogAttempt.addLink("last", link);

        // prev exists only above the first attempt, so its target is never below 1.
        if (tryLogAttempt.getTryNumber() > 1) {
            link = "/admin/jobs/" + tryLogAttempt.getJobId() + "/try-logs/" + (tryLogAttempt.getTryNumber() - 1);
            tryLogAttempt.addLink("prev", link);
        }

        // next exists only below tryCount, so its target never exceeds the last link.
        if (tryLogAttempt.getTryNumber() < tryCount) {
            link = "/admin/jobs/" + tryLogAttempt.getJobId() + "/try-logs/" + (tryLogAttempt.getTryNumber() + 1);
            tryLogAttempt.addLink("next", link);
        }
    }
}
