/*
 * Exposes a POST endpoint under /admin/manual-backup. When feature toggle 1 is on, it passes the
 * validated request body to ManualBackupService and returns the service's list of job responses
 * with status 202 Accepted. When the toggle is off, the method throws before touching the service.
 * The handler carries the RBAC operation annotation and is marked as a versioned resource from
 * "3.0".
 */
package com.cyvira.admin.manualbackup.controller;

import com.cyvira.admin.manualbackup.dto.BackupRequestDto;
import com.cyvira.admin.manualbackup.dto.BackupResponseDto;
import com.cyvira.admin.manualbackup.service.ManualBackupService;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.exception.NBException;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.exception.CyviRaLocalizableException;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * ManualBackupController -- handles REST requests for manual backup ( ad-hoc backup)
 */
@AuthorizationNamespace(objectNamespace = { "PROTECTION", "POLICIES" })
@RestController(value = "manualBackupController")
@RequestMapping("/admin/manual-backup")
public class ManualBackupController {
	private final static ILogger LOGGER = LoggerFactory.getLogger(ManualBackupController.class);

	@Autowired
	private ManualBackupService manualBackupService;

	@Autowired
	private FeatureToggle featureToggle;

	// Spring matches this handler only for requests whose Content-Type is
	// application/vnd.cyvira+json. @Valid runs bean validation on the body before the method runs,
	// so a request that fails validation never reaches the toggle check.
	@RequiresOperation(operation = { "OPERATIONS", "PROTECTION", "POLICIES", "MANUAL-BACKUP" })
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<List<BackupResponseDto>> manualBackup(@Valid @RequestBody BackupRequestDto backupRequest,
			HttpServletRequest request) throws IOException, NBException, NBDaoException, CyviRaLocalizableException {
		// Only the enabled branch assigns this variable; the else branch throws, which keeps it
		// definitely assigned at the return.
		List<BackupResponseDto> jobIdsList;
		String who = ":immediateBackup - ";
		// feature id 1 is the manual backup toggle
		if (featureToggle.isFeatureEnabled(1))
		{
			LOGGER.debug(who + "API called " + backupRequest.toString());
			jobIdsList = manualBackupService.manualBackup(backupRequest);
			LOGGER.debug(who + "API returned jobids: " + jobIdsList);
		} else
		{
			// Throwing here means the service is never called and no job starts, and the unchecked
			// exception is left to Spring's exception handling.
			throw new UnsupportedOperationException("Feature disabled. POST manualBackup API not supported.");
		}

		// The status is 202 rather than 200, and the response carries the service's job list with
		// empty headers.
		return new ResponseEntity<>(jobIdsList, new HttpHeaders(), HttpStatus.ACCEPTED);
	}
}
