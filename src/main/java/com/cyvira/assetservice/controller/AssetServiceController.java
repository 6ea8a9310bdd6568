/*
 * Serves the asset service over HTTP. It has read endpoints for workloads, their assets and
 * related assets, their schemas, and stored query results, plus one endpoint that creates a named
 * query. Each handler logs its inputs at debug level, turns request parameters into arguments or
 * an AssetServiceRequest, and calls the injected AssetService. It then wraps the result as a
 * single resource, as a PageWrapper over a Page, or as a PaginationDisabledWrapper over a
 * CloseableIterator. The asset and query-result read handlers look up workload warnings in a
 * finally block and add them as an X-CyviRa-Warning header, so that lookup runs whether or not the
 * main call failed. Relationship assembly through ResourceAssembler always runs after the main
 * resource is fetched, and the asset-list offset check runs only after the total count is known.
 */
package com.cyvira.assetservice.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.api.exception.AssetServiceException;
import com.cyvira.assetservicecommon.dto.QueryRequestDto;
import com.cyvira.assetservicecommon.dto.QueryResponseDto;
import com.cyvira.assetservicecommon.dto.SchemaResource;
import com.cyvira.assetservicecommon.dto.WorkloadResource;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbpagination.PaginationDisabledWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.CyviRaSerializable;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbserialize.resource.ResourceAssembler;

import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.util.CloseableIterator;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Spring MVC controller whose mappings all sit under the /asset-service prefix, so for example
 * getAssets answers GET /asset-service/workloads/{workloadName}/assets. The three collaborators
 * are field-injected, and the handlers assume they are set before any request arrives; the
 * controller keeps no per-request state of its own.
 */
@RestController
@RequestMapping("/asset-service")

public class AssetServiceController {
    /**
     * Shared by all handlers. Each debug call is wrapped in isDebugEnabled, so the long string
     * concatenations are only built when debug output is on.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetServiceController.class);

    /**
     * Performs every lookup, query, cache-control step and warning fetch in this controller;
     * handlers only shape its inputs and outputs.
     */
    @Autowired
    private AssetService assetService;
    /**
     * Attaches the related resources named by the include parameter to an asset, workload or page
     * of workloads that has already been fetched.
     */
    @Autowired
    private ResourceAssembler resourceAssembler;
    /**
     * Used only by the two paged asset-list handlers, to check the requested offset against the
     * total element count of the page the service returned.
     */
    @Autowired
    private PaginationUtils paginationUtils;

