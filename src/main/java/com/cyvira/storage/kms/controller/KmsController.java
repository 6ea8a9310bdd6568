/*
 * Serves GET /storage/key-management-services by delegating to KmsService and returning its list
 * of entries.
 */
package com.cyvira.storage.kms.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.kms.dto.KmsDto;
import com.cyvira.storage.kms.service.KmsService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * This is a rest controller class for all the Kms APIs.
 */
@RestController
@RequestMapping("/storage/key-management-services")
public class KmsController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(KmsController.class);

    @Autowired
    private KmsService kmsService;

    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "3.0")
    @ResponseBody
    public ResponseEntity<List<KmsDto>> getKms() {
        LOGGER.debug("Getting kms details");
        // Authorization is checked inside the service. When it fails, the service throws before
        // this line returns, so no response is built here.
        List<KmsDto> kmsList = kmsService.getKms();

        // Whenever this line is reached the status is 200, with an empty header set.
        return new ResponseEntity<List<KmsDto>>(kmsList, new HttpHeaders(), HttpStatus.OK);
    }
}
