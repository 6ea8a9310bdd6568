/*
 * Exposes a read-only REST endpoint that lists data classifications. Each request is checked
 * against the MANAGE/DATA-CLASSIFICATIONS namespace for the VIEW operation. Control passes
 * straight to the service, which calls the DAO.
 */
package com.cyvira.config.dataclassifications.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.dataclassifications.dto.DataClassificationDto;
import com.cyvira.config.dataclassifications.service.DataClassificationService;
import com.cyvira.config.dataclassifications.util.DataClassificationConstants;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The objectNamespace strings must match DataClassificationNamespaceConstants, or the operation
 * check runs against a namespace that registration never declared.
 */
@RestController
@AuthorizationNamespace(objectNamespace = { "MANAGE", "DATA-CLASSIFICATIONS" })
@RequestMapping(value = DataClassificationConstants.DATA_CLASSIFICATIONS_RELATIVE_URL)
public class DataClassificationController {
    @Autowired
    private DataClassificationService dataClassificationService;

    /**
     * Get all the data classifications
     *
     * @return List of data classifications
     */
    @RequiresOperation(operation = {"OPERATIONS", "VIEW"})
    @GetMapping(produces = {"application/vnd.cyvira+json"})
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<DataClassificationDto>> getDataClassifications() {

        // The service turns DAO failures into an unchecked DataClassificationServiceException.
        // There is no error branch here, and any failure propagates out of the handler.
        List<DataClassificationDto> dataClassifications = dataClassificationService.getDataClassifications();

        // Whatever list the service returns, including an empty one, is sent with status 200 and
        // no extra headers.
        return new ResponseEntity<>(dataClassifications, new HttpHeaders(), HttpStatus.OK);
    }
}
