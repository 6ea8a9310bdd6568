package com.cyvira.security.sso.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.CyviRaValidationException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.sso.dto.NBCAConfigSamlCertRequestDto;
import com.cyvira.security.sso.service.SamlCertConfigOpsType;
import com.cyvira.security.sso.service.SamlConfigService;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This IDP Endpoint handles requests for certificate champ ops. This will call
 * different implementations/methods to execute the champ ops post validations.
 *
 */

@RestController
@RequestMapping("/security/saml-certificates")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "IDP" })
public class SamlCertConfigResource {
	// Static logger. LOG_PREFIX puts the fully qualified class name in front of every message.
	private static final ILogger LOGGER = LoggerFactory.getLogger(SamlCertConfigResource.class);
	private static final String LOG_PREFIX = SamlCertConfigResource.class.getName() + " ";

	// Field-injected service that carries out every certificate and keystore operation for this
	// endpoint.
	@Autowired
	private SamlConfigService samlConfigService;

	/**
	 * configureCertsForSAML triggers the process of fetching certificates from the
	 * Keystore and copying them to the CyviRa Truststore. This is an essential
	 * step for authenticating with the Identity Provider (IDP).
	 * 
	 * If the CA certificates are expired, they can be renewed using the alternative
	 * API - renew CA Certificate.
	 *
	 * @param samlCertConfigRequestDto HTTP request object serialized into the
	 *                                 specified DTO object containing necessary
	 *                                 service details.
	 * @param bindingResult            Holds validation errors for the payload
	 *                                 passed during request.
	 * @return a {@link ResponseEntity} containing the HTTP status and a successful
	 *         message for configuration.
	 * @throws SamlCertConfigException when any exception occurs
	 * @throws SamlCertExistsException when certificates are already configured
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> configureCertsForSAML(
			@Valid @RequestBody(required = false) NBCAConfigSamlCertRequestDto samlCertConfigRequestDto,
			BindingResult bindingResult) throws SamlCertConfigException, SamlCertExistsException {

		LOGGER.debug(LOG_PREFIX + "SAML Certificate and KeyStore Configuration Initiated");
		// Because a BindingResult parameter follows the @Valid body, Spring does not reject
		// invalid input by itself. This call is the only point where binding errors stop the
		// request, so it must run before the service call.
		validateInputDataFields(bindingResult);
		// CONFIG_CERT_TRUSTSTORE is the default. It applies when the body is missing or force is
		// false.
		SamlCertConfigOpsType operation = SamlCertConfigOpsType.CONFIG_CERT_TRUSTSTORE;
		// The body is optional (required = false), so the null check must come before isForce().
		if (samlCertConfigRequestDto != null && samlCertConfigRequestDto.isForce()) {
			operation = SamlCertConfigOpsType.CONFIG_CERT_TRUSTSTORE_FORCE;
		}
		LOGGER.debug(LOG_PREFIX + "Proceeding with the operation type: " + operation.toString());

		LOGGER.debug(LOG_PREFIX + "Invoking configureSamlCertAndKeyStore method");
		// The only outcomes are success or the declared checked exceptions. When certificates
		// already exist and force is not set, SamlCertExistsException is expected.
		samlConfigService.configureSamlCertAndKeyStore(operation);
		LOGGER.debug(LOG_PREFIX + "Method configureSamlCertAndKeyStore execution was successful.");

		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * renewCertsForSAML is an API to automate the complete certificate renewal
	 * process. This includes evicting the expired Certificate Authority (CA)
	 * certificates from the CyviRa Truststore, fetching the renewed CA
	 * certificates from the CyviRa Keystore, and copying them to the IDP
	 * truststore.
	 * 
	 * Along with this, it will also copy the IDP certificates from the CyviRa
	 * truststore to the IDP Truststore. This ensures a comprehensive renewal of all
	 * the necessary certificates.
	 *
	 * @return a {@link ResponseEntity} containing the HTTP status.
	 * @throws SamlCertConfigException when any exception occurs
	 * @throws SamlCertExistsException when no certificates are configured
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(value = "/renew")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> renewCertsForSAML() throws SamlCertConfigException, SamlCertExistsException {

		LOGGER.debug(LOG_PREFIX + "SAML Certificate and KeyStore Renewal Initiated");
		// Renewal always uses RENEW_CERT_TRUSTSTORE_FORCE. The request has no body and no force
		// option.
		LOGGER.debug(LOG_PREFIX + "Proceeding with the operation type: " + SamlCertConfigOpsType.RENEW_CERT_TRUSTSTORE_FORCE.toString());
		LOGGER.debug(LOG_PREFIX + "Invoking configureSamlCertAndKeyStore method.");
		samlConfigService.configureSamlCertAndKeyStore(SamlCertConfigOpsType.RENEW_CERT_TRUSTSTORE_FORCE);
		LOGGER.debug(LOG_PREFIX + "Method configureSamlCertAndKeyStore execution was successful.");
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * deleteCertsForSAML triggers the process of deleting certificates from the
	 * CyviRa Truststore. It also deletes the CyviRa Keystore to remove any
	 * stored keys.
	 *
	 * @return a {@link ResponseEntity} containing the HTTP status.
	 * @throws SamlCertConfigException in case of exception occurs
	 */
	@RequiresOperation(operation = { "OPERATIONS", "DELETE" })
	@DeleteMapping
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> deleteCertsForSAML() throws SamlCertConfigException {

		LOGGER.debug(LOG_PREFIX + "SAML Certificate and KeyStore delete Initiated");
		LOGGER.debug(LOG_PREFIX + "Proceeding with the operation type: " + SamlCertConfigOpsType.DELETE_CERT_TRUSTSTORE.toString());

		// Always runs DELETE_CERT_TRUSTSTORE. There is no request body to validate.
		samlConfigService.deleteSamlCertAndKeyStore(SamlCertConfigOpsType.DELETE_CERT_TRUSTSTORE);

		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	// Throws CyviRaValidationException when binding produced any error, and does nothing
	// otherwise. The message lists only field errors, as "a: msg1, b: msg2". Object-level errors
	// still cause the throw but add no text to the message.
	private void validateInputDataFields(BindingResult bindingResult) {
		if (bindingResult.hasErrors()) {
			StringBuilder sb = new StringBuilder();
			for (FieldError fieldError : bindingResult.getFieldErrors()) {
				// The first entry gets no leading separator, so the joined text never starts with
				// ", ".
				if (sb.length() == 0) {
					sb.append(fieldError.getField()).append(": ").append(fieldError.getDefaultMessage());
				} else {
					sb.append(", ").append(fieldError.getField()).append(": ").append(fieldError.getDefaultMessage());
				}
				// Each field error is also logged on its own, so every failing field appears in
				// the log.
				LOGGER.error(LOG_PREFIX + "Invalid data in input field: " + fieldError.getField() + " reason: "
						+ fieldError.getDefaultMessage());
			}
			// The BindingResult is passed along so the exception still carries all the errors, not
			// only the joined message.
			throw new CyviRaValidationException("Invalid request fields: " + sb.toString(), bindingResult);
		}
	}
}
