/*
 * Exposes REST endpoints to connect a virtual machine, update its connection attributes, read its
 * connection details and disconnect it. Every handler first checks feature 1 through
 * checkFeatureToggle, which throws UnsupportedOperationException with a localized message when the
 * feature is disabled. The POST and PUT handlers then validate the path id and the connection
 * attribute list, copy the path id into the request DTO and delegate to
 * ConfigureHostedAppsService. GET reads through HostedAppConfigurationDetailsService. Writes
 * answer 204 without a body; GET answers 200 with the details DTO.
 */
package com.cyvira.config.snapshotprovider.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.exception.CloudPointException;
import com.cyvira.config.exception.IsmInvalidRequestException;
import com.cyvira.config.snapshotprovider.dto.ConnectVMConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.dto.ConnectVMsRequestDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.config.snapshotprovider.service.ConfigureHostedAppsService;
import com.cyvira.config.snapshotprovider.service.HostedAppConfigurationDetailsService;
import com.cyvira.config.snapshotprovider.util.InputParameterValidationUtils;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.exception.service.RepositoryCouldNotExecuteException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.util.List;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("connectVMController")
@RequestMapping("/config/snapshotproviders")
public class ConnectVMsController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ConnectVMsController.class);
	private static final String LOG_PREFIX = ConnectVMsController.class.getSimpleName();

	@Autowired
	private FeatureToggle featureToggle;
	@Autowired
	private MessageSource messageSource;
	
	@Autowired
	private ConfigureHostedAppsService configureHostedAppsService;
	@Autowired
	private HostedAppConfigurationDetailsService hostedAppConfigurationDetailsService;
	
	/**
	 * This API helps in connecting virtual machines
	 * @param connectVMsRequestDTO
	 * @param assetId
	 * @return ResponseEntity<Void>
	 * @throws NBException
	 * @throws InvalidInputException
	 * @throws NotInRepositoryException
	 */
	@PostMapping(value = "/virtualmachines/{assetId}/connect", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> connectVM(@Valid @RequestBody ConnectVMsRequestDTO connectVMsRequestDTO, @PathVariable(name = "assetId") String assetId)
			throws NBException, InvalidInputException, NotInRepositoryException {
	
	
		// Check feature flag
		checkFeatureToggle();
		List<KeyValueDTO> attributes = connectVMsRequestDTO.getVmConnectionAttributesList();
		InputParameterValidationUtils.validateField(assetId, "assetId");
		// Unlike the hosted-app configure endpoint, the attribute list is always checked here:
		// first as a whole under the name "vmConnectiontionAttributesList", then entry by entry,
		// with no null guard in this method.
		InputParameterValidationUtils.validateAttributes(attributes, "vmConnectiontionAttributesList");
		//validate input attributes
		InputParameterValidationUtils.validateInputKeyValueDTOs(attributes);
		// The path id is copied in after validation, so the service receives the path value even
		// if the body sent its own assetID.
		connectVMsRequestDTO.setAssetID(assetId);
		// calling service to connect VMs
		configureHostedAppsService.connectVMs(connectVMsRequestDTO);
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);

	}
	
	@PutMapping(value = "/connected-virtual-machines/{virtualMachineId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> updateConnectionDetails(@Valid @RequestBody ConnectVMsRequestDTO connectVMsRequestDTO,
			@PathVariable(name = "virtualMachineId") String virtualMachineId)
			throws NBException, NotInRepositoryException, InvalidInputException {

		// Check feature flag
		checkFeatureToggle();
		List<KeyValueDTO> attributes = connectVMsRequestDTO.getVmConnectionAttributesList();
		// The VM id is validated under the field name "assetId", the same name the POST handler
		// uses.
		InputParameterValidationUtils.validateField(virtualMachineId, "assetId");
		InputParameterValidationUtils.validateAttributes(attributes, "vmConnectiontionAttributesList");
		//validate input attributes
		InputParameterValidationUtils.validateInputKeyValueDTOs(attributes);
		connectVMsRequestDTO.setAssetID(virtualMachineId);
		// Updates go to updateVMCreds, using the same DTO shape as connect.
		configureHostedAppsService.updateVMCreds(connectVMsRequestDTO);
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
	}


	@GetMapping(value = "/connected-virtual-machines/{virtualMachineId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	@ResponseBody
	public ResponseEntity<ConnectVMConfDetailsResponseDTO> getConnectionDetails(@PathVariable(name = "virtualMachineId") String virtualMachineId)
			throws IsmInvalidRequestException, RepositoryCouldNotExecuteException, CloudPointException,
			NotInRepositoryException, InvalidInputException {
		
		String who = LOG_PREFIX + "getConnectionDetails() - ";		
		LOGGER.debug(who + "called");

		//Check feature flag
		checkFeatureToggle();

		LOGGER.debug(who + "Get virtual machine details api start.");

		// Validation comes after the toggle check, so a disabled feature is reported before a bad
		// id.
		InputParameterValidationUtils.validateField(virtualMachineId, "assetId");

		ConnectVMConfDetailsResponseDTO responseFromCP = hostedAppConfigurationDetailsService.getVirtualMachineDetails(virtualMachineId);
		// The details DTO is wrapped with empty headers and status 200.
		ResponseEntity<ConnectVMConfDetailsResponseDTO> response = new ResponseEntity<>(responseFromCP, new HttpHeaders(), HttpStatus.OK);
		LOGGER.debug(who + "Get virtual machine details api end.");
		return response;
	}

	/**
	 * Versioned from 4.0, while the other three endpoints here start at 3.0.
	 */
	@DeleteMapping(value = "/virtualmachines/{assetId}/disconnect", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> disconnectVM(@PathVariable(name = "assetId") String assetId) throws NBException,
			InvalidInputException, NotInRepositoryException {
		// Check feature flag
		checkFeatureToggle();
		// The path id goes to the service without the validateField call that the other handlers
		// make.
		configureHostedAppsService.disconnectVMs(assetId);
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
	
	private void checkFeatureToggle() { 
		// Feature 1 is the same flag the hosted-app controller checks; only the message key and
		// the fallback text differ. The message is resolved for the current request's locale, and
		// the English text is used when the key has no entry.
		if (!featureToggle.isFeatureEnabled(1)) {
			throw new UnsupportedOperationException(messageSource.getMessage(
					"config.error.connectvm.FeatureDisabled",
					null,
					"Feature disabled. VM connection API is not supported.",
					LocaleContextHolder.getLocale()));
		}
	}
}
