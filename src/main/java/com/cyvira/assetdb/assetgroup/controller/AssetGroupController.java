/*
 * Serves the REST endpoints for asset groups under the vendor JSON media type: fetch one, list a
 * page, create, patch, delete, and preview the assets a group definition would match. Most
 * operations have two or three handlers on the same path, and their VersionedResource ranges
 * select which one runs. The 4.0 handlers also translate the asset type between the display name
 * used in requests and responses and the asset type name passed to and from the service. Handlers
 * delegate all work to the injected AssetGroupService, then most attach a "self" link from
 * getFullAGLink before wrapping the result in a ResponseEntity; list and preview handlers share
 * createPageRequest and return a PageWrapper document.
 */
package com.cyvira.assetdb.assetgroup.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.accesscontrolclient.exception.ExecuteAsException;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupDto;
import com.cyvira.assetdbclient.assetgroup.dto.AssetGroupPreviewDto;
import com.cyvira.assetdbclient.assetgroup.service.AssetGroupService;
import com.cyvira.common.featuretoggle.DefaultFeatureToggle;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.PermissionDeniedException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbenums.domain.enums.AssetType;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;

import java.net.URI;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

@RestController(value = "assetGroupsController")
public class AssetGroupController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AssetGroupController.class);

    /**
     * Created directly rather than injected, so every handler consults this one instance; feature
     * id 1 decides whether reads go through the service's ViaAssetService methods or its plain
     * ones.
     */
    private FeatureToggle featureToggle = new DefaultFeatureToggle();

    /**
     * Performs every read, write and preview; this controller only adapts requests and responses
     * around it.
     */
    @Autowired
    private AssetGroupService assetGroupServiceImpl;

    /**
     * Detail lookup for versions 2.0 to 4.0, returning the asset type exactly as the service
     * supplies it. getFullAGLink also builds its links from this method, so this mapping fixes the
     * self-link path for all versions.
     */
    @GetMapping(value = "/asset-groups/{guId}", produces = { "application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0", to = "4.0")
    public ResponseEntity<AssetGroupDto> getAssetGroupDetail(
            @PathVariable("guId") final String guId
    ) throws InterruptedException, NotInRepositoryException {
        final String who = ":getAssetGroupDetail - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Getting asset group with GUID: " + guId);
        }

        final AssetGroupDto assetGroupDto;
        // Both branches turn an empty Optional into NotInRepositoryException with the GUID as
        // message argument, so a missing group gives the same error whichever service path the
        // toggle picks.
        if (featureToggle.isFeatureEnabled(1)) {
            assetGroupDto = assetGroupServiceImpl.getAssetGroupByIdViaAssetService(guId)
                    .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{guId}))) ;
        } else {
            assetGroupDto = assetGroupServiceImpl.getAssetGroupDetails(guId)
                    .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{guId}))) ;
        }

        // The link is built from the requested GUID, not from the id inside the returned DTO.
        assetGroupDto.addLink("self", getFullAGLink(guId).getHref());
        return new ResponseEntity<>(assetGroupDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Version 4.0 detail lookup: same fetch and error handling as the older handler, but the
     * response carries the asset type's display name.
     */
    @GetMapping(value = "/asset-groups/{guId}", produces = { "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<AssetGroupDto> getAssetGroupDetailV4(
            @PathVariable("guId") final String guId
    ) throws NotInRepositoryException, InterruptedException {
        final String who = ":getAssetGroupDetailV4 - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Getting asset group with GUID: " + guId);
        }

        final AssetGroupDto assetGroupDto;
        if (featureToggle.isFeatureEnabled(1)) {
            assetGroupDto = assetGroupServiceImpl.getAssetGroupByIdViaAssetService(guId)
                    .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{guId}))) ;
        } else {
            assetGroupDto = assetGroupServiceImpl.getAssetGroupDetails(guId)
                    .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{guId}))) ;
        }

        // If fromAssetTypeName rejects the stored name with IllegalArgumentException, the response
        // keeps the raw stored value instead of failing the request.
        try {
            assetGroupDto.setAssetType(AssetType.fromAssetTypeName(assetGroupDto.getAssetType()).getDisplayName());
        } catch (IllegalArgumentException ignored) {
            // leave the asset type untouched
        }

        assetGroupDto.addLink("self", getFullAGLink(guId).getHref());
        return new ResponseEntity<>(assetGroupDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Paged list for versions 2.0 to 4.0. Without query parameters the request becomes filter "",
     * sort "displayName", limit 10, offset 0; asset types are returned unconverted.
     */
    @GetMapping(value = "/asset-groups", produces = { "application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0", to = "4.0")
    public ResponseEntity<JSONAPIDocument<List<AssetGroupDto>>> getAssetGroupList(
            @RequestParam(name = "filter", defaultValue = "") final String filter,
            @RequestParam(name = "sort", defaultValue = "displayName") final String sort,
            @RequestParam(name = "page[limit]", defaultValue = "10") final int limit,
            @RequestParam(name = "page[offset]", defaultValue = "0") final int offset
    ) throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {
        final String who = ":getAssetGroupList() - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Retrieving list of asset groups. "
                    + "filter criteria: " + filter
                    + ", sort field(s): " + sort
                    + ", page limit: " + limit
                    + ", page offset: " + offset);
        }
        // Built before the service call so that a sort string parseSort cannot handle fails with
        // InvalidInputException and no query runs.
        final LimitOffsetPageRequest pageRequest = createPageRequest(limit, offset, sort);
        final Page<AssetGroupDto> assetGroupDtos;
        if (featureToggle.isFeatureEnabled(1)) {
            assetGroupDtos = assetGroupServiceImpl.getAssetGroupsViaAssetService(filter, pageRequest);
        } else {
            assetGroupDtos = assetGroupServiceImpl.getAssetGroups(filter, pageRequest);
        }

        //add "self" link
        assetGroupDtos.getContent().forEach(assetGroupDto ->
                assetGroupDto.addLink("self", getFullAGLink(assetGroupDto.getId()).getHref())
        );

        // PageWrapper receives the filter and sort strings together with the page request, so the
        // document it builds reflects the query as the client sent it.
        return new ResponseEntity<>(
                PageWrapper.of(assetGroupDtos, pageRequest, filter, sort),
                HttpStatus.OK);
    }

    /**
     * Version 4.0 paged list; same defaults and service choice as the older handler, plus a
     * per-item conversion of asset type to its display name.
     */
    @GetMapping(value = "/asset-groups", produces = { "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<JSONAPIDocument<List<AssetGroupDto>>> getAssetGroupListV4(
            @RequestParam(name = "filter", defaultValue = "") final String filter,
            @RequestParam(name = "sort", defaultValue = "displayName") final String sort,
            @RequestParam(name = "page[limit]", defaultValue = "10") final int limit,
            @RequestParam(name = "page[offset]", defaultValue = "0") final int offset
    ) throws ExecuteAsException, ExecutionException, InterruptedException, InvalidInputException, NotInRepositoryException, TimeoutException {
        final String who = ":getAssetGroupListV4() - ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "Retrieving list of asset groups. "
                    + "filter criteria: " + filter
                    + ", sort field(s): " + sort
                    + ", page limit: " + limit
                    + ", page offset: " + offset);
        }
        final LimitOffsetPageRequest pageRequest = createPageRequest(limit, offset, sort);
        final Page<AssetGroupDto> assetGroupDtos;
        if (featureToggle.isFeatureEnabled(1)) {
            assetGroupDtos = assetGroupServiceImpl.getAssetGroupsViaAssetService(filter, pageRequest);
        } else {
            assetGroupDtos = assetGroupServiceImpl.getAssetGroups(filter, pageRequest);
        }

        //add "self" link and update asset type
        assetGroupDtos.getContent().forEach(assetGroupDto -> {
            // Groups with no asset type are skipped, so no name lookup runs on null; an
            // unrecognised name stays as stored.
            if (assetGroupDto.getAssetType() != null) {
                try {
                    assetGroupDto.setAssetType(AssetType.fromAssetTypeName(assetGroupDto.getAssetType()).getDisplayName());
                } catch (IllegalArgumentException ignored) {
                    // leave the asset type untouched
                }
            }
            assetGroupDto.addLink("self", getFullAGLink(assetGroupDto.getId()).getHref());
        });

        return new ResponseEntity<>(
                PageWrapper.of(assetGroupDtos, pageRequest, filter, sort),
                HttpStatus.OK);
    }

    /**
     * Create for versions 2.0 to 4.0; the body is passed to the service with its asset type
     * unchanged, and the response is 201 with a Location header.
     */
    @PostMapping(value = "/asset-groups",
            consumes = { "application/vnd.cyvira+json" },
            produces = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "2.0", to = "4.0")
    public ResponseEntity<AssetGroupDto> createAssetGroup(@Valid @RequestBody final AssetGroupDto assetGroupDto, BindingResult validationResult)
            throws InvalidInputException, PermissionDeniedException, ConflictingRequestException {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Creating asset group with name : " + assetGroupDto.getDisplayName());

        // Because the signature takes a BindingResult, Spring records @Valid failures there
        // instead of throwing, so this explicit check is what stops invalid bodies from reaching
        // the service.
        validationCheck(validationResult);

        final AssetGroupDto createdAssetGroup = assetGroupServiceImpl.createAssetGroup(assetGroupDto);

        // Appends the new id to the current request URI: a POST to /asset-groups that creates id
        // "abc" yields a Location ending in /asset-groups/abc.
        URI location = ServletUriComponentsBuilder.fromCurrentRequest()
                .path("/{assetGroupGuid}")
                .buildAndExpand(createdAssetGroup.getId())
                .toUri();

        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);

        createdAssetGroup.addLink("self", getFullAGLink(createdAssetGroup.getId()).getHref());
        return new ResponseEntity<>(createdAssetGroup, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Version 4.0 create: the client sends a display name for the asset type, the service receives
     * the asset type name, and the response converts it back to a display name.
     */
    @PostMapping(value = "/asset-groups",
            consumes = { "application/vnd.cyvira+json" },
            produces = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<AssetGroupDto> createAssetGroupV4(@Valid @RequestBody final AssetGroupDto assetGroupDto, BindingResult validationResult)
            throws InvalidInputException, PermissionDeniedException, ConflictingRequestException {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Creating asset group with name : " + assetGroupDto.getDisplayName());

        validationCheck(validationResult);

        // Runs after validation and before the service call; unlike the outbound conversions,
        // nothing here catches an exception, so whatever fromDisplayName does with an unknown name
        // reaches the caller.
        if (assetGroupDto.getAssetType() != null) {
            assetGroupDto.setAssetType(AssetType.fromDisplayName(assetGroupDto.getAssetType()).getAssetTypeName());
        }

        final AssetGroupDto createdAssetGroup = assetGroupServiceImpl.createAssetGroup(assetGroupDto);

        URI location = ServletUriComponentsBuilder.fromCurrentRequest()
                .path("/{assetGroupGuid}")
                .buildAndExpand(createdAssetGroup.getId())
                .toUri();

        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);

        // Converts the service's stored name back for the response; an IllegalArgumentException
        // leaves the stored name in place rather than undoing the completed create.
        if (createdAssetGroup.getAssetType() != null) {
            try {
                createdAssetGroup.setAssetType(AssetType.fromAssetTypeName(createdAssetGroup.getAssetType()).getDisplayName());
            } catch (IllegalArgumentException ignored) {
                // leave the asset type untouched
            }
        }

        createdAssetGroup.addLink("self", getFullAGLink(createdAssetGroup.getId()).getHref());
        return new ResponseEntity<>(createdAssetGroup, httpHeaders, HttpStatus.CREATED);
    }

    @PatchMapping(value = "/asset-groups/{assetGroupGuid}",
            consumes = { "application/vnd.cyvira+json" },
            produces = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "2.0", to = "4.0")
    public ResponseEntity<?> updateAssetGroup(@PathVariable("assetGroupGuid") final String assetGroupGuid, @RequestBody AssetGroupDto assetGroupDto)
            throws InvalidInputException, PermissionDeniedException, NotInRepositoryException, ConflictingRequestException {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Updating asset group with GUID: " + assetGroupGuid);

        // The service's result is not used; the next call re-reads the group so the response shows
        // the stored state.
        assetGroupServiceImpl.updateAssetGroup(assetGroupGuid, assetGroupDto);

        // The re-read always uses getAssetGroupDetails, whatever the feature toggle says; if the
        // group is gone by then, the client gets NotInRepositoryException even though the update
        // call returned normally.
        AssetGroupDto updatedAssetGroupDto = assetGroupServiceImpl.getAssetGroupDetails(assetGroupGuid)
                .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{assetGroupGuid})));

        URI location = ServletUriComponentsBuilder.fromCurrentRequest()
                .path("/{assetGroupGuid}")
                .buildAndExpand(updatedAssetGroupDto.getId())
                .toUri();

        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);
        // Uses the GUID from the path, so the self link matches the URL the client patched.
        updatedAssetGroupDto.addLink("self", getFullAGLink(assetGroupGuid).getHref());
        return new ResponseEntity<>(updatedAssetGroupDto, httpHeaders, HttpStatus.OK);
    }

    /**
     * Version 4.0 patch, with the same display-name to asset-type-name conversion on input and
     * reverse conversion on output as createAssetGroupV4.
     */
    @PatchMapping(value = "/asset-groups/{assetGroupGuid}",
            consumes = { "application/vnd.cyvira+json" },
            produces = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<?> updateAssetGroupV4(@PathVariable("assetGroupGuid") final String assetGroupGuid, @RequestBody AssetGroupDto assetGroupDto)
            throws InvalidInputException, PermissionDeniedException, NotInRepositoryException, ConflictingRequestException {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Updating asset group with GUID: " + assetGroupGuid);

        // Converted before the update because the service receives the asset type name, not the
        // display name the client sent; a body without an asset type skips this.
        if (assetGroupDto.getAssetType() != null) {
            assetGroupDto.setAssetType(AssetType.fromDisplayName(assetGroupDto.getAssetType()).getAssetTypeName());
        }

        assetGroupServiceImpl.updateAssetGroup(assetGroupGuid, assetGroupDto);

        AssetGroupDto updatedAssetGroupDto = assetGroupServiceImpl.getAssetGroupDetails(assetGroupGuid)
                .orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.info.assetGroup.AssetGroupDescription", new String[]{assetGroupGuid})));

        URI location = ServletUriComponentsBuilder.fromCurrentRequest()
                .path("/{assetGroupGuid}")
                .buildAndExpand(updatedAssetGroupDto.getId())
                .toUri();

        final HttpHeaders httpHeaders = new HttpHeaders();
        httpHeaders.setLocation(location);
        // A null asset type is skipped, and an unrecognised stored name stays unchanged rather
        // than failing a patch that has already been applied.
        if (updatedAssetGroupDto.getAssetType() != null) {
            try {
                updatedAssetGroupDto.setAssetType(AssetType.fromAssetTypeName(updatedAssetGroupDto.getAssetType()).getDisplayName());
            } catch (IllegalArgumentException ignored) {
                // leave the asset type untouched
            }
        }
        updatedAssetGroupDto.addLink("self", getFullAGLink(assetGroupGuid).getHref());
        return new ResponseEntity<>(updatedAssetGroupDto, httpHeaders, HttpStatus.OK);
    }

    /**
     * One handler for every version from 2.0; success is 204 with no body, and exceptions from the
     * service propagate as the declared exception types.
     */
    @DeleteMapping(value = "/asset-groups/{assetGroupGuid}", produces = { "application/vnd.cyvira+json"})
    @VersionedResource(from = "2.0")
    public ResponseEntity<?> removeAssetGroup(@PathVariable("assetGroupGuid") final String assetGroupGuid)
            throws InvalidInputException, PermissionDeniedException, NotInRepositoryException, ConflictingRequestException {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("Deleting asset group with GUID : " + assetGroupGuid);

        assetGroupServiceImpl.deleteAssetGroup(assetGroupGuid);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    @PostMapping(value = "/preview-asset-group",
            produces = { "application/vnd.cyvira+json" },
            consumes = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "2.0", to = "3.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<AssetDto>>> getAssetsPreviewV2(@RequestBody AssetGroupPreviewDto previewAssetDto)
            throws InvalidInputException, PermissionDeniedException {

        final String who = ":getAssetsPreviewV2() -  ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "");
            LOGGER.debug(who + "previewDto " + previewAssetDto);
        }

        // Paging and sort come from the request body here, not from query parameters as in the
        // list endpoints.
        final LimitOffsetPageRequest pageRequest = createPageRequest(previewAssetDto);

        final Page<AssetDto> assetDtoPage = assetGroupServiceImpl.previewAssetGroupV2(previewAssetDto, pageRequest);

        return formatPreviewResponse(previewAssetDto, pageRequest, assetDtoPage);
    }

    /**
     * Preview for versions 3.0 to 4.0: validates the body, then uses previewAssetGroup; asset
     * types pass through unconverted.
     */
    @PostMapping(value = "/preview-asset-group",
            produces = { "application/vnd.cyvira+json" },
            consumes = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "3.0", to = "4.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<AssetDto>>> getAssetsPreviewV3(@Valid @RequestBody AssetGroupPreviewDto previewAssetDto, BindingResult validationResult)
            throws InvalidInputException, PermissionDeniedException {

        final String who = ":getAssetsPreviewV3() -  ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "");
            LOGGER.debug(who + "previewDto " + previewAssetDto);
        }

        // Checked before building the page request, so an invalid body fails with a validation
        // error before any paging values are parsed.
        validationCheck(validationResult);
        final LimitOffsetPageRequest pageRequest = createPageRequest(previewAssetDto);

        final Page<AssetDto> assetDtoPage = assetGroupServiceImpl.previewAssetGroup(previewAssetDto, pageRequest);

        return formatPreviewResponse(previewAssetDto, pageRequest, assetDtoPage);
    }

    /**
     * Version 4.0 preview: the asset type filter in the body is converted to its asset type name,
     * and each matched asset's type is converted back to a display name.
     */
    @PostMapping(value = "/preview-asset-group",
            produces = { "application/vnd.cyvira+json" },
            consumes = { "application/vnd.cyvira+json" })
    @VersionedResource(from = "4.0")
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<AssetDto>>> getAssetsPreviewV4(@Valid @RequestBody AssetGroupPreviewDto previewAssetDto, BindingResult validationResult)
            throws InvalidInputException, PermissionDeniedException {

        final String who = ":getAssetsPreviewV4() -  ";
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(who + "");
            LOGGER.debug(who + "previewDto " + previewAssetDto);
        }

        validationCheck(validationResult);

        // Mutates the request DTO in place; formatPreviewResponse later reads the same object, but
        // only its OData filter.
        if (previewAssetDto.getAssetType() != null) {
            previewAssetDto.setAssetType(AssetType.fromDisplayName(previewAssetDto.getAssetType()).getAssetTypeName());
        }

        final LimitOffsetPageRequest pageRequest = createPageRequest(previewAssetDto);

        final Page<AssetDto> assetDtoPage = assetGroupServiceImpl.previewAssetGroup(previewAssetDto, pageRequest);

        // The display-name conversion runs before formatPreviewResponse adds links, and it changes
        // the DTOs inside the page the response will serialise.
        assetDtoPage.getContent().forEach(assetDto -> {
            if (assetDto.getAssetType() != null) {
                try {
                    assetDto.setAssetType(AssetType.fromAssetTypeName(assetDto.getAssetType()).getDisplayName());
                } catch (IllegalArgumentException ignored) {
                    // leave the asset type untouched
                }
            }
        });

        return formatPreviewResponse(previewAssetDto, pageRequest, assetDtoPage);
    }

    /**
     * Shared by all three preview handlers: each asset's self link is built by getFullAGLink from
     * the asset's id, and the page goes into a PageWrapper document.
     */
    private ResponseEntity<NBJSONCollectionDocumentWrapper<List<AssetDto>>> formatPreviewResponse(AssetGroupPreviewDto previewAssetDto, LimitOffsetPageRequest pageRequest, Page<AssetDto> assetDtoPage) {
        assetDtoPage.getContent().forEach(assetDto ->
                assetDto.addLink("self", getFullAGLink(assetDto.getId()).getHref())
        );

        // This PageWrapper.of overload takes the OData filter but no sort string, unlike the asset
        // group list responses.
        return new ResponseEntity<>(
                PageWrapper.of(assetDtoPage, pageRequest, previewAssetDto.getoDataQueryFilter()),
                HttpStatus.OK);
    }

    /**
     * Throws CyviRaValidationException with numeric code 8961 and the whole BindingResult, so
     * every field error is carried in the exception, not just the first.
     */
    private void validationCheck(BindingResult validationResult) {
        if (validationResult.hasErrors()) {
            throw new CyviRaValidationException(
                    8961, validationResult);
        }
    }

    /**
     * Reads limit, offset and sort from the preview body and hands them to the shared overload
     * below.
     */
    private LimitOffsetPageRequest createPageRequest(AssetGroupPreviewDto previewDto) throws InvalidInputException {
        return createPageRequest(previewDto.getPageLimit(), previewDto.getPageOffset(), previewDto.getSort());
    }

    /**
     * The sort string is parsed by JSONAPIParameterParser before makeValid sees it, so a sort the
     * parser cannot handle ends here with InvalidInputException.
     */
    private LimitOffsetPageRequest createPageRequest(int limit, int offset, String sort) throws InvalidInputException {
        return LimitOffsetPageRequest.makeValid(limit, offset, JSONAPIParameterParser.parseSort(sort));
    }

    /**
     * methodOn returns a proxy that records the getAssetGroupDetail call instead of running it,
     * and linkTo derives the URI from that method's mapping, so guid "abc" expands to a link
     * ending in /asset-groups/abc. The checked exceptions are caught only because that method
     * declares them.
     */
    private Link getFullAGLink(String assetGroupGUID){
        try {
            return ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(AssetGroupController.class).getAssetGroupDetail(assetGroupGUID)).withSelfRel().expand();
        }catch (InterruptedException | NotInRepositoryException ex){
            LOGGER.error("Failed to set up link with asset group GUID: " + assetGroupGUID, ex);
            // On failure the error is logged and a Link with an empty href is returned, so callers
            // still receive a link object and the response is sent.
            return new Link("");
        }
    }
}
