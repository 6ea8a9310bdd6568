/*
 * Serves three versioned GET endpoints that list cloud recovery targets for one backup copy, one
 * page at a time. The handlers differ only in the recovery context they pass (original asset,
 * files and folders, or disk restore) and in how they build and check the page request. Each one
 * validates the backup id, asks SnapshotService for one page of targets, stores the total element
 * count on the page request, and wraps the page and request in a PageWrapper returned with status
 * 200. Paging comes from page[limit] and page[offset], which default to 10 and 0, and the filter
 * string, which defaults to empty.
 */
package com.cyvira.catalog.snapshotmgmt.controller;

import com.github.jasminb.jsonapi.JSONAPIDocument;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.catalog.images.util.ParameterValidationUtils;
import com.cyvira.catalog.snapshotmgmt.dto.RecoveryTargetData;
import com.cyvira.catalog.snapshotmgmt.service.SnapshotService;
import com.cyvira.catalog.snapshotmgmt.util.Constants;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.nbpagination.LimitOffsetPageRequest;
import com.cyvira.nbpagination.PageWrapper;
import com.cyvira.nbpagination.PaginationConstants;
import com.cyvira.nbserialize.resource.PaginationUtils;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for cloud recovery targets
 */
@RestController
@RequestMapping(value = "/catalog")
public class CloudController {
    private static final ILogger LOGGER = LoggerFactory.getLogger(CloudController.class);
    /**
     * Injected service that performs the target lookup for all three endpoints.
     */
    @Autowired
    private SnapshotService snapshotService;
    @Autowired
    private ParameterValidationUtils parameterValidationUtils;

    /**
     * Used only by the disk-restore endpoint to check limit and offset.
     */
    @Autowired
    private PaginationUtils paginationUtils;