    /**
     * Fetch Asset Object based on asset ID.
     *
     * @param workloadName
     * @param assetId
     * @param fields
     * @param include
     * @param metadataFields
     * @return
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads/{workloadName}/assets/{assetId}",
            produces = "application/vnd.cyvira+json")
    public ResponseEntity<Asset> getAsset(@PathVariable String workloadName, @PathVariable String assetId,
                                                    @RequestParam(value = "fields[asset]", required = false, defaultValue = "") List<String> fields,
                                                    @RequestParam(value = "include", required = false, defaultValue = "") String include,
                                                    @RequestParam(value = "meta", required = false) String metadataFields)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            // The meta part is appended only when non-null, because the meta parameter has no
            // default and is null when absent.
            LOGGER.debug(":getAsset() - workload: " + workloadName +
                    ", assetId: " + assetId + ", fields: " + fields +
                    ", include: " + include +
                    (Objects.nonNull(metadataFields) ? ", meta: " + metadataFields : ""));
        }

        // The try has no catch; the finally exists so the warning lookup runs both on success and
        // when the fetch throws, for example NotInRepositoryException for an unknown asset. If the
        // warning lookup throws too, its exception replaces the one from the try block.
        try {
            // Only identity, sparse fields and metadata selection go into the request. The include
            // value is not passed down; it is applied after the fetch by the resource assembler.
            AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                    .setWorkloadName(workloadName)
                    .setAssetId(assetId)
                    .setFields(fields)
                    .setMetadataFields(metadataFields)
                    .build();
            // The service returns an Optional. An empty result becomes NotInRepositoryException
            // with the localizable key assetservice.error.CouldNotFindAsset and the assetId as its
            // only argument, so the assembler below never sees a missing asset.
            Asset asset = assetService.getAsset(assetServiceRequest)
                    .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetservice.error.CouldNotFindAsset", new String[]{assetId})));

            // Runs only once the asset exists. The include string, empty by default, is handed
            // over as it came from the request.
            resourceAssembler.assembleRelationships(include, asset);
            return new ResponseEntity<>(asset, HttpStatus.OK);
        } finally {
            // Uses the workloadName from the path, not anything from the fetched asset, so it
            // works even when no asset was found.
            setWarningHeadersByWorkloadName(workloadName);
        }
    }

    /**
     * Fetch the details of list of Asset Objects.
     *
     * @param workloadName
     * @param filterQuery
     * @param sort
     * @param pageSize
     * @param pageOffset
     * @param disablePagination
     * @param fields
     * @param metadataFields
     * @param cacheControlHeader
     * @return
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads/{workloadName}/assets",
            produces = "application/vnd.cyvira+json")
    public ResponseEntity<JSONAPIDocument> getAssets(@PathVariable String workloadName,
                                                     @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
                                                     @RequestParam(name = "sort", required = false) String sort,
                                                     @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
                                                     @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
                                                     @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean disablePagination,
                                                     @RequestParam(name = "fields[asset]", required = false, defaultValue = "") List<String> fields,
                                                     @RequestParam(value = "meta", required = false) String metadataFields,
                                                     @RequestHeader(value = HttpHeaders.CACHE_CONTROL, required = false) String cacheControlHeader)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getAssets() - workload: " + workloadName +
                    ", filter value: " + filterQuery +
                    ", sort field: " + sort +
                    ", page size: " + pageSize +
                    ", page offset: " + pageOffset +
                    ", page disable: " + disablePagination +
                    ", fields: " + fields +
                    ", cacheControlHeader: " + cacheControlHeader +
                    (Objects.nonNull(metadataFields) ? ", meta: " + metadataFields : ""));
        }

        // Same try/finally pattern as getAsset: workload warnings are looked up after either
        // branch, and also when the service call throws.
        try {
            // Sparse fieldset map for the response wrapper. An empty fields list gives an empty
            // map; otherwise there is one entry keyed "asset" whose value joins the list with
            // commas, so fields [name, type] becomes {asset=name,type}. The raw list still goes to
            // the service separately.
            final Map<String, String> fieldsMap = fields.isEmpty() ? Collections.emptyMap()
                    : Collections.singletonMap("asset", StringUtils.join(fields, ","));

            // Branches on page[disable]. When it is true, page[limit] and page[offset] are ignored
            // and results are streamed from an iterator. When it is false, the default, a bounded
            // page is fetched.
            if (disablePagination) {
                // There is no page request in this branch, so the parsed sort is set directly on
                // the request through setSort.
                AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                        .setWorkloadName(workloadName)
                        .setOdataFilter(filterQuery)
                        .setSort(JSONAPIParameterParser.parseSort(sort))
                        .setFields(fields)
                        .setMetadataFields(metadataFields)
                        .setCacheControlHeader(cacheControlHeader)
                        .build();
                // This method does not close the iterator; it passes the iterator on inside the
                // wrapper that becomes the response body.
                CloseableIterator<Asset> iterator =
                        this.assetService.getAssetsPaginationDisabled(assetServiceRequest);
                // The wrapper receives the raw filter string, the fields map and the unparsed sort
                // string, while the service received the parsed sort.
                PaginationDisabledWrapper<Asset> resultsWrapper =
                        PaginationDisabledWrapper.<Asset>builder(iterator)
                                .filter(filterQuery).fields(fieldsMap).sortFields(sort)
                                .build();
                return new ResponseEntity<>(resultsWrapper, HttpStatus.OK);
            } else {
                // Here sort travels inside the page request rather than through setSort. Without
                // page parameters, makeValid receives the defaults 10 and 0.
                LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset,
                        JSONAPIParameterParser.parseSort(sort));
                AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                        .setWorkloadName(workloadName)
                        .setOdataFilter(filterQuery)
                        .setPageRequest(pageRequest)
                        .setFields(fields)
                        .setMetadataFields(metadataFields)
                        .setCacheControlHeader(cacheControlHeader)
                        .build();

                // The returned page carries the total element count that the next step needs.
                Page<Asset> assetsPage = this.assetService.getAssets(assetServiceRequest);
                // Must follow the fetch because it needs the total. For example, offset 50 with 20
                // matching assets is checked against 20; what happens on an out-of-range offset is
                // decided inside PaginationUtils.
                paginationUtils.validateOffsetValue(pageOffset, assetsPage.getTotalElements());
                // Unlike the streamed branch, the wrapper gets the page request and no sort
                // string; the filter and fields map are passed through for the response document.
                PageWrapper<Asset> resultsPageWrpr =
                        PageWrapper.<Asset>builder(assetsPage, pageRequest)
                                .filter(filterQuery).fields(fieldsMap)
                                .build();

                // Both branches return their wrapper as the JSONAPIDocument body with status 200.
                return new ResponseEntity<>(resultsPageWrpr, HttpStatus.OK);
            }
        } finally {
            setWarningHeadersByWorkloadName(workloadName);
        }
    }

    /**
     * Looks up the warnings for one workload and adds them as an X-CyviRa-Warning header on the
     * current servlet response. It needs a bound request context, so it only works on the request
     * thread. When the service returns null, no header is added.
     */
    @NotNull
    private void setWarningHeadersByWorkloadName(@PathVariable String workloadName) throws NotInRepositoryException, InvalidInputException {
        // Any non-null string, including an empty one, is sent unchanged as the header value.
        String warnings = assetService.getWorkloadWarningsByWorkloadName(workloadName);
        if (warnings != null) {
            // The cast relies on the current attributes being servlet-based. When no request is
            // bound to the thread, currentRequestAttributes throws IllegalStateException rather
            // than returning null.
            HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
            // addHeader appends rather than replaces, so a second call on the same response would
            // produce two X-CyviRa-Warning headers.
            response.addHeader("X-CyviRa-Warning", warnings);
        }
    }

