/*
 * Serves one read-only GET that lists cloud VM IDs for image sharing. The handler first clears
 * cached data on ImageShareUtils and then checks a feature toggle. Next it turns the optional
 * filter into a request node through ImageShareUtils and passes that node to ImageshareService as
 * the list-cloud-VM-IDs scenario. A non-null service result is returned with 200; a null result
 * gives 204 with no body.
 */
package com.cyvira.recovery.controller;

import com.fasterxml.jackson.databind.JsonNode;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbfilter.queryfilter.exception.NBExpressionVisitException;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.service.ImageshareService;
import com.cyvira.recovery.utils.Constants;
import com.cyvira.recovery.utils.ImageShareUtils;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.spws.exception.MsdpxException;

import java.io.IOException;
import java.net.URISyntaxException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Access needs the VIEW operation declared on the method, checked within the MANAGE / IMAGE-SHARE
 * / CLOUD-VM-IDS authorization namespace set here.
 */
@RestController
@RequestMapping("/recovery")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGE-SHARE", "CLOUD-VM-IDS"})
public class ImageshareCloudVmIdsController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageshareCloudVmIdsController.class);

    @Autowired
    private ImageShareUtils imageShareUtils;

    @Autowired
    private FeatureToggle featureToggle;

    @Autowired
    private ImageshareService imageshareService;


    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/cloud-images/cloud-vm-ids", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> cloudVmIds(@RequestParam(name = "filter", required = false, defaultValue = "") String filter)
            throws NBDaoException, NBException, URISyntaxException, IOException, JwtException, EntityNotFoundException, InvalidInputException, MsdpxException, NBExpressionVisitException, ImageshareException{
        LOGGER.debug("Imageshare API called: /cloud-images/cloud-vm-ids");
        // The cache clear is a static call made before the feature check, so it runs on every
        // call, even when the feature is off and the request is then rejected.
        ImageShareUtils.clearAllCache();
        // The request is rejected before any request node is built or any service call is made.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. Imageshare API: /cloud-images not supported.");
        }

        // An absent filter arrives as the annotation's default and is passed on unchanged; turning
        // it into request parameters is left to ImageShareUtils.
        JsonNode request = imageShareUtils.makeListCloudVmIdsParams(filter);
        JsonNode response = imageshareService.execute(request, Constants.ScenarioType.LIST_CLOUD_VM_IDS.getValue());
        HttpHeaders httpHeaders = new HttpHeaders();
        if (response != null) {
            LOGGER.debug("ami-ids API response body: " + response.toString());
            // The headers object is empty; it is passed only to satisfy the body-plus-headers
            // constructor.
            return new ResponseEntity(response, httpHeaders, HttpStatus.OK);
        } else {
            // A null service result is not an error here: the client gets 204 with no body and no
            // headers.
            return new ResponseEntity(HttpStatus.NO_CONTENT);
        }
    }
}
