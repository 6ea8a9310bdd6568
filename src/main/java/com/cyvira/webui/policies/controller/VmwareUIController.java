/*
 * Serves the read-only REST endpoints under /wui/policies that the policy UI uses: listing VM
 * servers, fetching one vCenter's topology, listing VMware assets, and returning asset info for a
 * posted clients request. Every handler is guarded by the OPERATIONS/VIEW operation in the
 * PROTECTION/POLICIES authorization namespace. The asset listing takes one of two paths. With
 * pagination disabled it hands the request to VmwareUIService and wraps the whole list. Otherwise
 * it builds a limit/offset request, runs AssetService under the web-service subject and converts
 * each asset with VmAssetConverter. Both asset paths end by adding the workload's warnings as a
 * response header.
 */
package com.cyvira.webui.policies.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.assetservice.api.dto.asset.Asset;
import com.cyvira.assetservice.providers.vmware.dto.VMwareAssetDto;
import com.cyvira.assetservicecommon.service.AssetService;
import com.cyvira.assetservicecommon.service.AssetServiceRequest;
import com.cyvira.config.exception.BadRequestException;
import com.cyvira.config.servers.service.VmServerService;
import com.cyvira.config.vmware.exception.ResourceNotFoundException;
import com.cyvira.config.vmware.model.VmwareEntity;
import com.cyvira.config.vmware.model.dto.VcenterEntityDto;
import com.cyvira.config.vmware.service.VmwarevCenterService;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.configclient.servers.domain.VmServer;
import com.cyvira.exception.CallableExecutionException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.LookAheadPageImpl;
import com.cyvira.nbpagination.NoLimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.AuthorizationSubjectManager;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.webui.converter.Converter;
import com.cyvira.webui.policies.converter.VmAssetConverter;
import com.cyvira.webui.policies.dto.ClientsAssetsInfoDto;
import com.cyvira.webui.policies.dto.ClientsRequestDto;
import com.cyvira.webui.policies.dto.VmAssetDto;
import com.cyvira.webui.policies.dto.VmServerDto;
import com.cyvira.webui.policies.service.VmwareUIService;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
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
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * VmwareUIController for VmServer, vCenter topology and VMware asset details used by policies
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RequestMapping(VmwareUIController.VMWARE_UI_URL)
public class VmwareUIController {
    // Base path that every handler path below is appended to; for example, the asset list is
    // served at GET /wui/policies/vmware/assets.
    public static final String VMWARE_UI_URL = "/wui/policies";
    public static final String VMSERVERS_UI_URL = "/servers/vmservers";
    // The {id:.+} pattern lets an id that contains dots match in full, so Spring does not cut it
    // at the last dot as if it were a file extension.
    public static final String VCENTER_TOPOLOGIES_URL = "/vmware/vcenter-topologies/{id:.+}";
    public static final String VMWARE_ASSETS_URL = "/vmware/assets";
    public static final String CLIENTS_ASSETS_INFO_URL = "/vmware/clients-assets-info";
    private VmServerService vmServerService;
    private Converter converter;
    private VmwarevCenterService vCenterService;
    private VmwareUIService vmwareUIService;
    // These three collaborators are injected by field rather than through the constructor, so they
    // stay null when the controller is built directly with the constructor alone.
    @Autowired
    private AuthorizationSubjectManager authorizationSubjectManager;
    @Autowired
    private AssetService assetService;
    @Autowired
	private PaginationUtils paginationUtils;
    /**
     * VmwareUIController constructor
     * @param vmServerService
     * @param converter
     * @param vCenterService
     * @param vmwareUIService
     */
    @Autowired
    public VmwareUIController(VmServerService vmServerService, Converter converter, VmwarevCenterService vCenterService,
            VmwareUIService vmwareUIService) {
        this.vmServerService = vmServerService;
        this.converter = converter;
        this.vCenterService = vCenterService;
        this.vmwareUIService = vmwareUIService;
    }