    /**
     * Fetch the details of list of related Asset Objects.
     *
     * @param workloadName
     * @param assetId
     * @param relationshipName
     * @param filterQuery
     * @param sort
     * @param pageSize
     * @param pageOffset
     * @param disablePagination
     * @param fields
     * @param metadataFields
     * @param cacheControlHeader
     * @return
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads/{workloadName}/assets/{assetId}/{relationshipName}",
            produces = "application/vnd.cyvira+json")
    public ResponseEntity<JSONAPIDocument> getRelatedAssets(@PathVariable String workloadName, @PathVariable String assetId,
                                                            @PathVariable String relationshipName,
                                                            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
                                                            @RequestParam(name = "sort", required = false) String sort,
                                                            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
                                                            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
                                                            @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean disablePagination,
                                                            @RequestParam(name = "fields[asset]", required = false, defaultValue = "") List<String> fields,
                                                            @RequestParam(value = "meta", required = false) String metadataFields,
                                                            @RequestHeader(value = HttpHeaders.CACHE_CONTROL, required = false) String cacheControlHeader)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getRelatedAssets() - workload: " + workloadName +
                    ", assetId: " + assetId +
                    ", relationshipName: " + relationshipName +
                    ", filter value: " + filterQuery +
                    ", sort field: " + sort +
                    ", page size: " + pageSize +
                    ", page offset: " + pageOffset +
                    ", page disable: " + disablePagination +
                    ", fields: " + fields +
                    (Objects.nonNull(metadataFields) ? ", meta: " + metadataFields : "") +
                    ", cacheControlHeader: " + cacheControlHeader);
        }

        // Same structure as getAssets. The difference is that assetId and relationshipName go into
        // both request variants, so the service resolves the related set of one source asset.
        try {
            // Keyed "asset" as in getAssets, so related results use the asset fieldset name
            // whatever relationshipName is.
            final Map<String, String> fieldsMap = fields.isEmpty() ? Collections.emptyMap()
                    : Collections.singletonMap("asset", StringUtils.join(fields, ","));

            // page[disable] chooses streaming or paging exactly as in getAssets. In the streamed
            // branch the page size and offset are unused.
            if (disablePagination) {
                AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                        .setWorkloadName(workloadName)
                        .setAssetId(assetId)
                        .setRelationshipName(relationshipName)
                        .setOdataFilter(filterQuery)
                        .setSort(JSONAPIParameterParser.parseSort(sort))
                        .setFields(fields)
                        .setMetadataFields(metadataFields)
                        .setCacheControlHeader(cacheControlHeader)
                        .build();
                // The iterator stays open here and is passed on inside the wrapper that is
                // returned as the body.
                CloseableIterator<Asset> iterator = this.assetService.getRelatedAssetsPaginationDisabled(assetServiceRequest);
                PaginationDisabledWrapper<Asset> resultsWrapper =
                        PaginationDisabledWrapper.<Asset>builder(iterator)
                                .filter(filterQuery).fields(fieldsMap).sortFields(sort)
                                .build();
                return new ResponseEntity<>(resultsWrapper, HttpStatus.OK);
            } else {
                // Sort goes into the page request in this branch, not through setSort.
                LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset,
                        JSONAPIParameterParser.parseSort(sort));

                AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder.newInstance()
                        .setWorkloadName(workloadName)
                        .setAssetId(assetId)
                        .setRelationshipName(relationshipName)
                        .setOdataFilter(filterQuery)
                        .setPageRequest(pageRequest)
                        .setFields(fields)
                        .setMetadataFields(metadataFields)
                        .setCacheControlHeader(cacheControlHeader)
                        .build();

                Page<Asset> assetsPage = this.assetService.getRelatedAssets(assetServiceRequest);
                // Checked only after the fetch, against the total count of related assets rather
                // than all assets in the workload.
                paginationUtils.validateOffsetValue(pageOffset, assetsPage.getTotalElements());
                PageWrapper<Asset> resultsPageWrpr =
                        PageWrapper.<Asset>builder(assetsPage, pageRequest)
                                .filter(filterQuery).fields(fieldsMap)
                                .build();

                return new ResponseEntity<>(resultsPageWrpr, HttpStatus.OK);
            }
        } finally {
            // Warnings are looked up by workload name only; assetId and relationshipName play no
            // part.
            setWarningHeadersByWorkloadName(workloadName);
        }
    }

    /**
     * Fetch the details of list of Workload Objects.
     *
     * @param filterQuery
     * @param pageSize
     * @param pageOffset
     * @param include
     * @param metadataFields
     * @return
     * @throws InvalidInputException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads", produces = "application/vnd.cyvira+json")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<WorkloadResource>>> getWorkloads(@RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
                                                                                                @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
                                                                                                @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
                                                                                                @RequestParam(name = "include", required = false, defaultValue = "") String include,
                                                                                                @RequestParam(value = "meta", required = false) String metadataFields)
            throws InvalidInputException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getWorkloads() - filter value: " + filterQuery +
                    ", page size: " + pageSize +
                    ", page offset: " + pageOffset +
                    ", include: " + include +
                    (Objects.nonNull(metadataFields) ? ", meta: " + metadataFields : ""));
        }

        // No sort argument: workloads are paged only by limit and offset, which default to 10 and
        // 0.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
        Page<WorkloadResource> workloadDetails;

        // An exact, case-sensitive comparison. include defaults to "", so equals never sees null.
        // Any other value takes the plain branch, including a comma list such as
        // "a,workloadDetails".
        if (include.equals("workloadDetails")) {
            workloadDetails = this.assetService.getWorkloadsWithDetails(filterQuery, pageRequest, metadataFields);
        } else {
            workloadDetails = this.assetService.getWorkloads(filterQuery, pageRequest, metadataFields);
        }

        // Built with PageWrapper.of and the filter, with no fields map, because this endpoint has
        // no sparse fieldset parameter.
        PageWrapper<WorkloadResource> resultPage =
                PageWrapper.<WorkloadResource>of(workloadDetails, pageRequest, filterQuery);
        // Assembly runs on the whole page. The include value therefore decides both which service
        // call is made and which relationships are attached.
        resourceAssembler.assembleRelationships(include, resultPage);

        // No warning header and no try/finally here; an empty HttpHeaders is passed with status
        // 200.
        return new ResponseEntity<>(resultPage, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetch the details of specific Workload based on the workload name.
     *
     * @param workloadName
     * @param include
     * @param metadataFields
     * @return
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads/{workloadName}", produces = "application/vnd.cyvira+json")
    public ResponseEntity<WorkloadResource> getWorkloadById(@PathVariable String workloadName,
                                                            @RequestParam(name = "include", required = false, defaultValue = "") String include,
                                                            @RequestParam(value = "meta", required = false) String metadataFields)
            throws NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getWorkloadById() -  workload: " + workloadName +
                    ", include: " + include +
                    (Objects.nonNull(metadataFields) ? ", meta: " + metadataFields : ""));
        }
        WorkloadResource workloadResource;

        // Same include check as getWorkloads. In both branches an empty Optional raises
        // NotInRepositoryException with the key assetservice.error.InvalidWorkloadType and the
        // workload name.
        if (include.equals("workloadDetails")) {
            workloadResource = this.assetService.getWorkloadWithDetails(workloadName, metadataFields)
                    .orElseThrow(() -> new NotInRepositoryException(
                            new LocalizableMessage("assetservice.error.InvalidWorkloadType", new String[]{workloadName})));
        } else {
            workloadResource = this.assetService.getWorkload(workloadName, metadataFields)
                    .orElseThrow(() -> new NotInRepositoryException(
                            new LocalizableMessage("assetservice.error.InvalidWorkloadType", new String[]{workloadName})));
        }

        // Runs only after the workload was found, since both branches throw on an empty result.
        resourceAssembler.assembleRelationships(include, workloadResource);
        return new ResponseEntity<>(workloadResource, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetch list of schemas defined for the respective workload.
     *
     * @param workloadName
     * @param filterQuery
     * @param fields
     * @param pageSize
     * @param pageOffset
     * @return
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads/{workloadName}/schemas", produces = "application/vnd.cyvira+json")
    @ResponseBody
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<SchemaResource>>> getSchemas(@PathVariable String workloadName,
                                                                                            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
                                                                                            @RequestParam(value = "fields[schemas]", required = false, defaultValue = "") List<String> fields,
                                                                                            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
                                                                                            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getSchemas() -  workload: " + workloadName +
                    ", filter value: " + filterQuery +
                    ", page size: " + pageSize +
                    ", page offset: " + pageOffset +
                    ", fields: " + fields);
        }

        // Keyed "schemas" to match the fields[schemas] parameter, so [id, name] becomes
        // {schemas=id,name}. An empty list gives an empty map.
        final Map<String, String> fieldsMap = fields.isEmpty() ? Collections.emptyMap()
                : Collections.singletonMap("schemas", StringUtils.join(fields, ","));
        // Only limit and offset, with defaults 10 and 0; schemas take no sort parameter.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
        // The raw fields list and the literal false are passed to the service; the map above is
        // used only by the wrapper.
        Page<SchemaResource> schemasPage =
                this.assetService.getSchemas(workloadName, filterQuery, pageRequest, fields, false);
        PageWrapper<SchemaResource> resultPage =
                PageWrapper.<SchemaResource>builder(schemasPage, pageRequest)
                        .filter(filterQuery).fields(fieldsMap)
                        .build();

        // Schema endpoints add no warning header and do not check the offset against the total.
        return new ResponseEntity<>(resultPage, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetch the details of specific schema defined for the respective workload.
     *
     * @param workloadName
     * @param id
     * @param fields
     * @return
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/workloads/{workloadName}/schemas/{id}", produces = "application/vnd.cyvira+json")
    @ResponseBody
    public ResponseEntity<SchemaResource> getSchemaById(@PathVariable String workloadName, @PathVariable String id,
                                                        @RequestParam(value = "fields[schemas]", required = false, defaultValue = "") List<String> fields)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getSchemaById() -  workload: " + workloadName +
                    ", id: " + id +
                    ", fields: " + fields);
        }
        // Passes the same fields list and false argument as getSchemas. An empty Optional becomes
        // NotInRepositoryException with assetservice.error.SchemaNotDefined and the schema id.
        SchemaResource schemaResource = this.assetService.getSchema(workloadName, id, fields, false)
                .orElseThrow(() -> new NotInRepositoryException(
                        new LocalizableMessage("assetservice.error.SchemaNotDefined", new String[]{id})));

        return new ResponseEntity<>(schemaResource, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Fetch the query results based on query Id.
     *
     * @param queryId
     * @param pageSize
     * @param pageOffset
     * @param disablePagination
     * @param cacheControlHeader
     * @return
     * @throws InvalidInputException
     * @throws NotInRepositoryException
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @GetMapping(value = "/queries/{queryId}", produces = "application/vnd.cyvira+json")
    public ResponseEntity<JSONAPIDocument> getNamedQueryResults(@PathVariable String queryId,
                                                                @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
                                                                @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
                                                                @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean disablePagination,
                                                                @RequestHeader(value = HttpHeaders.CACHE_CONTROL, required = false) String cacheControlHeader)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getNamedQueryResults() - page size: " + pageSize +
                    ", page offset: " + pageOffset +
                    ", page disable: " + disablePagination +
                    ", cacheControlHeader: " + cacheControlHeader);
        }

        // The finally looks up warnings by query id, so it runs after either branch and also when
        // the cache-control step or a fetch throws.
        try {
            // Runs once, before the branch, so it applies to both streamed and paged reads of the
            // query. An absent Cache-Control header reaches the service as null.
            assetService.processCacheControlHeader(queryId, cacheControlHeader);
            if (disablePagination) {
                // Results are CyviRaSerializable rather than Asset, and the wrapper is built
                // without filter, fields or sort, because this endpoint takes none of those
                // parameters.
                CloseableIterator<CyviRaSerializable> iterator =
                        assetService.getQueryResultIterator(queryId);
                return new ResponseEntity<>(PaginationDisabledWrapper.builder(iterator).build(), HttpStatus.OK);
            } else {
                // Only limit and offset shape the page, with defaults 10 and 0; the wrapper
                // receives just the page and the page request.
                LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
                Page<CyviRaSerializable> page = assetService.getQueryResultPage(queryId, pageRequest);
                return new ResponseEntity<>(PageWrapper.builder(page, pageRequest).build(), HttpStatus.OK);
            }
        } finally {
            // This endpoint has no workload path variable, so warnings are found through the query
            // id instead.
            setWarningHeadersByQueryId(queryId);
        }
    }

    /**
     * Works like setWarningHeadersByWorkloadName but looks up warnings by query id. A null result
     * adds no header, and because it writes straight to the servlet response it needs a request
     * bound to the current thread.
     */
    private void setWarningHeadersByQueryId(@PathVariable String queryId) throws InvalidInputException, NotInRepositoryException {
        String warnings = assetService.getWorkloadWarningsByQueryId(queryId);
        if (warnings != null) {
            HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
            // Appends a header, so it does not overwrite an X-CyviRa-Warning value already on the
            // response.
            response.addHeader("X-CyviRa-Warning", warnings);
        }
    }

