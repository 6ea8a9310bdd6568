/*
 * Exposes two POST endpoints under a storage server path, one to list the cloud buckets and one to
 * create a cloud bucket. Each decodes the storage server id from the path and stops with a
 * not-found error if it cannot be decoded. It then copies the decoded server name and type into
 * the request DTO, stamps API version 6.0 and passes the DTO to CloudBucketService.
 */
package com.cyvira.storage.cloudbucket.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.cloud.mgmt.exception.CloudManagementException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.storage.cloudbucket.dto.CloudBucketDto;
import com.cyvira.storage.cloudbucket.service.CloudBucketService;
import com.cyvira.storage.storageserver.dto.StorageServerDto;
import com.cyvira.storage.util.StorageIdHelper;
import com.cyvira.storageclient.exception.EntityNotFoundException;
import com.cyvira.storageclient.exception.InvalidStorageParameterException;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("cloudBucketController")
@RequestMapping("/storage/storage-servers/{storageServerId}")
public class CloudBucketController {

    /**
     * The logger is used only for debug traces of which endpoint was entered.
     */
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudBucketController.class);

    /**
     * The service does the actual bucket work, and both handlers hand it the enriched request
     * body.
     */
    @Autowired
    private CloudBucketService cloudBucketService;

    /**
     * Listing is exposed as a POST to a "requests" resource so that the criteria can travel in a
     * JSON body.
     */
    @PostMapping(value = "/cloud-buckets-requests", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<List<CloudBucketDto>> listCloudBucket(@Valid @RequestBody CloudBucketDto cloudBucket, @PathVariable String storageServerId)
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {
        LOGGER.debug("Calling post cloud bucket list");

        // The path id is an encoded value, and decodeId unpacks it into the server name and type.
        // A null result is treated as an unknown server.
        StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);

        if (sHelper == null) {
            // The not-found error here carries the extra number 7436, while the create endpoint
            // uses the plain form without it.
            throw EntityNotFoundException.throwForIdNotExists(StorageServerDto.class, storageServerId, 7436);
        }
        cloudBucket.setStorageServerName(sHelper.getName());
        cloudBucket.setStorageServerType(sHelper.getsType());
        // Only the list path also stores the raw encoded id on the DTO.
        cloudBucket.setStorageServerId(storageServerId);
        // The version is parsed from a fixed literal, so every request is stamped 6.0 whatever
        // version the caller asked for.
        cloudBucket.setCloudBucketApiVersion(Float.parseFloat("6.0"));
        List<CloudBucketDto> cloudBucketDto = cloudBucketService.listCloudBucket( cloudBucket );
        // The response is built with no extra headers and status 200, and it wraps whatever list
        // the service returned.
        return new ResponseEntity(cloudBucketDto, null, HttpStatus.OK);
    }

    @PostMapping(value = "/cloud-buckets", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    @ResponseBody
    public ResponseEntity<CloudBucketDto> createCloudBucket(@Valid @RequestBody CloudBucketDto cloudBucket, @PathVariable String storageServerId)
            throws EntityNotFoundException, CloudManagementException, InvalidStorageParameterException {
        LOGGER.debug("Calling cloud bucket creation");

        StorageIdHelper sHelper = StorageIdHelper.decodeId(storageServerId);

        if (sHelper == null) {
            throw EntityNotFoundException.throwFor(StorageServerDto.class, storageServerId);
        }
        cloudBucket.setStorageServerName(sHelper.getName());
        cloudBucket.setStorageServerType(sHelper.getsType());
        // Unlike the list endpoint, this one does not set storageServerId on the DTO before
        // calling the service.
        cloudBucket.setCloudBucketApiVersion(Float.parseFloat("6.0"));
        CloudBucketDto cloudBucketDto = cloudBucketService.createCloudBucket( cloudBucket );
        // A successful creation answers 201 Created with the DTO that the service returned.
        return new ResponseEntity(cloudBucketDto, null, HttpStatus.CREATED);
    }

}
