/*
 * Accepts a batch of object–operation pairs as JSON and returns the same DTO type, filled in with
 * access results by AccessCheckService. The body is bean-validated before the handler runs, and a
 * successful answer carries status 201.
 */
package com.cyvira.accesscontrol.controller;

import com.cyvira.accesscontrol.service.AccessCheckService;
import com.cyvira.accesscontrolclient.dto.AccessCheckDataDto;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("accessControlAccessCheckController")
@RequestMapping("/access-control/check-access")
public class AccessCheckController {

    private static final ILogger LOGGER = LoggerFactory.getLogger(AccessCheckController.class);

    @Autowired
    private AccessCheckService defaultAccessCheckService;

    @PostMapping(consumes = {"application/json", "application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<AccessCheckDataDto> checkAccess(
            @Valid @RequestBody AccessCheckDataDto accessCheckDataDto) {

        LOGGER.info("Check access for object operation pairs.");

        AccessCheckDataDto accessCheckedData = defaultAccessCheckService.checkAccess(accessCheckDataDto);

        // Returns 201 Created with the service's DTO and no Location header.
        return new ResponseEntity<>(accessCheckedData, new HttpHeaders(), HttpStatus.CREATED);
    }

}
