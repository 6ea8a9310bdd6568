/*
 * Answers GET /recovery/check-dr-in-cloud with whether disaster-recovery data is present in the
 * cloud. After clearing the ImageShareUtils caches and requiring feature toggle 1, it consults
 * ImageshareService only when image sharing is configured on the spws port. Otherwise it returns a
 * generated drInCloud=false answer without calling the service. Three specific ImageshareException
 * codes from the service are also turned into that false answer, and any other error propagates. A
 * non-null result is sent as 200; a null result gives 204.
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
 * Imageshare rest APIs: API Check DR in cloud - GET /recovery/check-dr-in-cloud
 */
@RestController
@RequestMapping("/recovery")
public class ImageshareCloudDrController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageshareCloudDrController.class);
    @Autowired
    private ImageShareUtils imageShareUtils;
    @Autowired
    private FeatureToggle featureToggle;
    @Autowired
    private ImageshareService imageshareService;


    /**
     * API to check Cloud DR- GET /recovery/check-dr-in-cloud
     * params filter
     * return response
     */

    @GetMapping(value = "/check-dr-in-cloud", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> checkDrInCloud(@RequestParam(name = "filter", required = false, defaultValue = "") String filter)
            throws NBDaoException, NBException, URISyntaxException, IOException, JwtException, EntityNotFoundException,
            InvalidInputException, MsdpxException, NBExpressionVisitException, ImageshareException {
        // The filter defaults to an empty string. Unlike the other image-share controllers, no
        // RequiresOperation annotation is placed on this endpoint.
        return checkDrInCloudImpl(filter);
    }
    private ResponseEntity<JsonNode> checkDrInCloudImpl(String filter) throws NBDaoException, NBException,
            URISyntaxException, IOException, JwtException, EntityNotFoundException, InvalidInputException, MsdpxException,
            NBExpressionVisitException, ImageshareException {
        LOGGER.debug("Imageshare API called: /check-dr-in-cloud");
        // The caches are cleared before the toggle check, so they are emptied even when the
        // feature is off.
        ImageShareUtils.clearAllCache();
        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. Imageshare API: /check-dr-in-cloud not supported.");
        }

        JsonNode spwsResponse = null;
        JsonNode response = null;
        // This port check decides whether any remote call happens at all. When it is false, the
        // filter is never used.
        if (imageShareUtils.isImagesharingSpwsPort()) {
            /*
             *If Imagesharing is configured on the spws port, send the request to
             *NBCS imagesharing service.
             *spwsResponse - the response that NBCS is expected to return
             */
            try {
                JsonNode request = imageShareUtils.makeDrInCloudParams(filter);
                spwsResponse = imageshareService.execute(request, Constants.ScenarioType.CHECK_DR_IN_CLOUD.getValue());
            } catch (ImageshareException imageshareException) {
                // Only the error code decides the outcome. For example, an exception with code
                // 4517 becomes a 200 response carrying drInCloud=false, while any other code
                // leaves the catch through the rethrow.
                int errorCode = imageshareException.getErrorCode();
                if ((4515 == errorCode)
                        || (4517 == errorCode)
                        || (4514 == errorCode)) {
                    LOGGER.info("Treating ImageshareException error code " + Integer.toString(errorCode) + " as drInCloud(false).");
                    // Replacing the exception with a normal false answer means these three codes
                    // never reach the caller as errors.
                    spwsResponse = imageShareUtils.generateDrInCloudResponse(false); //drInCloud = false
                } else {
                    // The original exception object is rethrown, so its code and status reach the
                    // caller unchanged.
                    throw imageshareException;
                }
            }
            response = spwsResponse;
        } else {
            // Without spws-port configuration the answer is always the generated false response,
            // whatever the filter says.
            response = imageShareUtils.generateDrInCloudResponse(false);
        }
        HttpHeaders httpHeaders = new HttpHeaders();
        ResponseEntity responseEntity = null;
        // The result can only be null if the service returned null or the generator returned null;
        // either case yields 204.
        if (response != null) {
            LOGGER.debug("check-dr-in-cloud API response body: " + response.toString());
            responseEntity = new ResponseEntity<>(response, httpHeaders, HttpStatus.OK);
        } else {
            responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }

        return responseEntity;
    }
}
