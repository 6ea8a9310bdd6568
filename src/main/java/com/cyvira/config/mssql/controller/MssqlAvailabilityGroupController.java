/*
 * Exposes read-only REST endpoints for MSSQL availability groups: a paged, filtered and sorted
 * list of groups, a paged list of one group's replicas, and unpaged lists of database files,
 * filegroups and databases seen through one replica. Every handler hands the lookup to the
 * injected availability group service and only shapes the request and response. The two paged
 * handlers follow the same sequence: build a page request from limit, offset and sort, fetch a
 * page, reject an offset beyond the results, then copy the total count into the request before
 * PageWrapper builds the JSON:API document. The other three return a bare list with HTTP 200.
 */
package com.cyvira.config.mssql.controller;

import Veritas.NetBackup.ActionFailedException;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.mssql.dto.MSSQLAvailabilityGroupDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseFileDto;
import com.cyvira.config.mssql.dto.MSSQLFilegroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceDto;
import com.cyvira.config.mssql.service.MSSQLAvailabilityGroupService;
import com.cyvira.config.mssql.util.MssqlConstants;
import com.cyvira.config.mssql.util.SortUtils;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Access checks are scoped to the PROTECTION and POLICIES object namespaces, and each handler then
 * names the operations it needs.
 */
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
@RestController
@RequestMapping(value = "/config/workloads/mssql/availability-groups")
public class MssqlAvailabilityGroupController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(MssqlAvailabilityGroupController.class);

    // Field-injected by Spring and the single data source for every endpoint, so the controller
    // keeps no state of its own between requests.
    @Autowired
    private MSSQLAvailabilityGroupService mssqlAgService;

    // Needs only the VIEW operation, unlike the three detail-list endpoints below, which accept
    // ADD or UPDATE.
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces="application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<MSSQLAvailabilityGroupDto>>> getAllMssqlAvailabilityGroups(
            @RequestParam(name="filter", required=false, defaultValue = "") String filter,
            @RequestParam(name="sort", required=false) String sort,
            @RequestParam(name="page[limit]", required=false, defaultValue = "10") Integer pageLimit,
            @RequestParam(name="page[offset]", required=false, defaultValue = "0") Integer pageOffset) throws InvalidInputException {

        // The guard keeps the string concatenation from running when debug logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getAllMssqlAvailabilityGroups() : filter: " + filter + "\nsort :" + sort + "\nlimit : " + pageLimit + "\noffset: " + pageOffset);
        }
        // Limit and offset arrive boxed and are unboxed on this call, with the request defaults of
        // 10 and 0 applying when the client omits them.
        LimitOffsetPageRequest pageRequest = buildValidPageRequest(sort, pageLimit, pageOffset);

        Page<MSSQLAvailabilityGroupDto> agList = mssqlAgService.fetchAllAvailabilityGroups(filter, pageRequest);

        // An offset is rejected once it reaches past the last element, but offset 0 always passes,
        // so an empty result still returns 200. Example: with 15 groups, offset 15 gives 15 < 16
        // and fails, while offset 14 gives 15 < 15, which is false, and passes.
        if (pageOffset != 0 && agList.getTotalElements() < pageOffset + 1) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        }

        // PageWrapper.of is handed this request and not just the page, so the count has to be on
        // the request before that call.
        pageRequest.setTotalCount(agList.getTotalElements());
        return new ResponseEntity<>(PageWrapper.of(agList, pageRequest, filter), HttpStatus.OK);

    }

    // Parses the JSON:API sort string, lets LimitOffsetPageRequest.makeValid build the request,
    // then checks the sort fields against the availability group sort field list; the declared
    // InvalidInputException can come from that check.
    @NotNull
    private LimitOffsetPageRequest buildValidPageRequest(String sort, int pageLimit, int pageOffset) throws InvalidInputException {
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(sort));
        SortUtils.validateSortFields(pageRequest, MssqlConstants.AVAILABILITY_GROUP_SORT_FIELDS);
        return pageRequest;
    }

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{mssqlAgId}/replicas", produces="application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<MSSQLInstanceDto>>> getAllMssqlAvailabilityGroupReplicas(
            @PathVariable long mssqlAgId,
            @RequestParam(name="filter", required=false, defaultValue = "") String filter,
            @RequestParam(name="sort", required=false, defaultValue = "id") String sort,
            @RequestParam(name="page[limit]", required=false, defaultValue = "10") Integer pageLimit,
            @RequestParam(name="page[offset]", required=false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException, NotInRepositoryException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getAllMssqlAvailabilityGroupReplicas() : filter: " + filter + "\nsort :" + sort + "\nlimit : " + pageLimit + "\noffset: " + pageOffset);
        }

        // Sort defaults to "id" on this endpoint and is rewritten by SortUtils before parsing;
        // unlike buildValidPageRequest, no sort field list is checked here.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(SortUtils.transformSortByStateAndSortByInstanceGroup(sort)));

        // The group id from the path selects which group's replicas are paged.
        Page<MSSQLInstanceDto> replicaList = mssqlAgService.fetchAllReplicasForAG(mssqlAgId, filter, pageRequest);

        // Same offset rule as the group list: a non-zero offset must point at an existing replica.
        if (pageOffset != 0 && replicaList.getTotalElements() < pageOffset + 1) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        }

        pageRequest.setTotalCount(replicaList.getTotalElements());

        return new ResponseEntity<>(PageWrapper.of(replicaList, pageRequest, filter), HttpStatus.OK);
    }

    // Either ADD or UPDATE is enough, because the operator is OR.
    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
            }, logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @GetMapping(value = "/{mssqlAgId}/replicas/{replicaId}/all-database-files", produces="application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<MSSQLDatabaseFileDto>> getMSSQLDatabaseFilesForAG(
                @PathVariable long mssqlAgId, @PathVariable long replicaId)
            throws InstanceNotFoundException, InstanceNotRegisteredException,
            ActionFailedException, NBException, NotInRepositoryException,
            InvalidInputException, InstanceNotReachableException {

        // The service takes the replica id first and the group id second, the reverse of the path
        // order. The list is returned as is, neither paged nor wrapped in a JSON:API document.
        List<MSSQLDatabaseFileDto> databaseFiles = mssqlAgService.fetchAllDatabaseFilesForAG(replicaId, mssqlAgId);

        return new ResponseEntity<>(databaseFiles, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
            }, logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @GetMapping(value = "/{mssqlAgId}/replicas/{replicaId}/all-filegroups", produces="application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<MSSQLFilegroupDto>> getMSSQLFilegroupsForAg(
            @PathVariable long mssqlAgId,
            @PathVariable long replicaId)
            throws InstanceNotFoundException, InstanceNotRegisteredException,
                ActionFailedException, NBException, NotInRepositoryException,
                InvalidInputException, InstanceNotReachableException {

        // Same replica-first argument order as the database file lookup.
        List<MSSQLFilegroupDto> filegroups = mssqlAgService.fetchAllFilegroupsForAG(replicaId, mssqlAgId);
        return new ResponseEntity<>(filegroups, new HttpHeaders(), HttpStatus.OK);
    }


    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
            }, logicalOperator = RequiresOperations.LogicalOperator.OR
    )
    @GetMapping(value = "/{mssqlAgId}/replicas/{replicaId}/databases", produces="application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<MSSQLDatabaseDto>> getMSSQLDatabasesForAG(
            @PathVariable long mssqlAgId,
            @PathVariable long replicaId)
            throws InstanceNotFoundException, InstanceNotRegisteredException,
            ActionFailedException, NBException, NotInRepositoryException,
            InvalidInputException, InstanceNotReachableException {

        // Replica first, then group, as above; an empty list still yields 200.
        List<MSSQLDatabaseDto> databases = mssqlAgService.fetchAllDatabasesForAG(replicaId, mssqlAgId);
        return new ResponseEntity<>(databases, new HttpHeaders(), HttpStatus.OK);
    }
}
