/*
 * Serves REST endpoints for Oracle instance groups and auto instance registration, and each
 * handler delegates the work to InstanceGroupService. Annotations check rights before a handler
 * runs, and the handler then shapes the HTTP answer. Returned groups get a self link built by
 * getFullIGLink. Each group's update verifier goes out as a quoted ETag through quoteVerifier, and
 * modify and delete pass the client's If-Match value to the service. Responses from GET by id,
 * create and modify therefore share one ETag format that clients echo back on later writes.
 */
package com.cyvira.config.oracle.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InstanceGroupDeleteFailedException;
import com.cyvira.config.exception.InstanceGroupNotFoundException;
import com.cyvira.config.exception.OracleGenericException;
import com.cyvira.config.exception.VerifierMatchFailedException;
import com.cyvira.config.oracle.dto.AutoInstanceRegistrationDto;
import com.cyvira.config.oracle.dto.InstanceGroupDto;
import com.cyvira.config.oracle.dto.InstanceGroupPersistDto;
import com.cyvira.config.oracle.dto.OracleInstanceGroupCredsValidationResponseDto;
import com.cyvira.config.oracle.service.InstanceGroupService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbars.exception.NBException;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.NoLimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbserialize.resource.JSONAPIParameterParser;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import java.net.URI;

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
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@AuthorizationNamespace(objectNamespace = {"PROTECTION", "POLICIES"})
@RequestMapping("/config/workloads/oracle")
public class InstanceGroupController {

  private static final ILogger LOGGER = LoggerFactory.getLogger(InstanceGroupController.class);

  private InstanceGroupService instanceGroupService;

  // Constructor injection gives the service to this controller once, and every handler uses that
  // one instance.
  @Autowired
  public InstanceGroupController(InstanceGroupService instanceGroupService) {
    this.instanceGroupService = instanceGroupService;
  }

