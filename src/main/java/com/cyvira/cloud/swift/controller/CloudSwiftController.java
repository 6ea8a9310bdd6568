/*
 * Serves a POST endpoint that takes a Swift credential JSON body, strips literal backslash-n and
 * backslash-r sequences from it, and passes it to SwiftAliasService for the region list. The
 * result goes back as plain text with status 200, and service failures propagate as exceptions
 * instead of a response.
 */
package com.cyvira.cloud.swift.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.swift.service.SwiftAliasService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("cloudSwiftController")
@RequestMapping("storage/cloud/swiftrequest")
@AuthorizationNamespace(objectNamespace = {"STORAGE", "CLOUD"})
public class CloudSwiftController
{
    @Autowired
    private SwiftAliasService swiftAliasService;
    private  static final ILogger LOGGER = LoggerFactory.getLogger(CloudSwiftController.class);

    @RequiresOperation( operation = {"OPERATIONS", "VIEW"} )
    @PostMapping(
            value = "/listswiftregions",
            produces = "text/vnd.cyvira+plain")
    @VersionedResource(from = "2.0")
    @ResponseBody
    public ResponseEntity<String> swiftRegionsList(@RequestBody String swiftRequestBody)
    {
        final String who = "SwiftRegionsList: ";
        String swiftRegionsResponse = null;
        // The literal "\\n" is the two characters backslash and n, not a newline, so only escaped
        // line-break text is removed here, for example a body holding {"auth":\n{...}} becomes
        // {"auth":{...}}; real newline characters are left in place for the JSON parser.
        swiftRequestBody = swiftRequestBody.replace("\\n", "");
        swiftRequestBody = swiftRequestBody.replace("\\r", "");
        swiftRegionsResponse = swiftAliasService.getSwiftRegions(swiftRequestBody);
        LOGGER.debug(who + ": Got the swift regions successfully: " + swiftRegionsResponse);
        // The status is fixed at OK because the service either returns a string or throws, so
        // reaching this line means the lookup succeeded.
        return new ResponseEntity<>(swiftRegionsResponse, new HttpHeaders(), HttpStatus.OK);
    }
}
