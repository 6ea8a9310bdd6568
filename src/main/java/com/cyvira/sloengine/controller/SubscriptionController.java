package com.cyvira.sloengine.controller;

import com.github.jasminb.jsonapi.Links;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.sloengine.dto.BackupNowRequestDto;
import com.cyvira.sloengine.dto.SubscriptionDto;
import com.cyvira.sloengine.model.ServiceContext;
import com.cyvira.sloengine.service.SubscriptionService;

import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.hateoas.Link;
import org.springframework.hateoas.mvc.ControllerLinkBuilder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Rest controller class for CRUD of Subscription (Copy).
 */
@RestController
@RequestMapping("/servicecatalog")
public class SubscriptionController {
    /**
     * To log messages.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(SubscriptionController.class);

    /**
     * The implementation of SubscriptionService to fetch the details of Subscription for given corresponding slo.
     */
    @Autowired
    private SubscriptionService subscriptionService;

    /**
     * Feature flags are checked by number: 0 gates the direct policy endpoints and 1 gates
     * backup-now.
     */
    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Retrieves subscription data for given slo and subscription (id).
     * This method calls service layer method to get the appropriate data.
     *
     * @param sloId            id of the service catalog
     * @param request          httpServlet request
     * @param subscriptionId   id of the subscription to get details for
     * @return                 dto for this sub
     */
    @VersionedResource(from = "1.0")
    @GetMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}", produces = "application/vnd.cyvira+json")
    public ResponseEntity<SubscriptionDto> getSubscription(@PathVariable String sloId, final HttpServletRequest request, @PathVariable String subscriptionId) {
        final long start = System.nanoTime();
        ServiceContext serviceCtx = setServiceContexts(request);
        SubscriptionDto subscriptionDto = subscriptionService.getSubscription(sloId, subscriptionId, serviceCtx);
        // The self link is derived from the returned DTO's own slo id and id, not from the path
        // variables.
        subscriptionDto.addLink("self", getFullSubscriptionLink(subscriptionDto, request).getHref());
        // The service must return a DTO with slo and policy set, or these link lookups throw
        // NullPointerException.
        subscriptionDto.setSloLinks(getRelatedSloLink(SloController.LinkOpType.GET,subscriptionDto.getSlo().getId()));
        subscriptionDto.setPolicyLinks(SloEngineControllerHelper.getRelatedPolicyLink(subscriptionDto.getPolicy().getPolicyName()));
        SloEngineControllerHelper.logDuration(start, request, LOGGER);
        return new ResponseEntity<>(subscriptionDto, new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Copies an existing subscription's settings to the assets in the body and answers 201 with a
     * Location header. Unlike the other handlers, it does not log its duration.
     */
    @VersionedResource(from = "3.0")
    @PostMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}/copy",
            produces = "application/vnd.cyvira+json", consumes = "application/vnd.cyvira+json")
    public ResponseEntity<SubscriptionDto> subscribeAssetLikeExistingSubscription(@PathVariable String sloId,
                                                                                  @PathVariable String subscriptionId,
                                                                                  final HttpServletRequest request,
                                                                            @Valid @RequestBody SubscriptionDto subscriptionDto,
                                                                                     BindingResult validationResult)
            throws InvalidInputException {

        final HttpHeaders httpHeaders = new HttpHeaders();
        ServiceContext serviceCtx = setServiceContexts(request);
        // Any binding error stops the request here, before the service is called.
        validateRequest(validationResult);

        SubscriptionDto copiedSubscription = subscriptionService.subscribeAssetLikeExistingSubscription(sloId, subscriptionId, subscriptionDto, serviceCtx);
        final Link fullLink = getFullSubscriptionLink(copiedSubscription, request);
        // The Location header and the self link share one href, so the two always agree.
        httpHeaders.setLocation(URI.create(fullLink.getHref()));

        copiedSubscription.addLink("self", fullLink.getHref());
        copiedSubscription.setSloLinks(getRelatedSloLink(SloController.LinkOpType.GET, copiedSubscription.getSlo().getId()));
        copiedSubscription.setPolicyLinks(SloEngineControllerHelper.getRelatedPolicyLink(copiedSubscription.getPolicy().getPolicyName()));

        return new ResponseEntity<>(copiedSubscription, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Creates subscription and returns httpStatus 201.
     * @param sloId              id of the service catalog
     * @param subscriptionDto    the DTO from outer layer
     * @param request            httpServlet request
     * @param validationResult   result of the object validation
     * @return                   the created subscription
     */
    @VersionedResource(from = "1.0")
    @PostMapping(value = "/slos/{sloId}/subscriptions", consumes = "application/vnd.cyvira+json")
    public ResponseEntity<SubscriptionDto> createSubscription(@PathVariable String sloId, final HttpServletRequest request,
                                                              @Valid @RequestBody SubscriptionDto subscriptionDto, BindingResult validationResult) throws InvalidInputException {
        final long start = System.nanoTime();
        ServiceContext serviceCtx = setServiceContexts(request);
        // Validation comes after the context is built but before any header or service work, so an
        // invalid body creates nothing.
        validateRequest(validationResult);

        final HttpHeaders httpHeaders = new HttpHeaders();
        SubscriptionDto createdSubscription = subscriptionService.createSubscription(sloId, subscriptionDto, serviceCtx);

        final Link fullLink = getFullSubscriptionLink(createdSubscription, request);
        httpHeaders.setLocation(URI.create(fullLink.getHref()));

        createdSubscription.addLink("self", fullLink.getHref());
        createdSubscription.setSloLinks(getRelatedSloLink(SloController.LinkOpType.GET,createdSubscription.getSlo().getId()));
        createdSubscription.setPolicyLinks(SloEngineControllerHelper.getRelatedPolicyLink(createdSubscription.getPolicy().getPolicyName()));

        SloEngineControllerHelper.logDuration(start, request, LOGGER);
        return new ResponseEntity<>(createdSubscription, httpHeaders, HttpStatus.CREATED);
    }

    /**
     * Deletes subscription and returns httpStatus 204 (NO_CONTENT).
     *
     * @param sloId              id of the service catalog
     * @param request            httpServlet request
     * @param subscriptionId     id of the subscription to delete
     * @return                   http response
     */
    @VersionedResource(from = "1.0")
    @DeleteMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}", produces = "application/vnd.cyvira+json")
    public ResponseEntity<Void> deleteSubscription(@PathVariable String sloId, final HttpServletRequest request, @PathVariable String subscriptionId) {
        final long start = System.nanoTime();
        ServiceContext serviceCtx = setServiceContexts(request);
        // No body is returned, so only the service's exceptions tell the caller that the
        // subscription was missing.
        subscriptionService.deleteSubscription(sloId, subscriptionId, serviceCtx);
        SloEngineControllerHelper.logDuration(start, request, LOGGER);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Updates subscription and returns httpStatus 204 (NO_CONTENT).
     * @param sloId SLO id
     * @param subscriptionId subscription id
     * @param request http servlet request
     * @param subscriptionDto subscription DTO
     * @param validationResult result of the object validation
     * @return http response
     */
    @VersionedResource(from = "3.0")
    @PutMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}", consumes = "application/vnd.cyvira+json")
    public ResponseEntity<Void> updateSubscription(@PathVariable String sloId, @PathVariable String subscriptionId,
                                                      final HttpServletRequest request,
                                                      @Valid @RequestBody SubscriptionDto subscriptionDto, BindingResult validationResult) {
        // Any binding error stops the request here, before the service is called.
        ServiceContext serviceCtx = setServiceContexts(request);
        validateRequest(validationResult);
        subscriptionService.updateSubscription(sloId, subscriptionId, subscriptionDto, serviceCtx);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * Resets the subscription and returns httpStatus 204 (NO_CONTENT).
     * @param sloId SLO id
     * @param subscriptionId subscription id
     * @param request http servlet request
     * @return http response
     */
    @VersionedResource(from = "4.0")
    @PutMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}/reset", consumes = "application/vnd.cyvira+json")
    public ResponseEntity<Void> resetSubscription(@PathVariable String sloId, @PathVariable String subscriptionId,
                                                      final HttpServletRequest request) {
        // Takes no request body even though the mapping declares a consumed media type.
        ServiceContext serviceCtx = setServiceContexts(request);
        subscriptionService.resetSubscription(sloId, subscriptionId, serviceCtx);
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }
	
    /**
     * The PUT call to replace or modify policy definition.
     *
     * @param sloId            id of the service catalog
     * @param request          httpServlet request
     * @param subscriptionId   id of the subscription
     * @param policyName       name of the policy
     * @param policyPayload    String in policy Json Format
     * @return                 ResponseEntity 204 with ETag and Location of the policy
     */
    @VersionedResource(from = "3.0")
    @PutMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}/policy/{policyName}", consumes = "application/vnd.cyvira+json")
    public ResponseEntity<Void>  putSubscriptionPolicy(@PathVariable String sloId,
                                                       final HttpServletRequest request,
                                                       @PathVariable String subscriptionId,
                                                       @PathVariable String policyName, @RequestBody String policyPayload) {

        // feature 0: direct policy manipulation endpoints
        if (!featureToggle.isFeatureEnabled(0)) {
            // Thrown before any timing or service call, so a disabled flag leaves no duration log.
            throw new UnsupportedOperationException("FTO_SLO_DIRECT_POLICY_MANIPULATION_ENDPOINTS is not enabled");
        }

        final long start = System.nanoTime();
        ServiceContext serviceCtx = setServiceContexts(request);
        // The service returns headers only so that its ETag can be copied onto the response.
        HttpHeaders updateHeaders = subscriptionService.updateSubscriptionPolicy(sloId, subscriptionId,
                policyPayload, policyName, serviceCtx);


        final HttpHeaders headers = new HttpHeaders();
        // Only the ETag is copied from the service headers; any other header it set is dropped.
        headers.setETag(updateHeaders.getETag());
        // The Location points at the policy resource itself, not at the subscription.
        headers.setLocation(ServletUriComponentsBuilder.fromCurrentServletMapping()
                .path("/config/policies/" + policyName).build().toUri());

        SloEngineControllerHelper.logDuration(start, request, LOGGER);
        // A raw ResponseEntity is used so that a null body fits the Void return type.
        return new ResponseEntity(null, headers, HttpStatus.NO_CONTENT);
    }

    /**
     * The Get call to retrieve the policy json for the specfied policy name.
     *
     * @param sloId            id of the service catalog
     * @param request          httpServlet request
     * @param subscriptionId   id of the subscription
     * @param policyName       name of the policy
     * @return                 ResponseEntity 200 with the policy json and its ETag
     */
    @VersionedResource(from = "3.0")
    @GetMapping(value = "/slos/{sloId}/subscriptions/{subscriptionId}/policy/{policyName}",  produces = "application/vnd.cyvira+json")
    public ResponseEntity<String> getSubscriptionPolicy(@PathVariable String sloId,
                                                           final HttpServletRequest request,
                                                           @PathVariable String subscriptionId,
                                                           @PathVariable String policyName) {

        // feature 0: direct policy manipulation endpoints
        if (!featureToggle.isFeatureEnabled(0)) {
            throw new UnsupportedOperationException("FTO_SLO_DIRECT_POLICY_MANIPULATION_ENDPOINTS is not enabled");
        }


        final long start = System.nanoTime();
        // The service fills this builder with the policy JSON as an out parameter, and its headers
        // carry the matching ETag.
        StringBuilder policyOutput = new StringBuilder();
        ServiceContext serviceCtx = setServiceContexts(request);
        HttpHeaders headersFromPolicy = subscriptionService.getSubscriptionPolicy(sloId, subscriptionId,
                policyName,serviceCtx, policyOutput);

        final HttpHeaders headers = new HttpHeaders();
        headers.setETag(headersFromPolicy.getETag());


        SloEngineControllerHelper.logDuration(start, request, LOGGER);
        // The body is sent as the raw string the service wrote. If the service wrote nothing, the
        // body is empty.
        return new ResponseEntity(policyOutput.toString(), headers, HttpStatus.OK);
    }

    /**
     * This POST API creates and triggers a job immediately for the
     * assets mentioned in the given BackupNowRequestDto.
     * @param sloId The ID of the SLO
     * @param request HttpRequest for the controller
     * @param bkupNowRequest BackupNowRequestDto request
     * @param validationResult Result of Validation on given request
     *
     * @return a list of BackupResponseDto containing (jobID and assetID) mapping for each asset.
     */
    @VersionedResource(from = "3.0")
    @PostMapping(value = "/slos/{sloId}/backup-now", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    public ResponseEntity<List<BackupResponseDto>> backupNow(@PathVariable String sloId,
                                                             final HttpServletRequest request,
                                                             @Valid @RequestBody BackupNowRequestDto bkupNowRequest,
                                                             BindingResult validationResult) {
        final long start = System.nanoTime();
        // The full request DTO is logged at debug level before the feature check, so this line
        // runs even when the feature is off.
        LOGGER.debug("backup-now API called " + bkupNowRequest);
        // feature 1: backup-now
        if (!featureToggle.isFeatureEnabled(1)) {
            // The flag is checked before validation, so a disabled feature wins over a malformed
            // body.
            throw new UnsupportedOperationException("This feature is disabled. POST backup-now API is not supported.");
        }

        validateRequest(validationResult);
        ServiceContext serviceCtx = setServiceContexts(request);
        List<BackupResponseDto> jobIdsList = subscriptionService.backupNow(sloId, bkupNowRequest, serviceCtx);
        LOGGER.debug("backup-now API returned jobids: " + jobIdsList);

        SloEngineControllerHelper.logDuration(start, request, LOGGER);
        // 202 Accepted because the jobs are only triggered; the list maps each asset to its job
        // id.
        return new ResponseEntity<>(jobIdsList, new HttpHeaders(), HttpStatus.ACCEPTED);
    }



    /**
     * Private helper method to validate the incoming request at controller level.
     * @param validationResult using this bindingResult validation response is returned
     */
    private void validateRequest(BindingResult validationResult) {
        if (validationResult.hasErrors()) {
            StringBuilder fields = new StringBuilder();
            for (FieldError error : validationResult.getFieldErrors()) {
                // Field names are separated by spaces and leave a trailing space; a field listed
                // more than once appears more than once.
                fields.append(error.getField()).append(' ');
            }
            LOGGER.error("Validation error: " + fields.toString() );
            // The BindingResult goes into the exception so the per-field details reach the error
            // handler.
            throw new CyviRaValidationException("Invalid request fields: " + fields.toString(), validationResult);
        }
    }

    /**
     * Create a full link (with sloId) to the Subscription.
     *
     * @param subscriptionDto  dto object for subscription
     * @param request          httpServlet request
     * @return                 Link corresponding to subscription
     */
    private Link getFullSubscriptionLink(final SubscriptionDto subscriptionDto, final HttpServletRequest request) {
        // methodOn records a proxy call instead of running getSubscription, so linkTo can build
        // the URI for that mapping with these ids.
        return ControllerLinkBuilder.linkTo(ControllerLinkBuilder.methodOn(SubscriptionController.class)
                .getSubscription(subscriptionDto.getSlo().getId(), request, subscriptionDto.getId())).withSelfRel();
    }

    /**
     * Wraps the SLO link from SloController in the JSON:API Links type under the key "related".
     */
    private Links getRelatedSloLink(SloController.LinkOpType op, final String sloId) {
        Map<String, com.github.jasminb.jsonapi.Link> sloLinkMap = new HashMap<>();
        sloLinkMap.put("related", new com.github.jasminb.jsonapi.Link(SloController.generateSloLink(op, sloId).getHref()));
        return new Links(sloLinkMap);
    }

    /**
     * Sets Service Context from the HTTP Request.
     * @param request HTTP servlet request object
     * @return Service Context object
     */
    public ServiceContext setServiceContexts(HttpServletRequest request) {
        // Returns a fresh, empty context on every call; the request is not read.
        return new ServiceContext();
    }

}
