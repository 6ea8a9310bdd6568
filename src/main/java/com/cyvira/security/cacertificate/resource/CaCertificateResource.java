/*
 * Exposes REST endpoints under the CA certificate API path to upload, list, fetch by alias and
 * delete trust store CA certificates. Each handler is tagged with an operation (ADD, VIEW or
 * DELETE) under the class's SECURITY/USERS/CERTIFICATE-MANAGEMENT authorization namespace and
 * hands the work to CaCertificateService. Uploads are checked for extension and size before the
 * service sees them. After adding, the handler reads the whole store back, so the response lists
 * every certificate, not only the new ones.
 */
package com.cyvira.security.cacertificate.resource;

import com.cyvira.apiversioning.annotation.VersionedResource;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.security.cacertificate.beans.CaCertData;
import com.cyvira.security.cacertificate.common.CaCertConstants;
import com.cyvira.security.cacertificate.common.NamespaceConstants;
import com.cyvira.security.cacertificate.exception.CaCertGenericException;
import com.cyvira.security.cacertificate.exception.CaCertNotFoundException;
import com.cyvira.security.cacertificate.exception.InvalidCaCertException;
import com.cyvira.security.cacertificate.service.CaCertificateService;
import com.cyvira.security.exception.InvalidDataExeception;
import com.cyvira.security.rbac.subjectmanager.AuthorizationNamespace;
import com.cyvira.security.rbac.subjectmanager.RequiresOperation;

import java.io.IOException;
import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.io.FilenameUtils;
import org.hibernate.validator.constraints.NotBlank;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestPart;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * CaCertificateResource is used to map
 * request to corresponding url with the API versioning
 */
@RestController
@RequestMapping(value = CaCertConstants.CACERT_API_PATH)
@AuthorizationNamespace(objectNamespace = { NamespaceConstants.SECURITY, NamespaceConstants.USERS, NamespaceConstants.CERTIFICATES})
public class CaCertificateResource {
	private static final ILogger LOGGER = LoggerFactory.getLogger(CaCertificateResource.class);
	private static final String LOG_PREFIX = CaCertificateResource.class.getName() + " ";

	// Set by Spring field injection after the no-argument constructor runs; the one-argument
	// constructor sets it directly instead.
	@Autowired
	CaCertificateService caCertificateService;

	public CaCertificateResource() {
	}

	public CaCertificateResource(CaCertificateService caCertificateService) {
		this.caCertificateService = caCertificateService;
	}

	/**
	 * To add CaCertificate in TrustStore
	 *
	 * @param files CaCert files, need to add
	 * @return On Success OK along with CaCert Properties
	 * @throws InvalidCaCertException
	 * @throws CaCertGenericException
	 */
	@RequiresOperation(operation = {"OPERATIONS", "ADD"})
	@PostMapping(
			consumes = MediaType.MULTIPART_FORM_DATA_VALUE,
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<List<CaCertData>> addCACertToTrustStore(@Valid @RequestPart("file") @NotNull @NotBlank MultipartFile[] files) throws InvalidCaCertException, CaCertGenericException {
		// The steps run in a fixed order: validate, add, then list. An exception from any step
		// ends the request, and no later step runs.
		LOGGER.info(LOG_PREFIX + "Entering addCACertToTrustStore");
		// Every file is checked before any file is added, so one bad file rejects the whole upload
		// and the service is never called for this request.
		validateCaCertificate(files);
		caCertificateService.addCaCertToTrustStore(files);
		List<CaCertData> caCertList = caCertificateService.getCaCertFromTrustStore();
		LOGGER.info(LOG_PREFIX + "Exiting addCACertToTrustStore.");
		return new ResponseEntity<>(caCertList, HttpStatus.OK);
	}

	/**
	 * To get all CaCertificate from Trust Store
	 *
	 * @return On Success List of all CaCert Properties with Status OK
	 * @throws CaCertGenericException
	 */
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<List<CaCertData>> getCACertFromTrustStore() throws CaCertGenericException {
		LOGGER.info(LOG_PREFIX + "Entering getCACertFromTrustStore.");
		List<CaCertData> caCertList = caCertificateService.getCaCertFromTrustStore();
		return new ResponseEntity<>(caCertList, HttpStatus.OK);
	}

	/**
	 * To get CaCertificate from TrustStore on the basis
	 * of alias
	 *
	 * @param alias - CaCertAlias
	 * @return On Success  CaCert Properties
	 * @throws CaCertGenericException
	 * @throws CaCertNotFoundException
	 */
	@RequiresOperation(operation = {"OPERATIONS", "VIEW"})
	@GetMapping(
			value = "/{certAlias}",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<CaCertData> getCACertFromTrustStoreByAlias(@PathVariable("certAlias") String alias) throws CaCertGenericException, CaCertNotFoundException {
		LOGGER.info(LOG_PREFIX + "Entering getCACertFromTrustStoreByAlias.");
		CaCertData caCertData = caCertificateService.getCaCertFromTrustStoreByAlias(alias);
		LOGGER.info(LOG_PREFIX + "Exiting getCACertFromTrustStoreByAlias.");
		return new ResponseEntity<>(caCertData, HttpStatus.OK);
	}

	/**
	 * For CaCertificate deletion from TrustStore
	 *
	 * @param alias - CaCertAlias
	 * @return On Success NoContent Status
	 * @throws CaCertGenericException
	 * @throws IOException
	 * @throws CaCertNotFoundException
	 */
	@RequiresOperation(operation = {"OPERATIONS", "DELETE"})
	@DeleteMapping(
			value = "/{certAlias}",
			produces = "application/vnd.cyvira+json")
	@VersionedResource(from = "3.0")
	public ResponseEntity<?> deleteCACertFromTustStore(@PathVariable("certAlias") String alias) throws CaCertGenericException, IOException, CaCertNotFoundException {
		LOGGER.info(LOG_PREFIX + "Entering deleteCACertFromTrustStore.");
		caCertificateService.deleteCaCertFromTrustStore(alias);
		LOGGER.info(LOG_PREFIX + "Exiting deleteCACertFromTrustStore.");
		// Answers 204 with no body once the service returns without throwing.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * Function to validate CaCertificate's file size and type
	 *
	 * @param files - uploaded certificate files
	 */
	private void validateCaCertificate(MultipartFile[] files) {
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getOriginalFilename();
			// getExtension returns the text after the last dot, or an empty string when there is
			// none. An empty string is not in the allowed list, so such a file is rejected; for
			// example, a.b.PEM gives PEM.
			final String fileType = FilenameUtils.getExtension(fileName);
			// Integer division drops the remainder, so a 500-byte file counts as 0 KB, and the
			// limit only trips once the size reaches 1025 full kilobytes.
			final long fileSizeInKB = files[i].getSize() / 1024;
			// Lowercasing first makes the check case-insensitive, so cert.PEM and cert.Crt pass.
			// Extension is checked before size, so a file that fails both reports the extension
			// error.
			if (!CaCertConstants.FILE_EXTENSIONS_LIST.contains(fileType.toLowerCase())) {
				LOGGER.error("Invalid Certificate format.");
				// Both failures use error code 8961 and differ only in the message key; the first
				// invalid file stops the loop.
				throw new InvalidDataExeception(8961, new LocalizableMessage("security.error.cacertificate.InvalidExtension"));
			} else if (fileSizeInKB > CaCertConstants.MAX_CERT_FILE_SIZE) {
				LOGGER.error("Invalid Certificate format.");
				throw new InvalidDataExeception(8961, new LocalizableMessage("security.error.cacertificate.MaxSize"));
			}
		}
	}
}
