/*
 * Exposes REST endpoints to configure a hosted application on a virtual machine, and to update,
 * read and remove an application's configuration. Each handler validates its path id through
 * InputParameterValidationUtils, copies path values into the request object and delegates to
 * ConfigureHostedAppsService or HostedAppConfigurationDetailsService. The POST, PUT and GET
 * handlers first pass the feature-toggle check. The DELETE handler, versioned from 4.0 rather than
 * 3.0, goes straight to validation. Write operations answer 204 with no body, and the read answers
 * 200 with the service's DTO.
 */
package com.cyvira.config.snapshotprovider.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.common.featuretoggle.FeatureToggle;
import com.cyvira.config.snapshotprovider.dto.ConfigureHostedAppsRequestDTO;
import com.cyvira.config.snapshotprovider.dto.HostedAppConfDetailsResponseDTO;
import com.cyvira.config.snapshotprovider.dto.KeyValueDTO;
import com.cyvira.config.snapshotprovider.service.ConfigureHostedAppsService;
import com.cyvira.config.snapshotprovider.service.HostedAppConfigurationDetailsService;
import com.cyvira.config.snapshotprovider.util.InputParameterValidationUtils;
import com.cyvira.configclient.exception.NBException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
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
import org.springframework.web.bind.annotation.RestController;

@RestController("configureHostedApps")
@RequestMapping("/config/snapshotproviders/")
public class ConfigureHostedAppsController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigureHostedAppsController.class);
	private static final String LOG_PREFIX = ConfigureHostedAppsController.class.getSimpleName();
	
	@Autowired
	private FeatureToggle featureToggle;
	
	@Autowired
	private MessageSource messageSource;
	
	@Autowired
	private ConfigureHostedAppsService configureHostedAppsService;
	
	@Autowired
	private HostedAppConfigurationDetailsService hostedAppConfigurationDetailsService;
	
	@PostMapping(value = "virtualmachines/{assetId}/configureapps/{hostedAppType}", consumes="application/vnd.cyvira+json")
	@VersionedResource(from="3.0")
	public ResponseEntity<Void> configureHostedApps(@PathVariable(name="assetId") String assetId, @PathVariable(name="hostedAppType") String hostedAppType,  @Valid @RequestBody ConfigureHostedAppsRequestDTO configureHostedAppsRequestDTO) throws NBException, InvalidInputException, NotInRepositoryException {
		String who = LOG_PREFIX + "configureHostedApps() - ";
		LOGGER.debug(who + "called");
		LOGGER.debug(who + "app type " + hostedAppType);
		
		//Check feature flag
		checkFeatureToggle();
		
		
		
		// Runs after the toggle check and before the DTO is touched, so an invalid id stops the
		// request before any service call.
		InputParameterValidationUtils.validateField(assetId, "assetId");
		List<KeyValueDTO> appConfigurationAttributes = configureHostedAppsRequestDTO.getAppConfigurationAttributeList();
		// The attribute list is optional here: when it is null, no entries are validated and the
		// request still reaches the service.
		if(null !=appConfigurationAttributes) {
			//validate input attributes
			InputParameterValidationUtils.validateInputKeyValueDTOs(appConfigurationAttributes);
		}

		
		
		//plugging application type and virtual machine id to request object
		configureHostedAppsRequestDTO.setAppType(hostedAppType);
		configureHostedAppsRequestDTO.setAssetID(assetId);

		//Call service to add hosted app configuration
		configureHostedAppsService.configureHostedApps(configureHostedAppsRequestDTO);

		//Construct response
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);
	}
	
	@PutMapping(value = "configured-applications/{applicationAssetId}", consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<Void> updateApplicationConfigurations(@PathVariable(name = "applicationAssetId") String applicationAssetId,
			@Valid @RequestBody ConfigureHostedAppsRequestDTO updateApplicationRequestDTO)throws InvalidInputException,
			NotInRepositoryException, NBException {
		String who = LOG_PREFIX + "updateApplicationConfigurations() - ";
		LOGGER.debug(who + "called");
		
		//Check feature flag
		checkFeatureToggle();
		InputParameterValidationUtils.validateField(applicationAssetId, "applicationAssetId");
		// Only the path id is copied in; the body's attribute list is passed on without the
		// per-entry validation that the POST handler runs.
		updateApplicationRequestDTO.setApplicationAssetId(applicationAssetId);
		configureHostedAppsService.configureHostedAppsUpdateConf(updateApplicationRequestDTO);
		return new ResponseEntity<>(new HttpHeaders(), HttpStatus.NO_CONTENT);

	}
 
	@GetMapping(value = "configured-applications/{applicationAssetId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<HostedAppConfDetailsResponseDTO> getConfiguredAppConfigurationDetails(@PathVariable String applicationAssetId)
			throws NBException, InvalidInputException, NotInRepositoryException, MalformedURLException, URISyntaxException {
		String who = LOG_PREFIX + "getConfiguredAppConfigurationDetails() - ";
		LOGGER.debug(who + "called");

		//Check feature flag
		checkFeatureToggle();

		InputParameterValidationUtils.validateField(applicationAssetId, "applicationAssetId");
		// calling service to get configured application details
		HostedAppConfDetailsResponseDTO hostedAppConfDetailsResponseDTO =hostedAppConfigurationDetailsService
						.getConfiguredApplicationConfigurationDetails(applicationAssetId);
		// Returns 200 with the details DTO as the body.
		return new ResponseEntity<>(hostedAppConfDetailsResponseDTO, HttpStatus.OK);
	}
	
	@DeleteMapping(value = "configured-applications/{applicationAssetId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Void> unConfigureApp(@PathVariable String applicationAssetId) throws NBException,
			InvalidInputException, NotInRepositoryException, MalformedURLException, URISyntaxException {
		String who = LOG_PREFIX + "unConfiguredApp() - ";
		LOGGER.debug(who + "called");

		// No feature-toggle check runs for this endpoint, so it answers even when feature 1 is
		// disabled.
		InputParameterValidationUtils.validateField(applicationAssetId, "applicationAssetId");
		// calling service to unconfigure the application
		hostedAppConfigurationDetailsService.unConfigureApp(applicationAssetId);
		// Responds 204 with no headers and no body.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
	

	private void checkFeatureToggle() { 
		// Feature 1 gates this controller's configure, update and read endpoints. When it is off,
		// an UnsupportedOperationException carries a message looked up by key for the request's
		// locale, falling back to the given English text when the key has no entry.
		if (!featureToggle.isFeatureEnabled(1)) {
			throw new UnsupportedOperationException(messageSource.getMessage(
					"config.error.configurehostedapp.FeatureDisabled",
					null,
					"Feature disabled. Configure Hosted App API not supported.",
					LocaleContextHolder.getLocale()));
		}
	}
}
