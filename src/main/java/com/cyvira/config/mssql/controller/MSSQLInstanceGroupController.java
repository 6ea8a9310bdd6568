/*
 * Serves read-only REST endpoints for SQL Server instance groups: a paged, filtered and sorted
 * list, and a single group looked up by id. Both require VIEW, and both attach a self link built
 * from the current request URI to each group returned. The list follows the same steps as the
 * instance list: validate the page request, fetch, reject an offset past the end, set the total
 * and wrap the page. A missing group becomes NotInRepositoryException.
 */
package com.cyvira.config.mssql.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.mssql.dto.MSSQLInstanceGroupDto;
import com.cyvira.config.mssql.service.MSSQLInstanceGroupService;
import com.cyvira.config.mssql.util.MssqlConstants;
import com.cyvira.config.mssql.util.SortUtils;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Every endpoint here needs VIEW within this namespace.
 */
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RestController
@RequestMapping("/config/workloads/mssql/instance-groups")
public class MSSQLInstanceGroupController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(MSSQLInstanceGroupController.class);

    // Backs both endpoints: the paged fetch and the lookup by id.
    @Autowired
    private MSSQLInstanceGroupService mssqlinstanceGroupService;

    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @VersionedResource(from = "4.0")
    @GetMapping(produces = "application/vnd.cyvira+json")
    public ResponseEntity<JSONAPIDocument<List<MSSQLInstanceGroupDto>>> getAllMssqlInstanceGroups(
            @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageLimit,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException {

        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getAllMssqlInstanceGroups() : " + "filter: " + filter + "\nsort :" + sort + "\nlimit : "
                    + pageLimit + "\noffset: " + pageOffset);
        }

        // Unlike the instance list, the sort string is parsed exactly as given.
        LimitOffsetPageRequest pageRequest = buildValidPageRequest(sort, pageLimit, pageOffset);

        // fetch MSSQL Instance Groups
        Page<MSSQLInstanceGroupDto> igList = mssqlinstanceGroupService.fetchAllInstanceGroups(filter, pageRequest);

        // set self links on the instance groups
        igList.getContent().forEach(ig -> ig.addLink("self", getSelfOILink(ig.getInstanceGroupID().toString())));

        // Self links are added before this check, so an offset past the end still throws after
        // linking. With 5 groups, offset 5 fails because 5 < 6.
        if (pageOffset != 0 && igList.getTotalElements() < (pageOffset + 1)) {
            throw new InvalidInputException(new LocalizableMessage("common.error.pageoffset.Invalid"));
        }

        // Set before PageWrapper.of so that the wrapper reports the total.
        pageRequest.setTotalCount(igList.getTotalElements());

        return new ResponseEntity<>(PageWrapper.of(igList, pageRequest, filter), HttpStatus.OK);
    }

    @NotNull
    private LimitOffsetPageRequest buildValidPageRequest(String sort, int pageLimit, int pageOffset)
            throws InvalidInputException {
        // makeValid combines the limit, the offset and the parsed sort orders; validation of the
        // sort fields follows.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageLimit, pageOffset,
                JSONAPIParameterParser.parseSort(sort));

        // Checked against the instance-group field list, not the instance one.
        SortUtils.validateSortFields(pageRequest, MssqlConstants.INSTANCE_GROUP_SORT_FIELDS);

        return pageRequest;
    }

    @VersionedResource(from = "4.0")
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/{groupId}", produces = "application/vnd.cyvira+json")
    public ResponseEntity<?> getInstanceGroupById(@PathVariable Integer groupId)
            throws NotInRepositoryException {
        // The service returns an Optional, and an empty one becomes NotInRepositoryException whose
        // message carries the requested id.
        MSSQLInstanceGroupDto instanceGroupDto = mssqlinstanceGroupService.getInstanceGroupById(groupId)
                .orElseThrow
                (() -> new NotInRepositoryException(new LocalizableMessage("config.oracle.controller.InstanceGroupDesc",
                        new String[]{groupId.toString()})));
        // The request URI already ends with the group id, so it is used unchanged; a query string
        // would not be part of it.
        instanceGroupDto.addLink("self",
                ServletUriComponentsBuilder.fromCurrentRequestUri().encode().build().toUriString());
        HttpHeaders httpHeaders = new HttpHeaders();
        return new ResponseEntity<>(instanceGroupDto, httpHeaders, HttpStatus.OK);
    }

    // Built from the current request URI, so it only works inside a request thread. On the list
    // call the id is appended as a new path segment; the by-id call does not use it, since its
    // URI already ends with the id.
    private String getSelfOILink(String id) {
        // For a request to /config/workloads/mssql/instance-groups?filter=x, the builder holds
        // only the scheme, host, port and path without the query, so id 7 yields
        // .../instance-groups/7.
        UriComponentsBuilder path = ServletUriComponentsBuilder.fromCurrentRequestUri();
        path = path.pathSegment(id);
        return path.encode().build().toUriString();
    }

}
