/*
 * Serves the REST read endpoints for recovery points of one workload: a paged list and a single
 * recovery point by id, each in a version range up to 5.0 and a version from 5.0 on. The list
 * handlers check the limit and offset and build a page request, reject any include for MSSQL, and
 * check the include names against a two-name set. They then query the service, check the offset
 * against the total count and audit unless the caller is the web service's own subject. Finally
 * they wrap the page and assemble relationships. The single-item handlers reject any filter and
 * check includes against a larger set. They turn an empty lookup into NotInRepositoryException and
 * always audit. Both versions of each endpoint run the same steps and differ only in the service
 * method they call.
 */
package com.cyvira.recoverypointservice.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.MalformedFilterException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.recoverypointservice.audit.RecoveryPointServiceAudit;
import com.cyvira.recoverypointserviceclient.dto.BaseRecoveryPointDto;
import com.cyvira.recoverypointserviceclient.service.RecoveryPointService;
import com.cyvira.recoverypointserviceclient.util.Constants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/recovery-point-service/workloads/{workload}/recovery-points")
public class RecoveryPointServiceController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(RecoveryPointServiceController.class);
    /**
     * Include names accepted by the list endpoints; each of these two is also in the single-item
     * set below.
     */
    private static final Set<String> VALID_INCLUDES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("optionalVmwareRecoveryPointInfo", "optionalCloudRecoveryPointInfo")));
    /**
     * Include names accepted by the single-item endpoints, ten in all, so a single recovery point
     * can carry more optional sections than a list entry.
     */
    private static final Set<String> VALID_INCLUDES_FOR_SINGLE_RECOVERY_POINT = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("optionalMssqlRecoveryPointInfo", "optionalVmwareRecoveryPointInfo", "optionalUshareRecoveryPointInfo", "optionalRecoveryPointCopyInfo", "optionalRecoveryPointLastFullInfo", "optionalRhvRecoveryPointInfo", "optionalAHVRecoveryPointInfo", "optionalOracleRecoveryPointInfo", "optionalCloudRecoveryPointInfo", "optionalKubernetesRecoveryPointInfo")));

    @Autowired
    private RecoveryPointService recoveryPointService;
    @Autowired
    private PaginationUtils paginationUtils;
    @Autowired
    private RecoveryPointServiceAudit audit;
    @Autowired
    private ResourceAssembler resourceAssembler;
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    @Autowired
    private MessageSource messageSource;
    
    /**
     * Fetch all the recovery points (rps) associated with the workload, filtered and paged by the user inputs.
     * @param workload   workload type
     * @return a list of rps for a workload, with MIME type "application/vnd.cyvira+json"
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0", to = "5.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<BaseRecoveryPointDto>>> getRecoveryPoints(
            @PathVariable String workload,
            @RequestParam(name = "filter", defaultValue = "") String filter,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", defaultValue = "10") int pageSize,
            @RequestParam(name = "page[offset]", defaultValue = "0") int pageOffset,
            @RequestParam(value = "include", required = false) String include) throws InvalidInputException, MalformedFilterException {

        // Prefix for this method's debug lines, so log output shows which handler wrote it.
        final String who = ":getRecoveryPoints() - "; 
        // Logging request parameters
        LOGGER.debug(who + "filter: " + filter);         
        LOGGER.debug(who + "page size: " + pageSize);    
        LOGGER.debug(who + "page offset: " + pageOffset); 
        // A missing include parameter is logged as the text NULL rather than passed to string
        // concatenation.
        LOGGER.debug(who + "include: " +(Objects.isNull(include) ? "NULL" : include));          
        LOGGER.debug(who + "sort field(s): " + sort);     
        
        // Limit and offset are checked here, before the MSSQL include check, so a request with
        // both a bad limit and an MSSQL include fails on the limit first.
        LimitOffsetPageRequest pageRequest = getLimitOffsetPageRequest(pageSize, pageOffset, sort);
        //MSSQL recovery point api doesn't support include, so if include parameter is supplied
        // in the REST API, we should not process further just for the case of MSSQL
        if(workload.equals(Constants.Workload.MSSQL.getValue()) && include != null &&  !include.isEmpty()) {
            throw new MalformedFilterException(new LocalizableMessage("catalog.error.filter.Invalid"));
        }
        // Parse and validate include parameter
        Set<String> validatedIncludes = JSONAPIParameterParser.parseInclude(VALID_INCLUDES, include);
        Page<BaseRecoveryPointDto> result = recoveryPointService.getListRecoveryPoints(workload,filter,
                pageRequest, validatedIncludes);
        // The offset can only be compared with the total after the query has run, because the
        // total comes from the returned page; an offset of 50 against 30 matches is judged here.
        paginationUtils.validateOffsetValue(pageOffset, result.getTotalElements());
        // Auditing happens only after the query and offset check succeed, so a failed request is
        // never audited as a success.
        if (isNotIntraApiCall()) {
            audit.auditRecoveryPointsSuccess();
        }

        // The wrapper keeps the page request and the filter next to the results, so the response
        // carries the paging state and the applied filter.
        PageWrapper<BaseRecoveryPointDto> resultPage = PageWrapper.of(result, pageRequest, filter);
        // The raw include string is passed here, not the validated set, so the assembler sees the
        // parameter as the client sent it.
        resourceAssembler.assembleRelationships(include, resultPage);

        return new ResponseEntity(resultPage, HttpStatus.OK);
    }

    /**
     * Fetch all the recovery points (rps) associated with the workload, filtered and paged by the user inputs,
     * using getListRecoveryPointsV5.
     *
     * @return a list of rps for a workload, with MIME type "application/vnd.cyvira+json"
     */
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<BaseRecoveryPointDto>>> getRecoveryPointsV5(
            @PathVariable String workload,
            @RequestParam(name = "filter", defaultValue = "") String filter,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", defaultValue = "10") int pageSize,
            @RequestParam(name = "page[offset]", defaultValue = "0") int pageOffset,
            @RequestParam(value = "include", required = false) String include) throws InvalidInputException, MalformedFilterException {

        // Apart from calling getListRecoveryPointsV5 and the version range, this body matches
        // getRecoveryPoints step for step, so a change to validation or auditing in one must be
        // made in the other.
        final String who = ":getRecoveryPointsV5() - ";
        // Logging request parameters
        LOGGER.debug(who + "filter: " + filter);
        LOGGER.debug(who + "page size: " + pageSize);
        LOGGER.debug(who + "page offset: " + pageOffset);
        LOGGER.debug(who + "include: " + (Objects.isNull(include) ? "NULL" : include));
        LOGGER.debug(who + "sort field(s): " + sort);

        // Same order as the older handler: paging checks, then the MSSQL include check, then
        // include parsing, then the query.
        LimitOffsetPageRequest pageRequest = getLimitOffsetPageRequest(pageSize, pageOffset, sort);
        //MSSQL recovery point api doesn't support include, so if include parameter is supplied
        // in the REST API, we should not process further just for the case of MSSQL
        if(workload.equals(Constants.Workload.MSSQL.getValue()) && include != null &&  !include.isEmpty()) {
            throw new MalformedFilterException(new LocalizableMessage("catalog.error.filter.Invalid"));
        }
        // Parse and validate include parameter
        Set<String> validatedIncludes = JSONAPIParameterParser.parseInclude(VALID_INCLUDES, include);
        Page<BaseRecoveryPointDto> result = recoveryPointService.getListRecoveryPointsV5(workload,filter,
                pageRequest, validatedIncludes);
        // The total from the V5 query bounds the offset, just as in the older list handler.
        paginationUtils.validateOffsetValue(pageOffset, result.getTotalElements());
        if (isNotIntraApiCall()) {
            audit.auditRecoveryPointsSuccess();
        }

        PageWrapper<BaseRecoveryPointDto> resultPage = PageWrapper.of(result, pageRequest, filter);
        resourceAssembler.assembleRelationships(include, resultPage);

        return new ResponseEntity(resultPage, HttpStatus.OK);
    }

    /**
     * Checks the limit against NB_MAX_PAGE_SIZE and rejects a negative offset, then builds the
     * request; with the defaults 10 and 0 and no sort it returns a plain request for the first ten
     * items, while a sort such as name goes through parseSort and makeValid.
     */
    private LimitOffsetPageRequest getLimitOffsetPageRequest(int pageSize, int pageOffset, String sort) throws InvalidInputException {
        paginationUtils.validateLimitValue(pageSize, PaginationConstants.NB_MAX_PAGE_SIZE);
        paginationUtils.validateOffsetNotNegative(pageOffset);

        LimitOffsetPageRequest pageRequest;
        // A null sort means no sort parameter was sent, so no sort order is attached to the
        // request.
        if (sort != null) {
            pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sort));
        } else {
            pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
        }
        return pageRequest;
    }

    // Calls made by the web service's own subject are not audited
    private boolean isNotIntraApiCall() {
        // When no subject manager is injected this returns false, so auditing is skipped then as
        // well; otherwise the current subject is compared with a fixed subject string.
        return (authorizationSubjectManager != null) && !authorizationSubjectManager.getAuthorizationContext().getSubject().equals("NBU_HOSTS:nbwebsvc:vx");
    }

    /**
     * Fetches a single recovery point from the recovery point repo
     * @return a single rp, with MIME type "application/vnd.cyvira+json"
     * @throws NotInRepositoryException if the recovery point is not found
     */
    @GetMapping(value = "/{recoveryPointId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0", to = "5.0")
    public ResponseEntity<BaseRecoveryPointDto> getSingleRecoveryPoint(
            @PathVariable String workload,
            @PathVariable String recoveryPointId,
            @RequestParam(name = "filter", defaultValue = "") String filter,
            @RequestParam(value = "include", required = false) String include)
            throws InvalidInputException, NotInRepositoryException, MalformedFilterException {
        final String who = ":getSingleRecoveryPoint() -  ";
        LOGGER.debug(who + "filter: " + filter);         
        LOGGER.debug(who + "include: " + (Objects.isNull(include) ? "NULL" : include));  

        // The filter defaults to an empty string, so only a request that actually sends a filter
        // value fails here; a single recovery point cannot be filtered.
        if (filter.length() != 0) {
            throw new MalformedFilterException(new LocalizableMessage("catalog.error.filter.Invalid"));
        }

        Set<String> validatedIncludes = JSONAPIParameterParser.parseInclude(VALID_INCLUDES_FOR_SINGLE_RECOVERY_POINT, include);
        // The service returns an Optional; when it is empty, the recovery point id and workload
        // become the arguments of the not-found message.
        BaseRecoveryPointDto baseRecoveryPointDto = recoveryPointService.getSingleRecoveryPoint(workload,
                recoveryPointId, validatedIncludes).orElseThrow(() -> new NotInRepositoryException(
                new LocalizableMessage("recoverypointservice.error.NotFound", new String[]{recoveryPointId, workload})));

        // Unlike the list handlers, this call is audited for every caller, including the web
        // service's own subject.
        audit.auditRecoveryPointsSuccess();
        resourceAssembler.assembleRelationships(include, baseRecoveryPointDto);

        // An empty header set is sent with the 200 response.
        return new ResponseEntity<>(baseRecoveryPointDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetches a single recovery point using getSingleRecoveryPointV5.
     * @return a single rp, with MIME type "application/vnd.cyvira+json"
     * @throws NotInRepositoryException if the recovery point is not found
     */
    @GetMapping(value = "/{recoveryPointId}", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<BaseRecoveryPointDto> getSingleRecoveryPointV5(
            @PathVariable String workload,
            @PathVariable String recoveryPointId,
            @RequestParam(name = "filter", defaultValue = "") String filter,
            @RequestParam(value = "include", required = false) String include)
            throws InvalidInputException, NotInRepositoryException, MalformedFilterException {
        // Matches getSingleRecoveryPoint except for calling getSingleRecoveryPointV5 and the
        // version range, so the two must be kept in step.
        final String who = ":getSingleRecoveryPointV5() -  ";
        LOGGER.debug(who + "filter: " + filter);
        LOGGER.debug(who + "include: " + (Objects.isNull(include) ? "NULL" : include));

        if (filter.length() != 0) {
            throw new MalformedFilterException(new LocalizableMessage("catalog.error.filter.Invalid"));
        }

        Set<String> validatedIncludes = JSONAPIParameterParser.parseInclude(VALID_INCLUDES_FOR_SINGLE_RECOVERY_POINT, include);
        BaseRecoveryPointDto baseRecoveryPointDto = recoveryPointService.getSingleRecoveryPointV5(workload,
                recoveryPointId, validatedIncludes).orElseThrow(() -> new NotInRepositoryException(
                new LocalizableMessage("recoverypointservice.error.NotFound", new String[]{recoveryPointId, workload})));

        // Audited for every caller, as in the older single-item handler.
        audit.auditRecoveryPointsSuccess();
        resourceAssembler.assembleRelationships(include, baseRecoveryPointDto);

        return new ResponseEntity<>(baseRecoveryPointDto, new HttpHeaders(), HttpStatus.OK);
    }
}