    /**
    * Get All VM servers
    * @return ResponseEntity containing the collection of a filtered {@link VmServerDto}.
    * @throws NBException
    */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = VMSERVERS_UI_URL, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<Collection<VmServerDto>> getPolicyAttributes(
    		               @RequestParam (name = "filter", required = false, defaultValue = "") String filter) throws NBException {
        // The filter defaults to an empty string when the parameter is absent, so the service gets
        // "" rather than null.
        Collection<VmServer> vmServerList = vmServerService.fetchAll(filter, false);
        // Each VmServer is mapped to a VmServerDto by the shared converter; the raw ResponseEntity
        // constructor makes the body type unchecked.
        return new ResponseEntity(converter.convertCollection(vmServerList, VmServerDto.class), new HttpHeaders(), HttpStatus.OK);
    }


    /**
     * VMware v2 entities of type VCENTER has an associated topology.
     * This API gets the topology for a specific vCenter.
     *
     * @param id vCenter Id, whose details we want to fetch.
     * @return Response
     * @throws NBException
     * @throws IOException
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = VCENTER_TOPOLOGIES_URL, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<VcenterEntityDto> getVcenterTopologies(
            @PathVariable(name = "id") String id) throws  NBException,IOException{

        // An empty Optional falls through to the ResourceNotFoundException below, so a missing
        // vCenter never produces a 200 response.
        Optional<VmwareEntity> result = vCenterService.getTopology(id);
        if(result.isPresent()){
            VcenterEntityDto entityDto = new VcenterEntityDto();
            // The DTO is filled from the entity's id and its stored topology, which becomes the
            // hierarchy.
            entityDto.setId(result.get().getId());
            entityDto.setHierarchy(result.get().getTopology());
            return new ResponseEntity(entityDto, new HttpHeaders(), HttpStatus.OK);
        }
        throw new ResourceNotFoundException();
    }
    /**
    * Get All VM assets.
    *
    * @param filterQuery Optional odata filter query parameter that constraints the results as per the OData filter.
    * @param sort Optional odata parameters to sort the result in ascending or descending order with respect to a field.
    * @param pageSize Page limit parameter, used for pagination.
    * @param pageOffset Initial offset parameter, used for pagination.
    * @param disablePagination Optional request parameter that disables pagination.
    * @param fields Optional parameter that is a list of attributes to be included in the response.
    *
    * @return Object containing VM assets, Pageable Link and Pagination meta data, Http status code.
    */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(value = VMWARE_ASSETS_URL, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<?> getVmwareAssets(@RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
            @RequestParam(name = "sort", required = false) String sort,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
            @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean disablePagination,
            @RequestParam(name = "fields[asset]", required = false, defaultValue = "") List<String> fields,
            @RequestParam(value = "meta", required = false) String metadataFields,
            @RequestHeader(value = "Cache-Control", required = false) String cacheControlHeader) throws NBException, InvalidInputException, NotInRepositoryException {
        // The same workload name selects the assets in the asset service and keys the warnings
        // lookup in the finally block, so both always refer to the same workload.
        String workloadName = "vmware";
        // The finally block adds the warning header after either return and when an exception
        // escapes; if the warnings lookup itself throws, its exception replaces the one already in
        // flight.
        try {
            if (disablePagination) {
                // This request carries only the sort, so page[limit] and page[offset] are ignored
                // when pagination is disabled.
                LimitOffsetPageRequest pageRequest = new NoLimitOffsetPageRequest(JSONAPIParameterParser.parseSort(sort));
                // This request has no page request, so the service is asked for every matching
                // asset in the sorted order.
                AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder
                        .newInstance()
                        .setWorkloadName(workloadName)
                        .setOdataFilter(filterQuery)
                        .setSort(JSONAPIParameterParser.parseSort(sort))
                        .setFields(fields)
                        .setCacheControlHeader(cacheControlHeader)
                        .build();
                List<VmAssetDto> returnedAssets = vmwareUIService.getAssetsWithPaginationDisabled(assetServiceRequest);
                // The total count is taken from the list itself; for example, 37 returned assets
                // make the metadata report a total of 37.
                pageRequest.setTotalCount(returnedAssets.size());
                // PageImpl built over the full list gives a single page that holds every item.
                return new ResponseEntity<>(PageWrapper.of(new PageImpl<>(returnedAssets), pageRequest, filterQuery),
                        HttpStatus.OK);
            }
            // The page request is built from page[limit] and page[offset], which default to 10 and
            // 0 when absent.
            LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset,
                    JSONAPIParameterParser.parseSort(sort));
            AssetServiceRequest assetServiceRequest = AssetServiceRequest.Builder
                      .newInstance()
                      .setWorkloadName(workloadName)
                      .setOdataFilter(filterQuery)
                      .setPageRequest(pageRequest)
                      .setFields(fields)
                      .setMetadataFields(metadataFields)
                      .setCacheControlHeader(cacheControlHeader)
                      .build();

            // The fetch is wrapped in a Callable so that it runs under the web-service
            // authorization subject instead of the caller's.
            Callable<Page<Asset>> getAssetsWithPaging = ()-> assetService.getAssets(assetServiceRequest);
            Page<Asset> assetsPage;
            try {
                // Any failure inside the callable surfaces as a CallableExecutionException and is
                // reported as a BadRequestException with code 8961 and the underlying message.
                assetsPage = this.authorizationSubjectManager.executeAsWebService(getAssetsWithPaging);
            } catch (CallableExecutionException e) {
				throw new BadRequestException(8961, e.getLocalizedMessage());
            }
            // The look-ahead page takes the converted content, the same page request and the
            // source page's hasNext flag, so whether a next page exists is carried over rather
            // than recomputed.
            Page<VmAssetDto> vmPage = new LookAheadPageImpl<>(assetsPage.map(this::convertVmwareAssetDtoToVmAssetDto).getContent(),
                    pageRequest, assetsPage.hasNext());
            // The offset is checked against the wrapped page's element total only after the asset
            // service has been queried.
            paginationUtils.validateOffsetValue(pageOffset, vmPage.getTotalElements());
            PageWrapper<VmAssetDto> resultPage = PageWrapper.of(vmPage, pageRequest, filterQuery);
            return new ResponseEntity<>(resultPage, HttpStatus.OK);
        } finally {
            setWarningHeadersByWorkloadName(workloadName);
        }
    }

