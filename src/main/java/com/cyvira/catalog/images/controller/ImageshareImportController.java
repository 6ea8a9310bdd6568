/*
 * Forwards cloud image import requests to the backend recovery import API through an internal API
 * call and passes the backend's answer back to the caller. The handler first checks a feature
 * toggle, then reads the raw request body into a string. It tokenizes that string with Jackson,
 * but the outcome only decides whether a debug line is logged. It then posts the same string with
 * a fixed version-6.0 Content-Type and a token read from a system property. The response keeps the
 * backend's status code, with the success body on 201 and the error response otherwise.
 */
package com.cyvira.catalog.images.controller;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Scanner;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class is a controller class that handles cloud image import requests
 * for image sharing.
 * 
 */
@RestController
@RequestMapping(value = "/catalog/cloud-images")
@AuthorizationNamespace(objectNamespace = {"MANAGE", "IMAGE-SHARE", "CLOUD-IMAGES"})
public class ImageshareImportController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(ImageshareImportController.class);
    
    // Created once with the controller and shared by every request it handles.
    private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();

    @Autowired
    private FeatureToggle featureToggle;

    /**
     * Imports cloud image
     * @param request
     * @return ResponseEntity<String>
     * @throws URISyntaxException
     * @throws IOException
     * @throws InvalidInputException 
     */
    @RequiresOperation(operation = {"OPERATIONS" , "MANAGE" , "IMAGE-SHARE", "CLOUD-IMAGES", "IMPORT"})
    @PostMapping(value = "/import", 
            consumes = "application/vnd.cyvira+json",
            produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "1.0")
    public ResponseEntity<String> importImage(final HttpServletRequest request) throws URISyntaxException, IOException, InvalidInputException {
        LOGGER.debug("Imageshare API called: /cloud-images/import");

        // The toggle is checked before the body is read, so when it is off the request fails with
        // UnsupportedOperationException and no backend call is made.
        if(!featureToggle.isFeatureEnabled(1)) {
            throw new UnsupportedOperationException("Feature disabled. API: /cloud-images/import not supported.");
        }
        
        // forward request to the backend recovery API
        String importUri = "/cyvira/recovery/cloud-images/import";
        String importRequestString = null;

        // The "\\A" delimiter matches only at the start of input, so next() returns the entire
        // stream as one token; an empty body leaves hasNext() false and yields "".
        Scanner s = new Scanner(request.getInputStream(), "UTF-8").useDelimiter("\\A");
        importRequestString = s.hasNext() ? s.next() : "";
        s.close();

        // Basic json validation; invalid input is only logged.
        boolean valid = false;
        JsonParser parser = new JsonFactory().createParser(importRequestString);

        try {
            try {
                // The loop consumes every token. valid becomes true only if the end is reached
                // without a parse error, and a parse error is caught and logged instead.
                while (parser.nextToken() != null) {
                    valid = false;
                 }
                valid = true;  
            } catch (IOException ioe) {
                LOGGER.error("Errors in the validation of API Request body: " + ioe); 
            }
        } finally {
            // Closing in finally releases the parser whether tokenizing finished or failed.
            parser.close();
        }

        // An invalid body is only noted in the debug log; it is still forwarded to the backend
        // unchanged.
        if (!valid) {
            LOGGER.debug("invalid json input");
        }

        IntraApiCall intraApiCall = null;
        HttpMethod httpMethod = HttpMethod.POST;
        String response = "";
        // Starts at 500 so that, if creating the call throws before any code is read, the caller
        // gets 500 with an empty body.
        int intraApiResponseCode = HttpStatus.INTERNAL_SERVER_ERROR.value();

        // the backend import API is called with version 6.0
        String headerContentTypeValue = "application/vnd.cyvira+json;version=6.0";
        
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Accept", "");
        // The Content-Type pins the backend call to version 6.0 whatever version the caller used,
        // and Accept is sent as an empty string.
        headers.put("Content-Type", headerContentTypeValue);

        try {
            intraApiCall = intraApiCallFactory.createIntraApiCall(importUri, 
                    httpMethod, 
                    System.getProperty("IntraWebappJwt"), 
                    importRequestString,
                    headers);
            intraApiResponseCode = intraApiCall.getResponseCode();
            // Only 201 Created counts as success; for example, a backend 400 sends the backend's
            // error response text back with status 400.
            if (intraApiResponseCode == HttpStatus.CREATED.value()) {
                response = intraApiCall.getResponseBody();
            } else {
                response = intraApiCall.getErrorResponse();
            }
        } catch (Exception e) {
            // On an exception the status stays at the last value assigned, so a failure after the
            // code was read keeps that code with whatever body was set by then.
            LOGGER.error("Failed to import cloud-images");
            LOGGER.error("Intra API Call Return code: " + intraApiResponseCode);
            LOGGER.error("Intra API Call Response body: " + response);
        }
        // HttpStatus.valueOf throws IllegalArgumentException for a numeric code that has no
        // matching enum constant.
        return new ResponseEntity(response, new HttpHeaders(), HttpStatus.valueOf(intraApiResponseCode));
    }
}
