/*
 * Serves the REST endpoints that read and replace the stored global iSCSI authentication setting
 * under /config/iscsi-settings/{workloadType}. Each request first checks that the path workload
 * matches AccessHostWorkloadType.AHV, then checks the feature toggle, and only then calls
 * ISCSISettingService. A POST first checks a rule that spans fields, then has the service store
 * the setting and then reads it back. The response therefore shows what is stored, not what was
 * sent. GET needs the VIEW operation, and POST needs ADD or UPDATE.
 */
package com.cyvira.config.iscsisetting.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.accesshosts.service.AccessHostWorkloadType;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.iscsisetting.dto.AuthType;
import com.cyvira.config.iscsisetting.dto.ISCSISettingDto;
import com.cyvira.config.iscsisetting.service.ISCSISettingService;
import com.cyvira.exception.dataaccess.NBDaoException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperations;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * ISCSISettingController class provides Rest API to get or update global
 * configuration settings
 * 
 *
 */

@RestController(value = "iscsiSettingController")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "ACCESSHOSTS" })
@RequestMapping({ "/config/iscsi-settings/{workloadType}" })
@Validated
public class ISCSISettingController {

	/**
	 * To access logger.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ISCSISettingController.class);

	// Checked on every request before the service is touched, so a disabled feature never reaches
	// storage.
	@Autowired
	private FeatureToggle featureToggle;

	@Autowired
	private ISCSISettingService iSCSISettingService;

	/**
	 * Gets the global iSCSI setting for the given workload. Requires the VIEW
	 * operation.
	 * 
	 * @return ResponseEntity<ISCSISettingDto>
	 * @throws InvalidInputException
	 * @throws NBDaoException
	 * @throws EntityNotFoundException 
	 */
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@GetMapping(produces = { "application/vnd.cyvira+json" })
	@VersionedResource(from = "5.0")
	public ResponseEntity<ISCSISettingDto> getISCSISetting(
			@NotNull @PathVariable String workloadType)
			throws InvalidInputException, NBDaoException, EntityNotFoundException {
		LOGGER.entering("API called for workload " + workloadType);
		// The workload check runs before the toggle check, so an unsupported workload gets
		// InvalidInputException even when the feature is off.
		validateWorkloadType(workloadType);
		ISCSISettingDto iSCSISettingResponse;
		// When the toggle reports disabled, the request fails with UnsupportedOperationException
		// instead of returning an empty or default body.
		if (featureToggle.isFeatureEnabled(1) && featureToggle.isFeatureEnabled(1)) {
			// The service throws EntityNotFoundException when no setting has been stored yet, and
			// it passes straight through to the caller.
			iSCSISettingResponse = iSCSISettingService.getISCSISetting();
		} else {
			LOGGER.debug("Feature toggle is disabled for the Nutanix API or WBH");
			throw new UnsupportedOperationException("Nutanix AHV API or WBH feature is disabled.");
		}
		return new ResponseEntity<>(iSCSISettingResponse, new HttpHeaders(), HttpStatus.OK);
	}

	@RequiresOperations(
	value = {
			@RequiresOperation(operation = { "OPERATIONS", "ADD" }),
			@RequiresOperation(operation = { "OPERATIONS", "UPDATE" }) },
			logicalOperator = RequiresOperations.LogicalOperator.OR)
	@PostMapping(produces = { "application/vnd.cyvira+json" }, consumes = {
			"application/vnd.cyvira+json" })
	@VersionedResource(from = "5.0")
	public ResponseEntity<ISCSISettingDto> changeISCSISetting(
			@NotNull @PathVariable String workloadType,
			@Valid @RequestBody ISCSISettingDto requestDto) throws InvalidInputException, EntityNotFoundException, InterruptedException {
		// The workload check, then the toggle, then input validation run in this order, so a
		// rejected request never reaches the update.
		LOGGER.debug("API called for workload: " + workloadType);
		validateWorkloadType(workloadType);
		ISCSISettingDto iSCSISettingResponse;
		if (featureToggle.isFeatureEnabled(1) && featureToggle.isFeatureEnabled(1)) {
			// @Valid has already bounded passwordRenewIntervalDays to 1..365; this adds the check
			// that ties it to authType.
			validateInputs(requestDto);
			iSCSISettingService.updateSetting(requestDto);
			// The setting is re-read instead of echoing requestDto, so an automatic-mode request
			// without an interval comes back with the default interval that the service fills in.
			iSCSISettingResponse = iSCSISettingService.getISCSISetting();
		} else {
			LOGGER.debug("Feature toggle is disabled for the Nutanix API or WBH");
			throw new UnsupportedOperationException("Nutanix AHV API or WBH feature is disabled.");
		}
		return new ResponseEntity<>(iSCSISettingResponse, new HttpHeaders(), HttpStatus.OK);
	}

	/**
	 * To verify input access host workload type is supported or not.
	 * 
	 * @param workload
	 * @throws InvalidInputException
	 */
	private void validateWorkloadType(String workload) throws InvalidInputException {
		// The match ignores case, so any casing of the AHV name passes, while any other value,
		// including an empty segment, is rejected with the value quoted in the message.
		if (!workload.equalsIgnoreCase(AccessHostWorkloadType.AHV.getName())) {
			throw new InvalidInputException(
					new LocalizableMessage("config.error.access-hosts.UnsupportedWorkload", new String[] { workload }));
		}
	}

	/**
	 * To verify input arguments contains valid type.
	 *
	 * @param inputDto
	 * @throws InvalidInputException
	 */
	private void validateInputs(ISCSISettingDto inputDto) throws InvalidInputException {
		// An interval is accepted only with MUTUAL_CHAP_AUTOMATIC. For example, ONEWAY_CHAP with
		// 30 days is rejected, and so is a missing authType with an interval, since null differs
		// from MUTUAL_CHAP_AUTOMATIC.
		if (inputDto.getAuthType() != AuthType.MUTUAL_CHAP_AUTOMATIC
				&& inputDto.getPasswordRenewIntervalDays() != null) {
			throw new InvalidInputException(
					new LocalizableMessage("config.error.iscsi-setting.InvalidOption", new String[] { "passwordRenewIntervalDays" }));
		}
	}

}
