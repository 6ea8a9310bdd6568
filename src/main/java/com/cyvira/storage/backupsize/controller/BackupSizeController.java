/*
 * Exposes GET and POST endpoints under /storage/backup-sizes for reading and saving backup size
 * data, guarded by the MANAGE/LICENSING/STORAGE authorization namespace and per-method operations.
 * GET checks a feature toggle, turns the paging parameters into a page request sorted by master
 * server name, and passes it with the filter to BackupSizeService. POST passes the posted list
 * straight to the same service. Both endpoints use the versioned cyvira JSON media type from
 * version 2.0.
 */
package com.cyvira.storage.backupsize.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbserialize.exception.InvalidParameterException;
import com.cyvira.nbserialize.resource.NBJSONCollectionDocumentWrapper;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.storage.accesscontrol.StorageNamespaceConstants;
import com.cyvira.storage.backupsize.dto.BackupSizeDTO;
import com.cyvira.storage.backupsize.service.BackupSizeService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Sort;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/storage/backup-sizes")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "LICENSING", StorageNamespaceConstants.BASE })
public class BackupSizeController {

    // These are the defaults when page[limit] or page[offset] is absent: ten items starting at
    // offset zero.
    private static final String PAGE_LIMIT_STR = "10";
    private static final String PAGE_OFFSET_STR = "0";
    // Results are always sorted ascending by this field, so pages come back in master server name
    // order.
    private static final String SORT_BY_FIELD = "masterServerName";

    @Autowired
    private BackupSizeService backupSizeService;

    @Autowired
    private FeatureToggle featureToggle;

    private static final ILogger LOGGER = LoggerFactory.getLogger(BackupSizeController.class);

    @GetMapping(produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @RequiresOperation(operation = { StorageNamespaceConstants.OPERATIONS, StorageNamespaceConstants.VIEW })
    public ResponseEntity<NBJSONCollectionDocumentWrapper<List<BackupSizeDTO>>> getBackupSizeData(@RequestParam(required = false) String filter,
            @RequestParam(name = "page[limit]", defaultValue = PAGE_LIMIT_STR) int pageLimit,
            @RequestParam(name = "page[offset]", defaultValue = PAGE_OFFSET_STR) int pageOffset) throws InvalidParameterException {

        LOGGER.info("Get backup size data called with filter: "+  filter);
        // feature id 1 gates the backup size API
        if(!featureToggle.isFeatureEnabled(1)){
            // A disabled feature surfaces as UnsupportedOperationException before any paging
            // parameter is checked or the service is called.
            throw new UnsupportedOperationException("Feature disabled. GET Backup Size API not supported.");
        }
        LimitOffsetPageRequest pageRequest;
        try {
            pageRequest = new LimitOffsetPageRequest(pageLimit, pageOffset, Sort.by(Sort.Order.asc(SORT_BY_FIELD)));
            LOGGER.debug("Page request: " + pageRequest.toString());
        } catch (IllegalArgumentException e) {
            // If the page request constructor rejects the limit or offset with
            // IllegalArgumentException, that is rethrown as InvalidParameterException carrying the
            // same localized text. Bad paging input is therefore reported as a parameter error,
            // not a server failure.
            throw new InvalidParameterException(new LocalizedMessage(e.getLocalizedMessage()));
        }
        NBJSONCollectionDocumentWrapper<List<BackupSizeDTO>> backupSizeDTOList = 
                backupSizeService.getBackupSizeData(filter, pageRequest);
        // The service result is returned unchanged, with status 200 and empty headers.
        return new ResponseEntity<>(backupSizeDTOList, new HttpHeaders(), HttpStatus.OK);
    }

    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    @RequiresOperation(operation = { StorageNamespaceConstants.OPERATIONS, "UPDATE" })
    public ResponseEntity<Void> saveBackupSizeData(@RequestBody List<BackupSizeDTO> backupSizeData)  throws InvalidParameterException {
        // This log line reads the first element, so an empty body throws IndexOutOfBoundsException
        // before anything is saved. Only the first entry's master server name is logged, even when
        // several entries are posted.
        LOGGER.info("Save backup size data called for master server: "+  backupSizeData.get(0).getMasterServerName());
        backupSizeService.saveBackupSizeData(backupSizeData);
        // Responds 201 with no body, so the saved data is not echoed back to the caller.
        return new ResponseEntity<>(new HttpHeaders(), HttpStatus.CREATED);
    }
}
