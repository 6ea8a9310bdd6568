/*
 * Serves the /assets REST endpoints: a filtered, sorted, paged list; one asset by guid; that
 * asset's groups; bulk create or update; and cleanup of assets by id. Each handler passes the real
 * work to AssetDBService. Read handlers can then enrich the result in two ways: meta data, whose
 * requested arguments must all be in an allowed set, and relationships named in include, attached
 * by ResourceAssembler. A guid that the service cannot find is reported as
 * NotInRepositoryException, with the guid as the message argument.
 */
package com.cyvira.assetdb.asset.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.assetdbclient.asset.controller.AssetDBControllerConstants;
import com.cyvira.assetdbclient.asset.dto.AssetCleanupDto;
import com.cyvira.assetdbclient.asset.dto.AssetDto;
import com.cyvira.assetdbclient.asset.dto.AssetGroupInfoDto;
import com.cyvira.assetdbclient.asset.dto.AssetResponse;
import com.cyvira.assetdbclient.asset.service.AssetDBService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.nbserialize.resource.PaginationUtils;
import com.cyvira.nbserialize.resource.ResourceAssembler;
import com.cyvira.validation.validator.ConstraintValidator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * All the APIs used to manage and access assets across all Asset providers
 *
 */
@RestController("assetDbController")
@RequestMapping("/assets")
public class AssetDBController {

  private static final ILogger LOGGER = LoggerFactory.getLogger(AssetDBController.class);

  @Autowired
  private AssetDBService assetDBServiceImpl;

  @Autowired
  private ResourceAssembler resourceAssembler;

  @Autowired
  private PaginationUtils paginationUtils;

  @Autowired
  private ConstraintValidator constraintValidator;

  /**
   * Defaults give the first 10 assets, sorted by lastDiscoveredTime with the newest first (the
   * leading minus), and a filter of a single space. The steps run in a fixed order: fetch the
   * page, check the offset, add meta data, wrap the page, and attach relationships.
   */
  @GetMapping(produces = "application/vnd.cyvira+json")
  @VersionedResource(from = "1.0")
  public ResponseEntity<NBJSONCollectionDocumentWrapper<List<AssetDto>>> getAssets(
          @RequestParam(name = "filter", required = false, defaultValue = " ") String filterQuery,
          @RequestParam(name = "sort", required = false, defaultValue = "-lastDiscoveredTime") String sort,
          @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
          @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
          @RequestParam(value = "include", required = false) String include, @RequestParam(value = "meta", required = false) String meta)
          throws InvalidInputException {
    // The guard keeps the debug strings from being built at all when debug logging is off.
    if (LOGGER.isDebugEnabled()) {
      String who = ":getAssets() -  ";
      LOGGER.debug(who + "API called");
      LOGGER.debug(who + "filter value " + filterQuery);
      LOGGER.debug(who + "sort field " + sort);
      LOGGER.debug(who + "page size " + pageSize);
      LOGGER.debug(who + "page offset " + pageOffset);
      LOGGER.debug(who + "include: " + (Objects.isNull(include)? "NONE" : include));
      LOGGER.debug(who + "meta: " + (Objects.isNull(meta)? "NONE" : meta));
    }

    // The sort string is used twice: parsed into a sort specification for the page request, and
    // also stored raw as the sort fields.
    LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset, JSONAPIParameterParser.parseSort(sort));
    pageRequest.setSortByFields(sort);

    Page<AssetDto> assetDtoPage = this.assetDBServiceImpl.getAssets(filterQuery, pageRequest);

    // The offset check needs the total element count of the query result, so it can run only after
    // the service call.
    paginationUtils.validateOffsetValue((int) pageOffset, assetDtoPage.getTotalElements());

    // Meta data is added only when the parameter is present, and only after every requested
    // argument has passed validateMeta against GET_META_ARGS.
    if (Objects.nonNull(meta))
      assetDtoPage = this.assetDBServiceImpl.assembleMetaData(assetDtoPage, validateMeta(AssetDBControllerConstants.GET_META_ARGS, meta));

    // The wrapper carries the page request and the filter along with the results, which the
    // response relies on to describe the page.
    PageWrapper<AssetDto> resultPage = PageWrapper.of(assetDtoPage, pageRequest, filterQuery);

    resourceAssembler.assembleRelationships(include, resultPage);