    // This handler is a read, but it takes its input as a JSON body, hence POST; the service
    // result goes out unchanged with status 200, and the handler is available from version 5.0
    // while the others start at 4.0.
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @PostMapping(value = CLIENTS_ASSETS_INFO_URL, consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "5.0")
    public ResponseEntity<ClientsAssetsInfoDto> getAssetInfosForClients(@RequestBody ClientsRequestDto requestDto) throws NBException {
        return new ResponseEntity<>(vmwareUIService.getAssetsInfoForClients(requestDto), new HttpHeaders(), HttpStatus.OK);
    }

    // Non-VMware assets map to null
    private VmAssetDto convertVmwareAssetDtoToVmAssetDto(Asset asset){
        // The instanceof test is also false for a null entry, so a null asset maps to null as
        // well.
        if(asset instanceof VMwareAssetDto) {
            return VmAssetConverter.convert((VMwareAssetDto)asset);
        }
        return null;
    }

    // Adds the workload's warnings, if any, as a response header
    private void setWarningHeadersByWorkloadName(@PathVariable String workloadName) throws NotInRepositoryException, InvalidInputException {
        // With a null result no header is added; a non-null string is added as it stands under
        // X-CyviRa-Warning.
        String warnings = assetService.getWorkloadWarningsByWorkloadName(workloadName);
        if (warnings != null) {
            // This reaches the servlet response through the request bound to the current thread;
            // currentRequestAttributes throws IllegalStateException when no request is bound.
            HttpServletResponse response = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getResponse();
            if (response != null) {
                // addHeader appends rather than replaces, so any existing X-CyviRa-Warning value
                // is kept alongside this one.
                response.addHeader("X-CyviRa-Warning", warnings);
            }
        }
    }
}
