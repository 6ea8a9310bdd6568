package com.cyvira.config.bannerinfo.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.bannerinfo.constants.LoginBannerDetailsConstants;
import com.cyvira.config.bannerinfo.dto.LoginBannerInfoDTO;
import com.cyvira.config.bannerinfo.service.LoginBannerInfoService;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.exception.service.ConflictingRequestException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.exception.service.NotInRepositoryException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresNoOperation;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Reading needs no operation, but every write needs OPERATIONS plus UPDATE within the banner
 * namespace.
 */
@RestController
@RequestMapping(LoginBannerDetailsConstants.LOGIN_BANNER_INFO_URI)
@AuthorizationNamespace(objectNamespace = { LoginBannerDetailsConstants.BASE, LoginBannerDetailsConstants.USERS,
		LoginBannerDetailsConstants.USER_SESSIONS, LoginBannerDetailsConstants.CONFIG })
public class LoginBannerInfoController {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(LoginBannerInfoController.class);
	
	@Autowired
	private LoginBannerInfoService bannerInfoService;
	
	/**
	 * This method is used to retrieve banner information.
	 * @return Stored banner information details.
	 */
	@RequiresNoOperation
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<Collection<LoginBannerInfoDTO>> getBannerInfo() {
		// only a single banner exists, but it is returned as a list
		Optional<LoginBannerInfoDTO> bannerInfo = this.bannerInfoService.getBannerInfo();
		// An absent banner gives 200 with an empty list, not 404, so clients can always treat the
		// body as a list.
		return new ResponseEntity<>(bannerInfo.isPresent() ? Arrays.asList(bannerInfo.get()) : Collections.emptyList(), HttpStatus.OK);
	}
	
	/**
	 * This method is used to set the banner information.
	 * @param requestBanner The details required to set up a banner.
	 * @param validationResult Results of validation for the request.
	 * @return Details of the stored login banners details.
	 * @throws ConflictingRequestException Thrown if a banner has already been created, to edit existing banner use #updateBannerInfo.
	 * @throws InvalidInputException Thrown if invalid input has been provided.
	 */
	@RequiresOperation(operation = {LoginBannerDetailsConstants.OPERATIONS, "UPDATE"})
	@PostMapping(consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<LoginBannerInfoDTO> createBannerInfo (@Valid @RequestBody LoginBannerInfoDTO requestBanner, BindingResult validationResult)
			throws ConflictingRequestException, InvalidInputException {
		LOGGER.entering("Creating login banner.");
		// Bean validation errors are gathered in validationResult rather than thrown, so they must
		// be checked here before the service persists anything.
		validationCheck(validationResult);
		// The service refuses a second banner with ConflictingRequestException; edits go through
		// updateBannerInfo.
		LoginBannerInfoDTO persistedBanner = this.bannerInfoService.createBannerInfo(requestBanner);
		LOGGER.exiting("Created new login banner.");
		return new ResponseEntity<>(persistedBanner, HttpStatus.CREATED);
	}
	
	/**
	 * This method is used to update an existing banner information.
	 * @param bannerId The id of the required banner.
	 * @param requestBanner The information that will be merged with the existing information.
	 * @param validationResult The result of the validation for the request.
	 * @return The merged banner.
	 * @throws InvalidInputException If the banner id is wrong or invalid request data has been submitted.
	 * @throws NotInRepositoryException Thrown by the service when the banner cannot be found.
	 */
	@RequiresOperation(operation = {LoginBannerDetailsConstants.OPERATIONS, "UPDATE"})
	@PatchMapping(value = "/{bannerId}", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<LoginBannerInfoDTO> updateBannerInfo(@PathVariable String bannerId, @Valid @RequestBody LoginBannerInfoDTO requestBanner, BindingResult validationResult)
			throws InvalidInputException, NotInRepositoryException {
		LOGGER.entering("Updating login banner");
		// Only one banner exists, so any path id other than BANNER_ID is rejected before the body
		// is validated or the service is called.
		if (!LoginBannerDetailsConstants.BANNER_ID.equals(bannerId)) {
			throw new InvalidInputException(new LocalizableMessage("config.error.bannerinfo.invalidId"));
		}
		validationCheck(validationResult);
		// The request is merged into the stored banner, and the service throws
		// NotInRepositoryException if none exists.
		LoginBannerInfoDTO updatedBanner = this.bannerInfoService.updateBannerInfo(requestBanner);
		LOGGER.exiting("Updated login banner.");
		return new ResponseEntity<>(updatedBanner, HttpStatus.OK);
		
	}
	
	/**
	 * This method is used to remove the stored banner information.
	 * @param bannerId The ID of the requested banner.
	 * @return HTTP STATUS: NO_CONTENT
	 */
	@RequiresOperation(operation = {LoginBannerDetailsConstants.OPERATIONS, "UPDATE"})
	@DeleteMapping(value = "/{bannerId}", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "4.0")
	public ResponseEntity<?> removeLoginBannerInfo(@PathVariable String bannerId) throws InvalidInputException {
		// Same fixed-id check as on update; a wrong id never reaches the service.
		if (!LoginBannerDetailsConstants.BANNER_ID.equals(bannerId)) {
			throw new InvalidInputException(new LocalizableMessage("config.error.bannerinfo.invalidId"));
		}
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("Removing login banner information.");
		}
		this.bannerInfoService.removeLoginBannerInfo();
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
	
	
	// Reports only the first field error's message, but passes the whole BindingResult with the
	// exception.
	private void validationCheck(BindingResult validationResult) {
		if (validationResult.hasErrors()) {
			// getFieldError() is null when only global errors exist, so this line would then throw
			// a NullPointerException.
			throw new InvalidRequestException(validationResult.getFieldError().getDefaultMessage(), validationResult);
		}
	}

}
