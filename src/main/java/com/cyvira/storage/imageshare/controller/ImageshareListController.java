/*
 * Exposes a GET endpoint under /storage/shared-images that forwards paging, filter and sort
 * parameters to the /cyvira/recovery/cloud-images API through an internal API call. It then relays
 * that call's body and status code back to the client. Authorization is declared by annotations,
 * and the request is rejected up front when feature toggle 1 is off. The method builds the backend
 * URI, sets a versioned Accept header, makes the call and picks the success or error body by
 * status. If the call throws, the failure is logged and the status and body reached so far are
 * returned instead of an exception.
 */
package com.cyvira.storage.imageshare.controller;

import static com.cyvira.storage.imageshare.util.Constants.DEFAULT_PAGE_LIMIT;
import static com.cyvira.storage.imageshare.util.Constants.DEFAULT_PAGE_OFFSET;
import static com.cyvira.storage.imageshare.util.Constants.FILTER;
import static com.cyvira.storage.imageshare.util.Constants.PAGE_LIMIT;
import static com.cyvira.storage.imageshare.util.Constants.PAGE_OFFSET;
import static com.cyvira.storage.imageshare.util.Constants.SORT;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.storage.imageshare.util.Constants;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;

import org.apache.http.client.utils.URIBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*****************************************************************************************
 * The controller class for managing retrieval of the imageshare resource.
 * This controller calls the imageshare service cloud images to enable us get the
 * information of target sharable images from source.
 ****************************************************************************************/
@RestController
@RequestMapping(Constants.STORAGE_SHARED_IMAGE_URI)
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGE-SHARE", "CLOUD-IMAGES"})
public class ImageshareListController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageshareListController.class);

    // Created directly rather than injected, so each controller instance holds its own factory,
    // and every request builds a new call through it.
    private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
    
	// Injected by Spring and checked at the start of every request.
	@Autowired
    private FeatureToggle featureToggle;

    /**
     * Returns shared images in JSON
     * Authentication and permission checks are enforced
     *
     * @return Message in JSON
     * @throws URISyntaxException
     * @throws IOException
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> listimages(
            @RequestParam(name = PAGE_LIMIT, required = false, defaultValue = DEFAULT_PAGE_LIMIT) Integer pageSize,
            @RequestParam(name = PAGE_OFFSET, required = false, defaultValue = DEFAULT_PAGE_OFFSET) Integer pageOffset,
            @RequestParam(name = FILTER, required = false, defaultValue = "") String filter,
            @RequestParam(name = SORT, required = false, defaultValue = "") String sort
    ) throws URISyntaxException, IOException, InvalidInputException {
    	LOGGER.debug("Imageshare API called: /shared-images");

    	// The API is only available when the image share feature is enabled.
    	if (!featureToggle.isFeatureEnabled(1)) {
            // Thrown before the URI is built, so nothing is forwarded to the backend while the
            // feature is off.
            throw new UnsupportedOperationException("Feature disabled. Imageshare API: /shared-images not supported.");
        }
        
        URIBuilder uriBuilder = new URIBuilder("/cyvira/recovery/cloud-images");
        // Every parameter is forwarded even when empty. A request with no query string sends
        // page[limit]=0, page[offset]=0, filter= and sort=, with URIBuilder encoding the names.
        // pageSize and pageOffset cannot be null here because each has a default.
        uriBuilder.addParameter(PAGE_LIMIT, pageSize.toString());
        uriBuilder.addParameter(PAGE_OFFSET, pageOffset.toString());
        uriBuilder.addParameter(FILTER, filter);
        uriBuilder.addParameter(SORT, sort);
        String urlPath = uriBuilder.toString();
        IntraApiCall intraApiCall = null;

        HttpMethod httpMethod = HttpMethod.GET;
        String response = "";
        // Starts at 500 so that, if creating the call throws before a status is read, the client
        // gets 500 with an empty body.
        int intraApiResponseCode = HttpStatus.INTERNAL_SERVER_ERROR.value();

        // The backend cloud-images API is called at version 6.0.
        String headerAcceptValue = "application/vnd.cyvira+json;version=6.0";
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put(HttpHeaders.ACCEPT, headerAcceptValue.toString());

        try {
            // The credential argument is the value of the IntraWebappJwt system property, read
            // again on each request.
            intraApiCall = intraApiCallFactory.createIntraApiCall(urlPath, httpMethod, System.getProperty("IntraWebappJwt"), headers);
            intraApiResponseCode = intraApiCall.getResponseCode();

            // Only a status of exactly 200 uses the normal body. Any other status, including other
            // 2xx codes, takes the error body.
            if (intraApiResponseCode == HttpStatus.OK.value()) {
                response = intraApiCall.getResponseBody();
            }
            else {
                response = intraApiCall.getErrorResponse();
            }
        } catch (Exception e) {
            // The exception itself is neither logged nor rethrown; only the status and body
            // captured before the failure are logged.
            LOGGER.error("Failed to get shared-images");
            LOGGER.error("Intra API Call Return code: " + intraApiResponseCode);
            LOGGER.error("Intra API Call Response body: " + response);
        }

        // Mirrors the backend status, so a backend 404 reaches the client as 404 with the
        // backend's error body.
        return new ResponseEntity<>(response, new HttpHeaders(), HttpStatus.valueOf(intraApiResponseCode));
    }
}