    return new ResponseEntity<>(resultPage, HttpStatus.OK);
  }

  @GetMapping(value = "/{guId}", produces = "application/vnd.cyvira+json")
  @VersionedResource(from = "1.0")
  public ResponseEntity<AssetDto> getAsset(@PathVariable String guId, @RequestParam(value = "include", required = false) String include,
      @RequestParam(value = "meta", required = false) String meta) throws NotInRepositoryException, InvalidInputException {
    if (LOGGER.isDebugEnabled()) {
      String who = ":getAsset() -  ";
      LOGGER.debug(who + "guid: " + guId);
      LOGGER.debug(who + "include: " + (Objects.isNull(include)? "NONE" : include));
      LOGGER.debug(who + "meta: " + (Objects.isNull(meta)? "NONE" : meta));
    }

    // Both single-asset endpoints use the same lookup, so a missing guid fails in the same way
    // with the same message key.
    AssetDto assetDto = this.assetDBServiceImpl.getAsset(guId).orElseThrow(() -> new NotInRepositoryException(new LocalizableMessage("assetdb.error.assetdb.CouldNotFindAsset", new String[] { guId })));

    if (Objects.nonNull(meta))
      assetDto = this.assetDBServiceImpl.assembleMetaData(assetDto, validateMeta(AssetDBControllerConstants.GET_META_ARGS, meta));

    resourceAssembler.assembleRelationships(include, assetDto);

    return new ResponseEntity<>(assetDto, new HttpHeaders(), HttpStatus.OK);
  }

  /**
   * Available from API version 2.0. It returns only the asset's group set, with no meta or include
   * handling.
   */
  @GetMapping(value = "/{guId}/asset-groups", produces = "application/vnd.cyvira+json")
  @VersionedResource(from = "2.0")
  public ResponseEntity<Set<AssetGroupInfoDto>> getAssetGroupsOfAsset(@PathVariable String guId)
          throws NotInRepositoryException {
    if (LOGGER.isDebugEnabled()) {
      final String who = ":getAssetGroupsOfAsset() -  ";
      LOGGER.debug(who + "guid: " + guId);
    }
    AssetDto assetDto = this.assetDBServiceImpl.getAsset(guId)
                            .orElseThrow(() -> new NotInRepositoryException(
                                    new LocalizableMessage("assetdb.error.assetdb.CouldNotFindAsset", new String[]{guId})));

    return new ResponseEntity<>(assetDto.getAssetGroups(), new HttpHeaders(), HttpStatus.OK);
  }

  @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
  @VersionedResource(from = "1.0")
  public ResponseEntity<List<AssetResponse>> createOrUpdateAssets(
          @RequestBody List<AssetDto> assetDtos) throws InvalidInputException {
    if (LOGGER.isDebugEnabled()) {
      final String who = ":createOrUpdateAssets() - ";
      LOGGER.debug(who + "Creating/Updating asset/s. Number of assets in request: " + assetDtos.size());
      LOGGER.debug(who + "Requested assets:" + assetDtos.toString());
    }

    // The elements are validated before the service call, so the service receives the list only
    // after the validator has finished without throwing.
    constraintValidator.validateElementsInList(assetDtos);

    List<AssetResponse> assetResponses = assetDBServiceImpl.createOrUpdateAssets(assetDtos);

    // The status is 201 for the whole batch whatever the individual AssetResponse entries contain.
    return new ResponseEntity<>(assetResponses, new HttpHeaders(), HttpStatus.CREATED);
  }

  @PostMapping(value = "/asset-cleanup", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
  @VersionedResource(from = "2.0")
  public ResponseEntity<String> cleanupAssets(@RequestBody @Valid AssetCleanupDto validatedAssetCleanupDtos, BindingResult bindingResult) {
    // Errors that @Valid finds in the cleanup payload are collected in bindingResult and turned
    // into a CyviRaValidationException with code 8961, before any asset is touched.
    if(bindingResult.hasErrors()) {
      throw new CyviRaValidationException(8961, bindingResult);
    }
    Set<String> assetList = validatedAssetCleanupDtos.getAssetIds();
    // Each id is removed in a separate service call, and every call uses the same cleanup time
    // from the payload. The response is 204 with no body.
    for (String guId: assetList) {
      assetDBServiceImpl.searchAndRemoveAsset(guId, validatedAssetCleanupDtos.getCleanupTime());
    }
    return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
  }

  /**
   * The meta string is split on commas into a set, so duplicates collapse. Example with allowed
   * {a,b}: "a,a" becomes {a}, is unchanged by retainAll and is returned; "a,x" loses x and throws
   * InvalidInputException, which lists the allowed values.
   */
  private Set<String> validateMeta(Set<String> allowed, String meta) throws InvalidInputException {
    Set<String> validArguments = new HashSet<>(Arrays.asList(meta.split(",")));
    // retainAll reports a change when any requested argument is not allowed
    if (!validArguments.retainAll(allowed)) {
      return validArguments;
    }
    throw new InvalidInputException(
        new LocalizableMessage("assetdb.error.InvalidMetaArgument", new String[] { allowed.toString() }));
  }
}