    /**
     * create named query configuration, save and respond back with query configuration model.
     *
     * @param roleHeader
     * @param queryRequest
     * @return
     * @throws AssetServiceException
     */
    @VersionedResource(from = "4.0")
    @PostMapping(value = "/queries", consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    public ResponseEntity<QueryResponseDto> createNamedQueryResponse(@RequestHeader(value = "x-cyvira-initial-owner-role", required = false)
                                                                                 List<String> roleHeader, @RequestBody @Valid QueryRequestDto queryRequest)
            throws InvalidInputException, NotInRepositoryException, AssetServiceException {

        // Bean validation from @Valid runs before this body, so a body failing its constraints
        // never reaches this log line or the service.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":createNamedQueryResponse() - query name:  '" +
                    " " + queryRequest.getQueryName() + " ' " +
                    ", workloads: [" + String.join(", ", queryRequest.getWorkloads()) + "]" +
                    ", roleHeader: " + roleHeader);
        }
        // Replaces any role ids from the body with the x-cyvira-initial-owner-role header values.
        // When the header is absent, roleHeader is null and that null is stored.
        queryRequest.setRoleIds(roleHeader);
        // Always set to false on this path, so no value bound from the request body survives into
        // the service call.
        queryRequest.setInternalCall(false);
        // The returned DTO supplies the id used for the Location header below.
        QueryResponseDto queryResponse = assetService.createQueryRequest(queryRequest);
        // Built from the current servlet mapping plus the fixed path, so id q1 gives <servlet
        // base>/asset-service/queries/q1. That is the URL that getNamedQueryResults serves.
        URI location = ServletUriComponentsBuilder.fromCurrentServletMapping().path("/asset-service/queries/{id}")
                .build().expand(queryResponse.getId()).toUri();
        HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);
        // Warnings come from the request DTO, not the new query id. They go into the returned
        // HttpHeaders instead of straight onto the servlet response, and with no try/finally they
        // are sent only when creation succeeds.
        String warnings = assetService.getWorkloadWarningsByQueryRequest(queryRequest);
        if (warnings != null) {
            httpHeaders.add("X-CyviRa-Warning", warnings);
        }
        // Responds 201 Created with the DTO, the Location header and, when present, the warning
        // header.
        return new ResponseEntity<>(queryResponse, httpHeaders, HttpStatus.CREATED);
    }

}
