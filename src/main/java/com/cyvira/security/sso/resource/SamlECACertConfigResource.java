package com.cyvira.security.sso.resource;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.exception.SamlCertConfigException;
import com.cyvira.security.exception.SamlCertExistsException;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;
import com.cyvira.security.sso.service.SamlECAConfigService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * This IDP Endpoint handles requests for other certificate champ ops. This will call
 * different implementations/methods to execute the champ ops post validations.
 *
 */

@RestController
@RequestMapping("/security/saml-external-certificates")
@AuthorizationNamespace(objectNamespace = { "SECURITY", "IDP" })
public class SamlECACertConfigResource {
	// Static logger. LOG_PREFIX puts the fully qualified class name in front of every message.
	private static final ILogger LOGGER = LoggerFactory.getLogger(SamlECACertConfigResource.class);
	private static final String LOG_PREFIX = SamlECACertConfigResource.class.getName() + " ";

	// Field-injected service that owns the keystore handling for these certificates.
	@Autowired
	private SamlECAConfigService samlECAConfigService;

	/**
	 * configureCertsForSAML triggers the process of copying the public key certificate(s)
	 * to the ECA CyviRa Truststore.
	 * Both IDP and certificates are stored into the CyviRa Keystore.
	 *
	 * @param samlCertConfigDto HTTP request object serialized into the
	 *                          specified DTO object containing necessary
	 *                          service details.
	 * @return a {@link ResponseEntity} containing the HTTP status and a successful
	 *         message for configuration.
	 * @throws SamlCertConfigException when any exception occurs
	 * @throws SamlCertExistsException when other certificates are already configured
	 */
	@RequiresOperation(operation = { "OPERATIONS", "ADD" })
	@PostMapping(consumes = "application/vnd.cyvira+json")
	@VersionedResource(from = "6.0")
	public ResponseEntity<Void> configureCertsForSAML(@RequestBody ObjectNode samlCertConfigDto)
            throws SamlCertConfigException, SamlCertExistsException, InvalidInputException {
		LOGGER.debug(LOG_PREFIX + "configureCertsForSAML started!");

		// The body is an untyped ObjectNode with no @Valid or BindingResult. Any content checks
		// take place inside the service, which may throw InvalidInputException.
		samlECAConfigService.configureSAMLKeyStore(samlCertConfigDto);
		LOGGER.debug(LOG_PREFIX + "Method configureSAMLKeyStore execution was successful.");

		// Returns 204 No Content on success.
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
		LOGGER.debug(LOG_PREFIX + "deleteCertsForSAML started!");
		// Unlike SamlCertConfigResource, no operation type is passed. The service alone decides
		// what it removes.
		samlECAConfigService.deleteSAMLKeyStore();
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}
}
