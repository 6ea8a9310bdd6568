/*
 * Serves GET /licensing/smart-meter/connectivity and returns the DTO built by
 * SmartMeterConnectivityService. The caller needs the view operation within the manage-licensing
 * namespace. The endpoint is versioned from 2.0 and produces only the vendor JSON media type.
 */
package com.cyvira.licensing.smartmeter.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.licensing.smartmeter.dto.SmartMeterConnectivityDto;
import com.cyvira.licensing.smartmeter.service.SmartMeterConnectivityService;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Provides apis for smart meter connectivity
 */
@AuthorizationNamespace(objectNamespace = { "MANAGE", "LICENSING" })
@RestController
@RequestMapping("/licensing")
public class SmartMeterConnectivityController {

    @Autowired
    private SmartMeterConnectivityService smartMeterConnectivityService;

    /**
     * GET for smart meter connectivity
     *
     * @return nb usage status response
     */
    @RequiresOperation(operation = { "OPERATIONS", "VIEW" })
    @GetMapping(path = "/smart-meter/connectivity", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<SmartMeterConnectivityDto> getSmartMeterConnectivity() {
        // The service result becomes the response body as it is, with no null check or
        // transformation here.
        SmartMeterConnectivityDto smartMeterConnectivityDto = smartMeterConnectivityService.getSmartMeterConnectivityDto();
        // The status is always 200; this handler declares no checked exception, so any failure has
        // to reach Spring unchecked.
        return new ResponseEntity<>(smartMeterConnectivityDto, new HttpHeaders(), HttpStatus.OK);
    }

}
