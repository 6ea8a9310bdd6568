/*
 * Accepts POST /recovery/workloads/{workload}/scenarios/{scenarioType}/cloudrecover to run a cloud
 * recovery through ImageshareService. It clears the ImageShareUtils caches, requires feature
 * toggle 1 and accepts only the vmware workload. It then reads and parses the JSON body and lets
 * helpers adjust the parsed node in place, including adding LSU information. The adjusted node is
 * passed to the service with the scenario name taken straight from the path. A non-null result is
 * answered with 201; a null result gives 204.
 */
package com.cyvira.recovery.controller;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.EntityNotFoundException;
import com.cyvira.common.exception.JwtException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.recovery.exception.ImageshareException;
import com.cyvira.recovery.exception.InvalidInputException;
import com.cyvira.recovery.exception.NBException;
import com.cyvira.recovery.service.ImageshareService;
import com.cyvira.recovery.utils.ImageShareUtils;
import com.cyvira.spws.exception.MsdpxException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Implements the NBCS imageshare APIs
 * Imageshare rest APIs: API to issue POST /recovery/workloads/vmware/scenarios/{scenarioType}/cloudrecover
 */
@RestController
@RequestMapping("/recovery")
public class ImageshareCloudRecoveryController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(com.cyvira.recovery.controller.ImageshareCloudRecoveryController.class);
    @Autowired
    private ImageShareUtils imageShareUtils;
    @Autowired
    private FeatureToggle featureToggle;
    @Autowired
    private ImageshareService imageshareService;

    /**
     * API to Recover- POST /recovery/workloads/vmware/scenarios/{scenarioType}/cloudrecover
     * params workload, scenarioType and request whose JSON body describes the recovery
     * return response
     */

    @PostMapping(value = "/workloads/{workload}/scenarios/{scenarioType}/cloudrecover",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> recover(@PathVariable String workload,
                                            @PathVariable String scenarioType,
                                            HttpServletRequest request)
            throws NBDaoException, NBException, URISyntaxException, IOException,JwtException ,EntityNotFoundException,
            InvalidInputException, MsdpxException, ImageshareException {
        // Both path segments arrive as raw strings. The workload is checked in recoverImpl, but
        // the scenario type is never checked before it reaches the service.
        return recoverImpl(workload, scenarioType, request);
    }
    private ResponseEntity<JsonNode> recoverImpl(String workload, String scenarioType, HttpServletRequest request) throws NBDaoException, NBException, URISyntaxException,
            IOException, JwtException, EntityNotFoundException, InvalidInputException, MsdpxException, ImageshareException {
        // The path values are written into the debug log before any validation.
        LOGGER.debug("Imageshare API called: /recover/" + workload + "/" + scenarioType);
        ImageShareUtils.clearAllCache();

        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. Imageshare API: /cloudrecover not supported.");
        }

        // The comparison ignores case, so "VMware" or "VMWARE" pass. Any other workload throws
        // ImageshareException 4521 with 406 Not Acceptable before the body is read.
        if (!"vmware".equalsIgnoreCase(workload)) {
            throw new ImageshareException(4521, HttpStatus.NOT_ACCEPTABLE);
        }
        JsonNode response = null;

        ObjectMapper mapper = new ObjectMapper();
        // The \A delimiter makes the whole body one token; an empty body yields "".
        Scanner s = new Scanner(request.getInputStream(), "UTF-8").useDelimiter("\\A");
        String imageshareRequestString = s.hasNext() ? s.next() : "";

        //block which validates that the input string is valid JSON
        boolean valid = false;
        // valid becomes true only if every token parses without an IOException, including its
        // JsonParseException subclass.
        JsonParser parser = (new JsonFactory()).createParser(imageshareRequestString);
        try {
            while (parser.nextToken() != null) {
                valid = false;
            }
            valid = true;
        } catch (IOException ioe) {
            LOGGER.error("Errors in the validation of API Request body: " + ioe);
        } finally {
            parser.close();
        }

        // A failed check is only logged. Malformed JSON is actually rejected by the readTree call
        // below, which throws IOException.
        if (valid == false) {
            LOGGER.debug("invalid json input");
        }

        JsonNode imageshareRequest = mapper.readTree(imageshareRequestString);
        // The helpers return nothing, so any change they make lands in place on the parsed node
        // that is later sent to the service.
        imageShareUtils.checkAndSetDefaultStorageServerName(imageshareRequest, true);
        imageShareUtils.checkAndSetDefaultLsuName(imageshareRequest, true);

        //Adding the LSU info to the incoming recover json request
        imageShareUtils.addLsuInfoToRequestNode(imageshareRequest);

        // The path segment is used unchanged as the scenario name, unlike the sibling controllers,
        // which take it from Constants.ScenarioType. For example, .../scenarios/foo/cloudrecover
        // calls execute(node, "foo").
        response = imageshareService.execute(imageshareRequest, scenarioType);

        HttpHeaders httpHeaders = new HttpHeaders();
        ResponseEntity responseEntity = null;
        if (response != null) {
            LOGGER.debug("Response of recover/" + workload + "/" + scenarioType + ": " + response.toString());
            // A successful recovery is answered with 201 Created.
            responseEntity = new ResponseEntity<>(response, httpHeaders,HttpStatus.CREATED);
        } else {
            // A null result from the service yields 204 with no body.
            responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
        return responseEntity;
    }
}