  // Lists groups with defaults of sort=instanceGroupName, page[limit]=10, page[offset]=0 and
  // pagination on, and applies the optional filter query.
  @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
  @GetMapping(value = "/instance-groups", produces = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<?> getInstanceGroups(
          @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery,
          @RequestParam(name = "sort", required = false, defaultValue = "instanceGroupName") String sort,
          @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer limit,
          @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer offset,
          @RequestParam(name = "page[disable]", required = false, defaultValue = "false") boolean disablePagination)
          throws InvalidInputException {

    // The guard skips building the concatenated debug strings when debug logging is off.
    if (LOGGER.isDebugEnabled()) {
      String who = ":getInstanceGroups() - ";
      LOGGER.debug("Retrieving list of instance groups");
      LOGGER.debug(who + "filter criteria: " + filterQuery);
      LOGGER.debug(who + "sort field(s): " + sort);
      LOGGER.debug(who + "page limit: " + limit);
      LOGGER.debug(who + "page offset: " + offset);
      LOGGER.debug(who + "page disable: " + disablePagination);
    }

    LimitOffsetPageRequest lopr;
    // With page[disable]=true the limit and offset are ignored, and only the parsed sort goes into
    // the NoLimitOffsetPageRequest.
    if (disablePagination) {
      lopr = new NoLimitOffsetPageRequest(JSONAPIParameterParser.parseSort(sort));
    } else {
      // Otherwise the raw limit and offset go through LimitOffsetPageRequest.makeValid together
      // with the same parsed sort.
      lopr = LimitOffsetPageRequest.makeValid(limit, offset, JSONAPIParameterParser.parseSort(sort));
    }
    Page<InstanceGroupDto> instanceGroupDtos = this.instanceGroupService.getInstanceGroups(filterQuery, lopr);

    // Only the groups in the current page get a self link. The key is held as a String and
    // converted with Integer.valueOf, so it must parse as an int.
    instanceGroupDtos.getContent().forEach((ig) -> {
      ig.addLink("self", this.getFullIGLink(Integer.valueOf(ig.getOcInstanceGroupKey())).getHref());
    });

    // The page is wrapped with the same request, filter and sort that produced it and returned
    // with 200.
    return new ResponseEntity(PageWrapper.of(instanceGroupDtos, lopr, filterQuery, sort), HttpStatus.OK);
  }

  @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
  @GetMapping(value = "/instance-groups/{groupId}", produces = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<?> getInstanceGroupById(@PathVariable Integer groupId)
          throws NotInRepositoryException {
    // An empty Optional becomes NotInRepositoryException, and its localizable message carries the
    // requested id.
    InstanceGroupDto instanceGroupDto = this.instanceGroupService.getInstanceGroupById(groupId).orElseThrow(() -> {
      return new NotInRepositoryException(new LocalizableMessage("config.oracle.controller.InstanceGroupDesc", new String[]{groupId.toString()}));
    });
    instanceGroupDto.addLink("self", this.getFullIGLink(groupId).getHref());
    // The ETag is set only when the group has an update verifier, so a group without one comes
    // back with no ETag header.
    HttpHeaders httpHeaders = this.getIGETagHttpHeaders(instanceGroupDto);
    return new ResponseEntity(instanceGroupDto, httpHeaders, HttpStatus.OK);
  }

  @RequiresOperation(operation = {
    "OPERATIONS", "VIEW"})
  @GetMapping(value = "/auto-instance-registration", produces = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<AutoInstanceRegistrationDto> getAutoInstanceRegistration() throws NBException, OracleGenericException {
    // The service result is returned unchanged with 200 and no extra headers.
    AutoInstanceRegistrationDto autoInstanceRegistrationDto = instanceGroupService.getAutoInstanceRegistration();
    return new ResponseEntity(autoInstanceRegistrationDto, new HttpHeaders(), HttpStatus.OK);
  }

  // Either the ADD or the UPDATE operation lets the caller change the auto registration setting.
  @RequiresOperations(value = {
      @RequiresOperation(operation = {"OPERATIONS", "ADD"
      }),
      @RequiresOperation(operation = {"OPERATIONS", "UPDATE"
      }) }, logicalOperator = RequiresOperations.LogicalOperator.OR)
  @PutMapping(value = "/auto-instance-registration", consumes = {
    "application/vnd.cyvira+json"
  })
  public @VersionedResource(from = "4.0") ResponseEntity<Void> autoRegisterInstance(@Valid @RequestBody AutoInstanceRegistrationDto autoInstanceRegistrationDto)
      throws InvalidInputException, OracleGenericException {

    LOGGER.debug("Accepting Oracle instance auto registration..");
    // Once the service returns, the request is answered with 202 Accepted and no body.
    instanceGroupService.autoInstanceRegistration(autoInstanceRegistrationDto);
    LOGGER.debug("Oracle instance auto registration started successfully..");
    return new ResponseEntity(new HttpHeaders(), HttpStatus.ACCEPTED);
  }

  @RequiresOperation(operation = {"OPERATIONS", "ADD"})
  @PostMapping(value = "/instance-groups", consumes = {
          "application/vnd.cyvira+json"
  }, produces = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<InstanceGroupPersistDto> createInstanceGroup(@Valid @RequestBody InstanceGroupPersistDto instanceGroupPersistDto,
                                                                                                     BindingResult validationResult)
          throws ConflictingRequestException, OracleGenericException, NotInRepositoryException, InvalidInputException {
    // The group name is logged before the validation check, so names from rejected bodies still
    // appear in the info log.
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Creating instance group with the name : " + instanceGroupPersistDto.getGroupName());
    }
    // Bind or validation errors stop the request here, before the service is called.
    if (validationResult.hasErrors()) {
      throw new CyviRaValidationException(8961, validationResult);
    }

    InstanceGroupDto instanceGroupDto = instanceGroupService.addOracleInstanceGroup(instanceGroupPersistDto);
    // The service returns the new key as a String, and it is parsed to int so it can build the
    // links below.
    int groupKey = Integer.parseInt(instanceGroupDto.getOcInstanceGroupKey());
    HttpHeaders httpHeaders = new HttpHeaders();
    // methodOn records the getInstanceGroupById call on a proxy only to derive its URI, and that
    // URI becomes the Location header.
    Link link = new Link(ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(InstanceGroupController.class, new Object[0]).getInstanceGroupById(groupKey)).withSelfRel().getHref());
    httpHeaders.setLocation(URI.create(link.getHref()));
    // The new group's verifier becomes the ETag, for example 42 becomes "42", which the client
    // sends back in If-Match.
    httpHeaders.setETag(this.quoteVerifier(instanceGroupDto.getUpdateVerifier()));
    // The self link is added to the request DTO, which is echoed back in the body, not to the
    // service's InstanceGroupDto.
    instanceGroupPersistDto.addLink("self", this.getFullIGLink(groupKey).getHref());
    return new ResponseEntity<>(instanceGroupPersistDto, httpHeaders, HttpStatus.CREATED);
  }

  // If-Match is a required header, so a request without it is rejected before the service runs.
  @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})
  @PutMapping(value = "/instance-groups/{instanceGroupId}", consumes = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<Void> modifyInstanceGroup(
          @PathVariable String instanceGroupId,
          @Valid @RequestBody InstanceGroupPersistDto instanceGroupDto,
          @RequestHeader("If-Match") String inputVerifier,
          BindingResult validationResult)
          throws OracleGenericException, ConflictingRequestException, InvalidInputException {

    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Updating instance group with the new name : " + instanceGroupDto.getGroupName());
    }

    if (validationResult.hasErrors()) {
      throw new CyviRaValidationException(8961, validationResult);
    }

    // The service receives the client's verifier and returns the group's new verifier.
    Long newVerifier = this.instanceGroupService.modifyInstanceGroup(instanceGroupDto, instanceGroupId, inputVerifier);
    HttpHeaders httpHeaders = new HttpHeaders();
    // The new verifier goes back as the ETag of the 204 response, so the client can send it as
    // If-Match on its next change.
    httpHeaders.setETag(this.quoteVerifier(newVerifier));
    return new ResponseEntity(httpHeaders, HttpStatus.NO_CONTENT);
  }

