/*
 * Exposes the SMTP server configuration over REST: a PUT stores a configuration through the
 * service, and a GET returns the stored one. Both require authorization in the manage
 * email-notifications namespace, UPDATE for writing and VIEW for reading. Both exchange a
 * vendor-specific JSON media type.
 */
package com.cyvira.config.smtp.controller;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.config.exception.InvalidRequestException;
import com.cyvira.config.exception.SMTPConfigurationNotFoundException;
import com.cyvira.config.smtp.dto.SMTPConfigurationDto;
import com.cyvira.config.smtp.service.SMTPConfigurationService;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.util.Optional;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("smtpController")
@RequestMapping("/config")
@AuthorizationNamespace(objectNamespace = { "MANAGE", "EMAIL-NOTIFICATIONS" })
public class SMTPConfigurationController {

	private static final ILogger LOGGER = LoggerFactory.getLogger(SMTPConfigurationController.class);

	@Autowired
	private SMTPConfigurationService smtpService;

	// Although named create, this is mapped to PUT and answers 204 with no body. Spring fills the
	// BindingResult instead of rejecting the request because it directly follows the @Valid body.
	@RequiresOperation(operation = { "OPERATIONS", "UPDATE" })
	@PutMapping(path = "/smtpserver", consumes = "application/vnd.cyvira+json", produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "2.0")
	public ResponseEntity<SMTPConfigurationDto> createSMTPServerConfiguration(@Valid @RequestBody final SMTPConfigurationDto smtpConfRequestDto,
			final BindingResult validationResult) {

		String who = ":createSMTPServerConfiguration - ";

		LOGGER.debug(who + " API call to create SMTP server configuration ");

		// Validation errors are enforced only while email configuration is enabled. With it
		// disabled, a body that fails validation is still passed to the service.
		if (validationResult.hasErrors() && smtpConfRequestDto.isEmailConfigurationEnabled()) {
			StringBuilder fields = new StringBuilder();
			// Field names are joined with spaces only for the log. The exception carries the first
			// field error's default message plus the whole result.
			for (FieldError error : validationResult.getFieldErrors()) {
				fields.append(error.getField()).append(' ');
			}
			LOGGER.error(who + "Validation error: " + fields.toString());

			throw new InvalidRequestException(validationResult.getFieldError().getDefaultMessage(), validationResult);

		}

		smtpService.createSMTPConfiguration(smtpConfRequestDto);

		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	@GetMapping(path = "/smtpserver", produces = "application/vnd.cyvira+json")
	@RequiresOperation(operation = { "OPERATIONS", "VIEW" })
	@VersionedResource(from = "2.0")
	public ResponseEntity<SMTPConfigurationDto> getSMTPServerConfiguration() {
		String who = ":getSMTPServerConfiguration - ";
		LOGGER.debug(who + " API call to fetch SMTP server configuration ");
		Optional<SMTPConfigurationDto> smtpRecord = smtpService.getSMTPConfigurationRecord();

		// An absent record is signalled by throwing rather than by an empty 200 response.
		if (!smtpRecord.isPresent()) {
			LOGGER.debug(who + "SMTP server record is not found");
			throw new SMTPConfigurationNotFoundException("SMTP configuration record is not found");
		}

		return new ResponseEntity<>(smtpRecord.get(), new HttpHeaders(), HttpStatus.OK);

	}
}
