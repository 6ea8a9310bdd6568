/*
 * Serves a read-only GET endpoint that lists AMI ids for cloud image sharing. Each call clears the
 * static ImageShareUtils caches and rejects the request if feature toggle 1 is off. It then builds
 * service parameters from the optional filter and runs them through ImageshareService under the
 * LISTAMIS scenario. A non-null service result is returned as 200 with that JSON body; a null
 * result gives 204 with no body. Callers need the VIEW operation in the MANAGE/IMAGE-SHARE/AMI-IDS
 * authorization namespace.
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
 * Implements the NBCS imageshare APIs
 * Imageshare rest APIs: API to list AMI Ids of the cloud instance - GET /recovery/cloud-images/ami-ids
 */

@RestController
@RequestMapping("/recovery")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGE-SHARE", "AMI-IDS"})
public class ImageshareAmiIdController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(com.cyvira.recovery.controller.ImageshareAmiIdController.class);
    @Autowired
    private ImageShareUtils imageShareUtils;
    @Autowired
    private FeatureToggle featureToggle;
    @Autowired
    private ImageshareService imageshareService;

    // The filter parameter defaults to an empty string, so amiIdsImpl never receives null for it.
    // All work is delegated to the private implementation.
    @RequiresOperation (operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/cloud-images/ami-ids", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> amiIds(
            @RequestParam(name = "filter", required = false, defaultValue = "") String filter)
            throws NBDaoException, NBException, URISyntaxException, IOException, JwtException, EntityNotFoundException, InvalidInputException,
            MsdpxException, NBExpressionVisitException, ImageshareException {
        return amiIdsImpl(filter);
    }

    private ResponseEntity<JsonNode> amiIdsImpl(
            String filter)
            throws NBDaoException, NBException, URISyntaxException, IOException, JwtException, EntityNotFoundException, InvalidInputException,
            MsdpxException, NBExpressionVisitException, ImageshareException{
        LOGGER.debug("Imageshare API called: /cloud-images/ami-ids");
        // The cache clear runs before the feature check, so even a rejected request empties the
        // caches held statically by ImageShareUtils.
        ImageShareUtils.clearAllCache();

        // UnsupportedOperationException is unchecked and not in the declared throws list, so it
        // propagates out of both methods as is.
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. Imageshare API: /cloud-images not supported.");
        }

        // The raw filter string goes straight to the helper, which turns it into the JSON request
        // the service expects. An empty filter is passed through as "".
        JsonNode request = imageShareUtils.makeListAMIParams(filter);
        // The scenario value selects which operation the service runs. Any checked exception it
        // throws propagates unchanged to the caller of amiIds.
        JsonNode response = imageshareService.execute(request, Constants.ScenarioType.LISTAMIS.getValue());
        // No headers are added; the empty HttpHeaders only satisfies the three-argument
        // ResponseEntity constructor.
        HttpHeaders httpHeaders = new HttpHeaders();
        ResponseEntity responseEntity = null;
        // A null from the service is the only way to get 204 instead of 200 here.
        if (response != null) {
            LOGGER.debug("ami-ids API response body: " + response.toString());
            responseEntity = new ResponseEntity<>(response, httpHeaders, HttpStatus.OK);
        } else {
            responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
        return responseEntity;
    }
}
