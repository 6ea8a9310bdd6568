/*
 * Provides two endpoints for cloud image sharing: a GET that lists cloud images with paging,
 * filter and sort, and a POST that imports an image. Both clear the static ImageShareUtils caches,
 * require feature toggle 1 and delegate to ImageshareService by scenario. Listing builds
 * parameters and runs LISTIMAGES. Import first enforces the import job limit, then reads and
 * parses the raw body and lets helpers adjust the parsed node. It then runs RELOAD and only calls
 * IMPORT when the reload status is "ok". Listing answers 200 and import 201 when the service
 * returns JSON; both answer 204 on null.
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
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Implements the NBCS imageshare APIs
 * Imageshare rest APIs: API to list of cloud instance and Import APIs -  GET /recovery/cloud-images
 */

@RestController
@RequestMapping("/recovery")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGE-SHARE", "CLOUD-IMAGES"})
public class ImageshareCloudImagesController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(com.cyvira.recovery.controller.ImageshareCloudImagesController.class);
    // Annotation defaults must be string constants, so the page defaults are "0" strings that
    // Spring converts to Integer 0. What a zero limit or offset means is left to
    // makeListImageParams.
    private static final String DEFAULT_PAGE_LIMIT = "0";
    private static final String DEFAULT_PAGE_OFFSET = "0";


    @Autowired
    private ImageShareUtils imageShareUtils;
    @Autowired
    private FeatureToggle featureToggle;
    @Autowired
    private ImageshareService imageshareService;

    /*
     * API to list cloudimages - GET /recovery/cloud-images
     * params pageSize, pageOffset, filter, sort
     * return response
     */

    @RequiresOperation (operation = {"OPERATIONS", "VIEW"})
    @GetMapping(value = "/cloud-images", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> listCloudImages(
            @RequestParam(name = "page[limit]", required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset,
            @RequestParam(name = "filter", required = false, defaultValue = "") String filter,
            @RequestParam(name = "sort", required = false, defaultValue = "") String sort)
            throws NBDaoException, NBException, URISyntaxException, IOException, JwtException, EntityNotFoundException,
            InvalidInputException, MsdpxException, NBExpressionVisitException, ImageshareException {
        // A non-numeric page[limit] or page[offset] fails Spring's conversion before this method
        // is reached. Filter and sort default to empty strings.
        return listCloudImagesImpl(pageSize, pageOffset, filter, sort);
    }

    /*
     * API to import a Cloud instance - POST /recovery/cloud-images/import
     * params request whose JSON body describes the cloud instance
     * return response
     */

    @RequiresOperation (operation = {"OPERATIONS", "MANAGE",
            "IMAGE-SHARE", "CLOUD-IMAGES", "IMPORT"})
    @PostMapping(value = "/cloud-images/import",
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<JsonNode> importImage(HttpServletRequest request)
            throws NBDaoException, NBException, URISyntaxException, IOException,JwtException ,EntityNotFoundException,
            InvalidInputException, MsdpxException, ImageshareException {
        // The raw HttpServletRequest is taken instead of a bound body, so importImageImpl reads
        // and parses the JSON itself.
        return importImageImpl(request);
    }

    private ResponseEntity<JsonNode> listCloudImagesImpl(Integer pageSize, Integer pageOffset, String filter, String sort)
            throws NBDaoException, NBException, URISyntaxException, IOException,JwtException, EntityNotFoundException,
            InvalidInputException, MsdpxException, NBExpressionVisitException, ImageshareException{
        LOGGER.debug("Imageshare API called: /cloud-images");
        ImageShareUtils.clearAllCache();

        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. Imageshare API: /cloud-images not supported.");
        }

        // All four query values go unchanged into the helper that builds the service request;
        // nothing is checked here.
        JsonNode request = imageShareUtils.makeListImageParams(pageSize, pageOffset, filter, sort);
        JsonNode response = imageshareService.execute(request, Constants.ScenarioType.LISTIMAGES.getValue()) ;
        HttpHeaders httpHeaders = new HttpHeaders();
        ResponseEntity responseEntity = null;
        if (response != null) {
            LOGGER.debug("cloudimages API response body: " + response.toString());
            responseEntity = new ResponseEntity<>(response, httpHeaders, HttpStatus.OK);
        } else {
            responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
        return responseEntity;
    }

    private ResponseEntity<JsonNode> importImageImpl(HttpServletRequest request) throws NBDaoException, NBException, URISyntaxException,
            IOException,JwtException ,EntityNotFoundException, InvalidInputException, MsdpxException, ImageshareException {
        LOGGER.debug("Imageshare API called: /cloud-images/import");
        ImageShareUtils.clearAllCache();

        if (!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. API: /cloud-images/import not supported.");
        }
        // The job limit is checked after the feature toggle and before the body is read. If this
        // check throws, the body is never consumed.
        imageShareUtils.checkImportJobLimit();

        // The \A delimiter makes the whole stream a single token, so next() returns the entire
        // body. An empty body yields "".
        Scanner s = new Scanner(request.getInputStream(), "UTF-8").useDelimiter("\\A");
        String imageshareRequestString = s.hasNext() ? s.next() : "";
        s.close();

        //block which validates that the input string is valid JSON
        boolean valid = false;
        // The parser walks every token. A syntax error surfaces as an IOException subclass, which
        // skips the assignment to true, so valid ends true only when the whole string tokenizes.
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

        // An invalid body is only logged here and processing continues. It is readTree below that
        // throws IOException for malformed JSON.
        if (valid == false) {
            LOGGER.debug("invalid json input");
        }

        JsonNode importResponse = null;

        ObjectMapper mapper = new ObjectMapper();
        // The same parsed node is passed to both helpers and then to both service calls. Any
        // change the helpers make in place is therefore seen by reload and import alike.
        JsonNode imageshareRequest =  mapper.readTree(imageshareRequestString);
        imageShareUtils.checkAndSetDefaultStorageServerName(imageshareRequest, true);
        imageShareUtils.checkAndSetDefaultLsuName(imageshareRequest, true);

        //reload first; import only runs when the reload status is "ok"
        JsonNode reloadResponse = imageshareService.execute(imageshareRequest, Constants.ScenarioType.RELOAD.getValue());
        // A null reload response skips import, leaving importResponse null, which produces 204.
        if (reloadResponse != null) {
            // findValue searches the whole tree and takes the first field named "status" at any
            // depth. For example, {"result":{"status":"ok"}} yields "ok".
            String reloadStatus = reloadResponse.findValue("status").asText();
            if ("ok".equals(reloadStatus)) {
                importResponse = imageshareService.execute(imageshareRequest, Constants.ScenarioType.IMPORT.getValue());
            } else {
                LOGGER.error("Unexpected reload response status: " + reloadStatus);
                // Any status other than exactly "ok" (case-sensitive) aborts with NBException, and
                // IMPORT is never run.
                throw new NBException("Unexpected reload response status: " + reloadStatus);
            }
        }

        HttpHeaders httpHeaders = new HttpHeaders();
        ResponseEntity responseEntity = null;
        if (importResponse!= null) {
            LOGGER.debug("Import API response body: " + importResponse.toString());
            // A successful import is answered with 201 rather than the 200 used by the list
            // endpoint.
            responseEntity = new ResponseEntity<>(importResponse, httpHeaders, HttpStatus.CREATED);
        } else {
            responseEntity = new ResponseEntity<>(HttpStatus.NO_CONTENT);
        }
        return responseEntity;
    }
}
