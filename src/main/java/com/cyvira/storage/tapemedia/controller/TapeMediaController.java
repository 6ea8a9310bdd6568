/*
 * Exposes two read-only GET endpoints under /storage/ that return volume pools and media server
 * groups as vendor JSON with status 200. Each handler is guarded by an authorization namespace and
 * a required operation pair. Each one hands straight to TapeMediaService, which does all reading,
 * filtering and error mapping. Both endpoints are marked as versioned from 4.0.
 */
package com.cyvira.storage.tapemedia.controller;

import static com.cyvira.storage.tapemedia.TapeMediaConstants.SERVER_GROUPS_URI;
import static com.cyvira.storage.tapemedia.TapeMediaConstants.STORAGE_MEDIA_URI;
import static com.cyvira.storage.tapemedia.TapeMediaConstants.VOLUME_POOL_URI;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.storage.exception.FilterFormatException;
import com.cyvira.storage.tapemedia.dto.MediaServerGroupDto;
import com.cyvira.storage.tapemedia.dto.VolumePoolDetailsDto;
import com.cyvira.storage.tapemedia.service.TapeMediaService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(STORAGE_MEDIA_URI)
public class TapeMediaController {

    private TapeMediaService service;

    @Autowired
    public TapeMediaController(TapeMediaService service) {
        this.service = service;
    }

    /**
     * The namespace segments are written as literal strings rather than taken from
     * TapeMediaNamespaceConstants, so renaming a constant there does not change this check.
     */
    @AuthorizationNamespace(objectNamespace = {"STORAGE", "TAPE-MEDIA", "VOLUME-POOLS"})
    @RequiresOperation(operation = {"OPERATIONS","VIEW"})
    @GetMapping(value = VOLUME_POOL_URI, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<VolumePoolDetailsDto>> getVolumePools(
            @RequestParam(name = "filter", required = false,
                    defaultValue = "") String filterQuery) throws FilterFormatException, InvalidInputException {

        return new ResponseEntity<>(service.getVolumePools(filterQuery),
                new HttpHeaders(), HttpStatus.OK);
    }

    /**
     * Takes no query parameters; a failure to read the groups surfaces from the service as
     * MediaServiceException.
     */
    @AuthorizationNamespace(objectNamespace = {"STORAGE", "TAPE-MEDIA", "SERVER-GROUPS"})
    @RequiresOperation(operation = {"OPERATIONS","VIEW"})
    @GetMapping(value = SERVER_GROUPS_URI, produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "4.0")
    public ResponseEntity<List<MediaServerGroupDto>> getServerGroups() {

        return new ResponseEntity<>(service.getServerGroups(),
                new HttpHeaders(), HttpStatus.OK);
    }
}