  // The {oracleInstanceGroupId:.+} pattern matches the whole path segment, including any dots,
  // before it is converted to an int.
  @RequiresOperation(operation = {"OPERATIONS", "DELETE"})
  @DeleteMapping({"/instance-groups/{oracleInstanceGroupId:.+}"})
  public @VersionedResource(from = "4.0") ResponseEntity<Void> deleteOracleInstanceGroup(@RequestHeader("If-Match") String verifier, @PathVariable int oracleInstanceGroupId)
          throws NBException, VerifierMatchFailedException, OracleGenericException, NotInRepositoryException, InstanceGroupDeleteFailedException {
    if (LOGGER.isInfoEnabled()) {
      LOGGER.info("Deleting instance group with id : " + oracleInstanceGroupId);
    }
    // The If-Match verifier goes to the service together with the id, and the service's exceptions
    // leave the handler unchanged.
    instanceGroupService.deleteOracleInstanceGroup(oracleInstanceGroupId, verifier);
    // The 204 has neither a body nor an ETag.
    return new ResponseEntity(null, null, HttpStatus.NO_CONTENT);
  }

  // Either ADD or UPDATE rights allow checking a group's credentials without saving anything here.
  @RequiresOperations(value = {@RequiresOperation(operation = {"OPERATIONS", "ADD"}), @RequiresOperation(operation = {"OPERATIONS", "UPDATE"})}, logicalOperator = RequiresOperations.LogicalOperator.OR)
  @PostMapping(value = "/instance-groups/{instanceGroupId}/validate-all-creds", consumes = {"application/vnd.cyvira+json"}, produces = {"application/vnd.cyvira+json"})
  public @VersionedResource(from = "4.0") ResponseEntity<OracleInstanceGroupCredsValidationResponseDto> validateAllCreds(@PathVariable Integer instanceGroupId, @Valid @RequestBody InstanceGroupPersistDto instanceGroupDto,
                                                                                                                        BindingResult requestValidation) throws OracleGenericException, InstanceGroupNotFoundException {
    if (LOGGER.isInfoEnabled())
      LOGGER.info("Validating credentials for instance group with the name : " + instanceGroupDto.getGroupName());
    if (requestValidation.hasErrors() || instanceGroupDto == null)
      throw new CyviRaValidationException(8961, requestValidation);
    // The service checks the credentials in the body against the group with this id, and its
    // result object goes back with 200.
    OracleInstanceGroupCredsValidationResponseDto validationResult = this.instanceGroupService.validateAllCredentials(instanceGroupDto, instanceGroupId);
    return new ResponseEntity<>(validationResult, new HttpHeaders(), HttpStatus.OK);
  }

  // Used only by getInstanceGroupById. It returns empty headers when the verifier is null, which
  // avoids sending a quoted "null" as the entity tag.
  private HttpHeaders getIGETagHttpHeaders(com.cyvira.config.oracle.dto.InstanceGroupDto instanceGroupDto) {

    HttpHeaders httpHeaders = new HttpHeaders();
    Long v = instanceGroupDto.getUpdateVerifier();
    if (v != null) {
      httpHeaders.setETag(this.quoteVerifier(v));
    }
    return httpHeaders;
  }

  // Wraps the verifier in double quotes, the form HTTP entity tags use, for example 7 becomes "7".
  private String quoteVerifier(Long v) {
    return "\"" + v + "\"";
  }

  // Builds the absolute self URI of a group from the mapping of getInstanceGroupById, without
  // running that handler.
  private Link getFullIGLink(Integer groupId) {
    try {
      return ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(InstanceGroupController.class, new Object[0]).getInstanceGroupById(groupId))
              .withSelfRel().expand(new Object[0]);
    } catch (NotInRepositoryException e) {
      LOGGER.error("Failed to set up link with instance group Id: " + groupId, e);
      // On failure the error is logged and a Link built from an empty string is returned, so
      // callers can still call getHref.
      return new Link("");
    }
  }

}
