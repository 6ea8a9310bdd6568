/*
 * Serves read-only REST endpoints for SQL Server instances: a paged, filtered and sorted list of
 * instances, plus lists of filegroups, databases and database files for one instance. The list
 * endpoint turns paging and sort into a validated LimitOffsetPageRequest, then fetches a page from
 * the instance service. It rejects an offset past the end, records the total count and wraps the
 * page as a JSON:API document with the requested relationships included. The three per-instance
 * endpoints pass the path id straight to their service and return its list with status 200, and
 * any exception from a service propagates to the framework.
 */
package com.cyvira.config.mssql.controller;

import Veritas.NetBackup.ActionFailedException;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InstanceNotFoundException;
import com.cyvira.config.exception.InstanceNotReachableException;
import com.cyvira.config.exception.InstanceNotRegisteredException;
import com.cyvira.config.mssql.dto.MSSQLDatabaseDto;
import com.cyvira.config.mssql.dto.MSSQLDatabaseFileDto;
import com.cyvira.config.mssql.dto.MSSQLFilegroupDto;
import com.cyvira.config.mssql.dto.MSSQLInstanceDto;
import com.cyvira.config.mssql.service.MSSQLDatabaseFileService;
import com.cyvira.config.mssql.service.MSSQLDatabaseService;
import com.cyvira.config.mssql.service.MSSQLFilegroupService;
import com.cyvira.config.mssql.service.MSSQLInstanceService;
import com.cyvira.config.mssql.util.MssqlConstants;
import com.cyvira.config.mssql.util.SortUtils;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.ResourceAssembler;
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
 * Works together with the RequiresOperation on each method: listing needs VIEW, while the
 * per-instance lookups accept either ADD or UPDATE.
 */
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RestController
@RequestMapping("/config/workloads/mssql/instances")
public class MSSQLInstanceController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(
            MSSQLInstanceController.class);

    // Used only by the paged list endpoint.
    @Autowired
    private MSSQLInstanceService mssqlinstanceService;

    // Used only by the all-filegroups endpoint.
    @Autowired
    private MSSQLFilegroupService mssqlFilegroupService;

    // Used only by the all-database-files endpoint.
    @Autowired
    private MSSQLDatabaseFileService mssqlDatabaseFileService;

    // Used only by the databases endpoint.
    @Autowired
    private MSSQLDatabaseService mssqlDatabaseService;

    // Adds the relationships named in the include parameter to the page before it is returned.
    @Autowired
    private ResourceAssembler resourceAssembler;

    // Paging defaults to a limit of 10 from offset 0, and the filter defaults to the empty string,
    // so a request with no parameters returns the first ten instances unfiltered.
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @VersionedResource(from = "4.0")
    @GetMapping(produces = "application/vnd.cyvira+json")
    public ResponseEntity<JSONAPIDocument<List<MSSQLInstanceDto>>> getAllMssqlInstances(
            @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageLimit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
            @RequestParam(value = "include", required = false) String include) throws InvalidInputException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getAllMssqlInstances() : " +
                    "filter: " + filter +
                    "\nsort :" + sort +
                    "\nlimit : " + pageLimit +
                    "\noffset: " + pageOffset);
        }

        // Built and validated before the fetch, so a sort that fails validation stops the request
        // before the service is called.
        LimitOffsetPageRequest pageRequest = buildValidPageRequest(sort, pageLimit, pageOffset);

        // fetch MSSQL Instances
        Page<MSSQLInstanceDto> instanceList = mssqlinstanceService
                .fetchAllInstances(filter, pageRequest);

        // The offset is checked only after the fetch, because the total is needed. With 15
        // instances, offset 14 passes (15 is not below 15) but offset 15 fails (15 < 16). Offset 0
        // is always allowed, so an empty result gives an empty page, not an error.
        if (pageOffset != 0 && instanceList.getTotalElements() < (pageOffset + 1)) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        }

        // Must be set before PageWrapper.of so that the wrapper can report the total count for
        // paging.
        pageRequest.setTotalCount(instanceList.getTotalElements());
        PageWrapper<MSSQLInstanceDto> resultPage = PageWrapper.of(instanceList, pageRequest, filter);
        // Runs on the wrapped page after the count is set, so the included relationships are part
        // of the document returned.
        resourceAssembler.assembleRelationships(include, resultPage);
        return new ResponseEntity<>(resultPage, HttpStatus.OK);
    }

    @NotNull
    private LimitOffsetPageRequest buildValidPageRequest(String sort, int pageLimit, int pageOffset) throws InvalidInputException {
        // The raw sort string first goes through
        // SortUtils.transformSortByStateAndSortByInstanceGroup and is then parsed into sort
        // orders; makeValid combines these with the limit and offset.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest
            .makeValid(pageLimit, pageOffset, JSONAPIParameterParser.parseSort(SortUtils.transformSortByStateAndSortByInstanceGroup(sort))  );

        // Sort fields are checked against the instance-specific list
        // MssqlConstants.INSTANCE_SORT_FIELDS, not the one used for instance groups.
        SortUtils.validateSortFields(pageRequest, MssqlConstants.INSTANCE_SORT_FIELDS);

        return pageRequest;
    }

    // Either ADD or UPDATE permission is enough for this endpoint and for the two below, unlike
    // the VIEW needed by the list.
    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/{mssqlInstanceId}/all-filegroups", produces = "application/vnd.cyvira+json")
    @ResponseBody
    public ResponseEntity<List<MSSQLFilegroupDto>> getMSSQLFilegroups(
            @PathVariable long mssqlInstanceId) throws InstanceNotFoundException, InstanceNotRegisteredException,
            ActionFailedException, NBException, InstanceNotReachableException {
        // No paging, sorting or filtering: the service's full list for the instance is returned as
        // is.
        List<MSSQLFilegroupDto> filegroups = mssqlFilegroupService
                .fetchAllFilegroupsForInstance(mssqlInstanceId);

        return new ResponseEntity<>(filegroups, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/{mssqlInstanceId}/databases", produces = "application/vnd.cyvira+json")
    @ResponseBody
    public ResponseEntity<List<MSSQLDatabaseDto>> getMSSQLDatabases(
            @PathVariable long mssqlInstanceId) throws InstanceNotFoundException, InstanceNotRegisteredException,
            ActionFailedException, NBException, InstanceNotReachableException {
        // Same pattern as the filegroups endpoint: the full list for the instance is returned with
        // empty headers and status 200.
        List<MSSQLDatabaseDto> databases = mssqlDatabaseService
                .fetchAllDatabasesForInstance(mssqlInstanceId);

        return new ResponseEntity<>(databases, new HttpHeaders(), HttpStatus.OK);
    }

    @RequiresOperations(value = {
            @RequiresOperation(operation = {"OPERATIONS", "ADD"}),
            @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})},
            logicalOperator = RequiresOperations.LogicalOperator.OR)
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/{mssqlInstanceId}/all-database-files", produces = "application/vnd.cyvira+json")
    @ResponseBody
    public ResponseEntity<List<MSSQLDatabaseFileDto>> getMSSQLDatabaseFiles(
            @PathVariable long mssqlInstanceId) throws InstanceNotFoundException, InstanceNotRegisteredException,
            ActionFailedException, NBException, InstanceNotReachableException {
        // Same pattern again, here for database files of the instance.
        List<MSSQLDatabaseFileDto> databaseFiles = mssqlDatabaseFileService
                .fetchAllDatabaseFilesForInstance(mssqlInstanceId);

        return new ResponseEntity<>(databaseFiles, new HttpHeaders(), HttpStatus.OK);
    }

}