    /**
     * Available from API version 3.0, and passes the ORIGINAL_ASSET recovery context to the
     * service.
     */
    @GetMapping(value = "/images/{backupId}/copies/{copy}/cloud-recovery-targets", produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "3.0"
    )
    public ResponseEntity<JSONAPIDocument<List<RecoveryTargetData>>> getRecoveryTargets(
            @PathVariable String backupId, @PathVariable String copy,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery
    ) throws InvalidInputException, NBException, MalformedURLException,
            NotInRepositoryException, URISyntaxException {
        // Method-name prefix added to each debug message.
        final String who = ":getRecoveryTargets() -";

        String recoveryContext = Constants.RecoveryContext.ORIGINAL_ASSET.getValue();
        // Checking the debug level first skips building these concatenated strings when debug
        // logging is off.
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getRecoveryTargets() -API called");
            LOGGER.debug(who + "page size " + pageSize);
            LOGGER.debug(who + "page offset " + pageOffset);
            LOGGER.debug(who + "recoveryContext: " + recoveryContext);
        }
        // The limit and offset are passed through unchanged here; no range check is made on them
        // in this handler.
        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
        LOGGER.debug(":getRecoveryTargets() -Recovery targets: /images/{backupId}/copies/{copy}/cloud-recovery-targets");
        // The backup id is checked before the service call, so an invalid id fails before any
        // lookup is made.
        parameterValidationUtils.validateBackupId(backupId);
        Page<RecoveryTargetData> recoveryDataPage = snapshotService.getCloudRecoveryTargets(backupId, copy, recoveryContext, pageRequest, filterQuery);
        // The total count has to be set before PageWrapper.of, because the request object is
        // passed to the wrapper along with the page.
        pageRequest.setTotalCount(recoveryDataPage.getTotalElements());
        PageWrapper<RecoveryTargetData> resultPage = PageWrapper.of(recoveryDataPage, pageRequest, null);
        // The raw ResponseEntity constructor puts the PageWrapper in the body under the declared
        // JSONAPIDocument return type.
        return new ResponseEntity(resultPage, HttpStatus.OK);

    }

    /**
     * Available from API version 4.0, and follows the same steps as getRecoveryTargets with the
     * FILES_FOLDERS recovery context.
     */
    @GetMapping(value = "/images/{backupId}/copies/{copy}/cloud-recovery-targets-files-folders", produces = "application/vnd.cyvira+json"
    )
    @VersionedResource(
            from = "4.0"
    )
    public ResponseEntity<JSONAPIDocument<List<RecoveryTargetData>>> getRecoveryTargetsForFileFolders(
            @PathVariable String backupId, @PathVariable String copy,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery
    ) throws InvalidInputException, NBException, MalformedURLException,
            NotInRepositoryException, URISyntaxException {
        final String who = ":getRecoveryTargetsForFileFolders() -";

        String recoveryContext = Constants.RecoveryContext.FILES_FOLDERS.getValue();
        LOGGER.debug(":getRecoveryTargetsForFileFolders() -API called");
        LOGGER.debug(who + "page size " + pageSize);
        LOGGER.debug(who + "page offset " + pageOffset);
        LOGGER.debug(who + "recoveryContext: " + recoveryContext);

        LimitOffsetPageRequest pageRequest = new LimitOffsetPageRequest(pageSize, pageOffset);
        LOGGER.debug(":getRecoveryTargetsForFileFolders() -Recovery targets: /images/{backupId}/copies/{copy}/cloud-recovery-targets-files-folders");
        parameterValidationUtils.validateBackupId(backupId);
        Page<RecoveryTargetData> recoveryDataPage = snapshotService.getCloudRecoveryTargets(backupId, copy, recoveryContext, pageRequest, filterQuery);
        pageRequest.setTotalCount(recoveryDataPage.getTotalElements());
        PageWrapper<RecoveryTargetData> resultPage = PageWrapper.of(recoveryDataPage, pageRequest, null);
        return new ResponseEntity(resultPage, HttpStatus.OK);

    }

    /**
     * Recovery targets API for disk restore flow
     *
     * @param backupId:             backup id
     * @param copy:                 copy number
     * @return ResponseEntity with PageWrapper<RecoveryTargetData>
     * @throws InvalidInputException
     * @throws NBException
     * @throws NotInRepositoryException
     */
    @GetMapping(value = "/images/{backupId}/copies/{copy}/cloud-recovery-targets-disk-restore", produces = "application/vnd.cyvira+json")
    @VersionedResource(
            from = "4.0"
    )
    public ResponseEntity<JSONAPIDocument<List<RecoveryTargetData>>> getMaxRecoveryTargetsVolumeRestore(
            @PathVariable String backupId, @PathVariable String copy,
            @RequestParam(name = "page[limit]", required = false, defaultValue = "10") Integer pageSize,
            @RequestParam(name = "page[offset]", required = false, defaultValue = "0") Integer pageOffset,
            @RequestParam(name = "filter", required = false, defaultValue = "") String filterQuery
    ) throws InvalidInputException, NBException, MalformedURLException, NotInRepositoryException, URISyntaxException {
        // Disk-restore variant from API version 4.0, using the DISK_RESTORE context; unlike the
        // other two handlers, it builds the request with makeValid and checks the limit and
        // offset.
        final String who = ":getMaxRecoveryTargetsVolumeRestore() -";

        String recoveryContext = Constants.RecoveryContext.DISK_RESTORE.getValue();
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(":getMaxRecoveryTargetsVolumeRestore() -API called");
            LOGGER.debug(who + "page size " + pageSize);
            LOGGER.debug(who + "page offset " + pageOffset);
            LOGGER.debug(who + "recoveryContext: " + recoveryContext);
            LOGGER.debug(":getMaxRecoveryTargetsVolumeRestore() -Recovery targets: /images/{backupId}/copies/{copy}/cloud-recovery-targets-disk-restore");
        }

        // makeValid is used here, while the other two handlers call the LimitOffsetPageRequest
        // constructor directly.
        LimitOffsetPageRequest pageRequest = LimitOffsetPageRequest.makeValid(pageSize, pageOffset);
        parameterValidationUtils.validateBackupId(backupId);
        Page<RecoveryTargetData> recoveryDataPage = snapshotService.getCloudRecoveryTargets(backupId, copy, recoveryContext, pageRequest, filterQuery);
        // These checks run after the service call because the offset check needs the total element
        // count; so a limit above NB_MAX_PAGE_SIZE or an offset beyond the total is only rejected
        // once the lookup has finished.
        paginationUtils.validateLimitValue(pageSize, PaginationConstants.NB_MAX_PAGE_SIZE);
        paginationUtils.validateOffsetValue(pageOffset, recoveryDataPage.getTotalElements());
        pageRequest.setTotalCount(recoveryDataPage.getTotalElements());
        var resultPageWrpr = PageWrapper.of(recoveryDataPage, pageRequest, null);
        return new ResponseEntity(resultPageWrpr, HttpStatus.OK);
    }

}
