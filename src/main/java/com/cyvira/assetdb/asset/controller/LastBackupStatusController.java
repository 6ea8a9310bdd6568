/*
 * Exposes one POST endpoint that stores last backup statuses for assets. Callers need the
 * ADD_LAST_BACKUP_STATUS operation under the ASSETS namespace, which is the operation that
 * AssetAccessControlConfiguration registers. The payload is checked by bean validation, the
 * statuses are passed to AssetDBService, and the per-entry results decide the HTTP status.
 */
package com.cyvira.assetdb.asset.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.assetdb.asset.accesscontrol.AssetNamespaceConstants;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusListDto;
import com.cyvira.assetdbclient.asset.dto.AssetLastBackupStatusResponse;
import com.cyvira.assetdbclient.asset.service.AssetDBService;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@AuthorizationNamespace(objectNamespace="ASSETS")
@RestController("lastBackupStatusController")
@RequestMapping("/asset-lastbackupstatuses")
public class LastBackupStatusController {
    @Autowired
    private AssetDBService assetDBServiceImpl;

    private static final ILogger LOGGER = LoggerFactory.getLogger(LastBackupStatusController.class);

    /**
     * This path must match the Namespace in AssetNamespaceConstants element by element; if it does
     * not, the checked operation differs from the one that is registered and granted.
     */
    @RequiresOperation(operation = { "OPERATIONS",
            "ASSETS", AssetNamespaceConstants.ADD_LAST_BACKUP_STATUS })
    @PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
    @VersionedResource(from = "2.0")
    public ResponseEntity<List<AssetLastBackupStatusResponse>> setLastBackupStatus(
            @RequestBody @Valid AssetLastBackupStatusListDto assetLastBackupStatusListDtos, BindingResult bindingResult) {

        // The status starts as 201 and is lowered only by the failure scan below.
        HttpStatus httpStatus = HttpStatus.CREATED;
        final String who = ":setLastBackupStatus - ";
        LOGGER.debug(who);

        LOGGER.debug(who + "Validating payload");
        // A validation error stops the request with code 8961 before anything is saved.
        if (bindingResult.hasErrors()) {
            throw new CyviRaValidationException(8961,bindingResult);
        }

        LOGGER.debug(who + "Saving Last Backup Statuses");
        List<AssetLastBackupStatusResponse> assetLbsResponseList = assetDBServiceImpl.createOrUpdateLastBackupStatuses(assetLastBackupStatusListDtos);

        LOGGER.debug(who + "Checking for failed statuses");
        // A single entry whose status is exactly "Failed" (the match is case-sensitive) turns the
        // whole response into 500. For example, three entries with one failure still return all
        // three responses, but with status 500, so callers must read the list to see which entries
        // succeeded.
        for (AssetLastBackupStatusResponse lbsResponse : assetLbsResponseList) {
            if (lbsResponse.getStatus().equals("Failed")) {
                httpStatus = HttpStatus.INTERNAL_SERVER_ERROR;
            }
        }

        return new ResponseEntity<>(assetLbsResponseList, new HttpHeaders(), httpStatus);
    }
}
