/*
 * Manages iSCSI CHAP credentials kept by the platform's credential config API. It resolves a host
 * name to its UUID and creates a credential whose initial access ties the host's role to view and
 * credential-access operations. It also fetches credentials by name and replaces a credential's
 * password once its renewal interval has passed. Every remote request goes through an IntraApiCall
 * from the injected factory and is cleaned up in a finally block. Errors come back as
 * OperationFailedException carrying the underlying message, while some non-success status codes
 * return null instead.
 */
package com.cyvira.assetservice.providers.nutanixahv.query.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.accesscontrolclient.domain.Propagation;
import com.cyvira.accesscontrolclient.domain.RootNamespaces;
import com.cyvira.accesscontrolclient.service.provider.AccessControl;
import com.cyvira.assetservice.providers.nutanixahv.exception.OperationFailedException;
import com.cyvira.assetservice.providers.nutanixahv.util.Constants;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.commons.lang3.RandomStringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;
import org.springframework.web.util.UriUtils;

@Component
public class NtnxISCSICredService {
	
	/**
	 * Spring's field injection replaces this initial instance when the bean is wired; the
	 * initializer only takes effect if the class is built outside Spring.
	 */
	@Autowired
	private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
	
	@Autowired
	private AccessControl accessControl;
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(NtnxISCSICredService.class);

	/**
	 * One shared generator supplies the randomness for every generated password; SecureRandom can
	 * be used from several threads.
	 */
	private static final SecureRandom SECURE_RANDOM = new SecureRandom();
			
	
	// gets host Uuid for the give hostName
	public String getHostUUID(String hostName) throws OperationFailedException, JsonProcessingException {
		LOGGER.entering("getHostUUID for hostName: " + hostName);
		IntraApiCall intraApiCall = null;
		String response = null;
		// The host name is placed between single quotes in the filter expression, and encodeQuery
		// percent-encodes characters a query may not contain, such as the spaces around eq.
		String filter = UriUtils.encodeQuery(String.format("?filter=hostName eq '%s'", hostName),
				StandardCharsets.UTF_8);
		try {
			// look up the host by name
			intraApiCall = intraApiCallFactory.createIntraApiCall("/cyvira/config/hosts" + filter, HttpMethod.GET);
			int responseCode = intraApiCall.getResponseCode();
			// Three outcomes: 200 reads the body, 404 returns null to signal no such host, and any
			// other code returns the host name itself in place of a UUID.
			if (responseCode != HttpStatus.OK.value()) {
				if(responseCode == HttpStatus.NOT_FOUND.value()) {
					LOGGER.debug("No host exists with the given hostName, returning null");
					return null;
				}
				
				LOGGER.error("Unable to get hostUUID, returning as hostName ");
				return hostName;
			}
			response = intraApiCall.getResponseBody();
		} catch (Exception e) {
			LOGGER.error("getHostUUID: failed with exception: " + e.getMessage());
			throw new OperationFailedException(e.getMessage());
		} finally {
			// Runs on every exit path, including the early returns above, so the call is released
			// before the body is parsed below.
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
		// This parse sits outside the try, so a malformed body surfaces as JsonProcessingException
		// rather than OperationFailedException; when several hosts match, only the first one's
		// uuid is returned.
		return new ObjectMapper().readTree(response).get("hosts").get(0).get("uuid").asText();
	}

	
	// create credential for the given params
	public void createCredential(String hostUUID, String credName) throws OperationFailedException {
		LOGGER.entering("createCredential for hostUUID: " + hostUUID + "with credName: "+credName);
		try {
			String passwd = generateRandomCHAP();
			// The role id returned for this host UUID becomes the role referenced in the
			// credential's initial access metadata.
			int roleId = accessControl.getHostRoleService().getOrCreateHostRole(hostUUID).getId();
			JsonNode inputRequest = buildCreateCredentialRequest(credName, passwd, initialAccessMeta(roleId));
			// A non-201 reply returns null, which makes this method fail.
			if (callIntraApiCreateCredential(inputRequest) == null) {
				throw new OperationFailedException("Credential create was not accepted");
			}
		} catch (Exception e) {
			// This catch also catches the OperationFailedException thrown just above and rethrows
			// a new one with the same message.
			LOGGER.error("createCredential: failed with exception: ", e);
			throw new OperationFailedException(e.getMessage());
		}

	}
	
	
	// gets credential for the given credName
	public JsonNode fetchCredentialDetails(String credName) throws OperationFailedException {
		LOGGER.entering("fetchCredentialDetails for credName: " + credName);
		IntraApiCall intraApiCall = null;
		// Built the same way as the host filter, matching on the credential's name attribute.
		String filter = UriUtils.encodeQuery(String.format("?filter=name eq '%s'", credName), StandardCharsets.UTF_8);
		try {
			// look up the credential by name
			intraApiCall = intraApiCallFactory.createIntraApiCall("/cyvira/config/credentials" + filter, HttpMethod.GET);
			int responseCode = intraApiCall.getResponseCode();
			if (responseCode != HttpStatus.OK.value()) {
				// Any non-200 code, not just 404, returns null, so callers cannot tell "not found"
				// from other rejections.
				return null;
			}
			LOGGER.debug("successfully fetched the credential.");
			String response = intraApiCall.getResponseBody();
			// path() returns a missing node rather than null when the body has no data field.
			return new ObjectMapper().readTree(response).path("data");

		} catch (Exception e) {
			LOGGER.error("fetchCredentialDetails: failed with exception", e);
			throw new OperationFailedException(e.getMessage());
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
	}
	
	// checks if the cred is expired or not and if expired then updates it with random password
	public boolean checkValidityUpdateCredential(JsonNode credResponse, Integer renewalInterval) throws OperationFailedException {
		LOGGER.entering("checkValidityUpdateCredential");
		boolean isUpdated = false;
		// Only the first element of the credential array is read; further matches are ignored, and
		// the same element also supplies the id used for the update.
		String lastUpdatedTime = credResponse.get(0).path("attributes").path("lastUpdatedDateTime").asText();
		String credName = credResponse.get(0).path("attributes").path("name").asText();
		// A password is generated and sent only when renewal is due; otherwise the method returns
		// false without any remote call.
		if(isRenewalRequired(lastUpdatedTime, renewalInterval)) {
			String passwd = generateRandomCHAP();
			String credId = credResponse.get(0).path("id").asText();
			JsonNode inputRequest =  buildUpdateCredentialRequest(credId, credName, passwd);
			try {
				// isUpdated becomes true only when the PUT call succeeds; a non-200 reply returns
				// null and makes this method fail.
				if (callIntraApiUpdateCredential(credId, inputRequest) == null) {
					throw new OperationFailedException("Credential update was not accepted");
				}
				isUpdated = true;
			}catch(Exception e) {
				LOGGER.error("checkValidityUpdateCredential: failed with exception", e);
				throw new OperationFailedException(e.getMessage());
			}
		}
		return isUpdated;
	}
	
	
	
	
	/* private functions*/
	
	// returns true if cred is expired else false
	private boolean isRenewalRequired(String lastUpdatedTime, Integer renewalInterval) throws OperationFailedException {
		LOGGER.entering("isRenewalRequired: for renewal interval: "+ renewalInterval);
		// Starts as true, so an expiry exactly equal to now still triggers renewal; only an expiry
		// strictly after now clears it.
		boolean renewalRequired = true;
		try {
			GregorianCalendar cal = new GregorianCalendar();
			Date currentDate = cal.getTime();
			// parse date string to date
			Date lastUpdateDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(lastUpdatedTime);
			cal.setTime(lastUpdateDate);
			// Adding days through DAY_OF_MONTH rolls across month and year ends. For example, with
			// an interval of 30 days, a last update 31 days ago gives an expiry one day before
			// now, so renewal is required.
			cal.add(Calendar.DAY_OF_MONTH, renewalInterval);
			Date expiryDate = cal.getTime();
			LOGGER.debug("lastUpdateDate:" + lastUpdateDate + ", expiryDate: " + expiryDate + "currentDate: " + currentDate);
			if (expiryDate.after(currentDate)) {
				// last updated date + renewal interval is after current date
				LOGGER.debug("Cred expiry date is after current date, so renewal not required.");
				renewalRequired = false;
			} else if (expiryDate.before(currentDate)) {
				LOGGER.debug("Cred expiry date is before current date.");
				// last updated date + renewal interval is before current date
			} else {
				LOGGER.debug("Cred expiry date is same as current date.");
			}
		}catch(Exception e) {
			LOGGER.error("checkValidityUpdateCredential: failed with exception", e);
			throw new OperationFailedException(e.getMessage());
		}
		return renewalRequired;
	}
	
	
	/**
	 * Produces {"data":{"type":"credentialRequest","attributes":{name, contents:{password}, tag,
	 * description},"meta":initialAccessMeta}} for the POST below.
	 */
	private static JsonNode buildCreateCredentialRequest(String credName, String passwd, ObjectNode initialAccessMeta) {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode credential = objectMapper.createObjectNode();
		ObjectNode data = objectMapper.createObjectNode();
		data.put("type", "credentialRequest");
		ObjectNode attributes = objectMapper.createObjectNode();
		attributes.put("name", credName);
		ObjectNode content = objectMapper.createObjectNode();
		content.put("password", passwd);
		attributes.set("contents", content);
		attributes.put("tag", "AHV-ISCSI-CHAP");
		attributes.put("description", "CyviRa managed credential for iSCSI CHAP password");
		data.set("attributes", attributes);
		data.set("meta", initialAccessMeta);
		credential.set("data", data);
		return credential;
	}
	
	/**
	 * The update body carries the credential id and name with the new password, but no tag,
	 * description or meta, unlike the create body.
	 */
	private static JsonNode buildUpdateCredentialRequest(String credentialId, String name, String passwd) {
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode credential = objectMapper.createObjectNode();		
		ObjectNode data = objectMapper.createObjectNode();
		data.put("type", "credentialRequest");
		data.put("id", credentialId);
		ObjectNode attributes = objectMapper.createObjectNode();
		ObjectNode content = objectMapper.createObjectNode();
		content.put("password", passwd);
		attributes.set("contents", content);	
		attributes.put("name", name);
		data.set("attributes", attributes);
		credential.set("data", data);
		return credential;
	}
	
	
	/**
	 * Receives the role id from createCredential despite the parameter name. It builds
	 * meta.initialAccess.data as one access definition with OBJECT propagation whose relationships
	 * point at that role and at the VIEW and CREDENTIAL_ACCESS operations.
	 */
	private ObjectNode initialAccessMeta(int hostUUID) {
		Propagation propagation = Propagation.OBJECT;
		ObjectMapper objectMapper = new ObjectMapper();
		ObjectNode meta = objectMapper.createObjectNode();
		ObjectNode initialAccess = objectMapper.createObjectNode();

		ObjectNode dataNode = objectMapper.createObjectNode();
		ObjectNode attributeNode = objectMapper.createObjectNode();
		attributeNode.put("propagation", propagation.toString());

		dataNode.put("type", "accessDefinition");
		dataNode.set("attributes", attributeNode);
		ObjectNode relationshipsNode = objectMapper.createObjectNode();

		ObjectNode roleNode = objectMapper.createObjectNode();
		ObjectNode roleDataNode = objectMapper.createObjectNode();

		// Stored as a JSON number, since the parameter is an int.
		roleDataNode.put("id", hostUUID);
		roleDataNode.put("type", "accessControlRole");
		roleNode.set("data", roleDataNode);
		relationshipsNode.set("role", roleNode);

		ObjectNode operationNode = objectMapper.createObjectNode();
		ObjectNode operationViewNode = objectMapper.createObjectNode();
		operationViewNode.put("id", RootNamespaces.VIEW.toString());
		operationViewNode.put("type", "accessControlOperation");
		ObjectNode operationAccessNode = objectMapper.createObjectNode();
		operationAccessNode.put("id", RootNamespaces.CREDENTIAL_ACCESS.toString());
		operationAccessNode.put("type", "accessControlOperation");
		ArrayNode arrayOprDataNode = objectMapper.createArrayNode();
		arrayOprDataNode.add(operationViewNode);
		arrayOprDataNode.add(operationAccessNode);
		operationNode.set("data", arrayOprDataNode);
		relationshipsNode.set("operations", operationNode);

		dataNode.set("relationships", relationshipsNode);

		ArrayNode arrayDataNode = objectMapper.createArrayNode();
		arrayDataNode.add(dataNode);
		initialAccess.set("data", arrayDataNode);
		meta.set("initialAccess", initialAccess);
		return meta;

	}

	private JsonNode callIntraApiCreateCredential(JsonNode credentialRequest)
			throws JsonProcessingException, OperationFailedException {
		// call intra API to create credentials
		IntraApiCall intraApiCall = null;
		try {
			intraApiCall = intraApiCallFactory.createIntraApiCall("/cyvira/config/credentials", HttpMethod.POST,
					credentialRequest.toString());
			int responseCode = intraApiCall.getResponseCode();
			// Only 201 counts as success; other codes return null, which createCredential reports as
			// a failure.
			if (responseCode != HttpStatus.CREATED.value()) {
				return null;
			}
			LOGGER.debug("successfully created credentials: ");
			return new ObjectMapper().readTree(intraApiCall.getResponseBody());
		} catch (Exception e) {
			LOGGER.error("callAddCredentialsIntraApi: ", e);
			throw new OperationFailedException(e.getMessage());
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
	}

	
	private JsonNode callIntraApiUpdateCredential(String credId,JsonNode credentialRequest)
			throws JsonProcessingException, OperationFailedException {
		// call intra API to update credentials
		IntraApiCall intraApiCall = null;
		try {
			// The credential id from the fetched record is appended directly to the path to
			// address that one credential.
			intraApiCall = intraApiCallFactory.createIntraApiCall("/cyvira/config/credentials/"+credId, HttpMethod.PUT,
					credentialRequest.toString());
			int responseCode = intraApiCall.getResponseCode();
			// Only 200 counts as success here, whereas creation expects 201.
			if (responseCode != HttpStatus.OK.value()) {
				return null;
			}
			LOGGER.debug("successfully updated credentials content.");
			return new ObjectMapper().readTree(intraApiCall.getResponseBody());
		} catch (Exception e) {
			LOGGER.error("callIntraApiUpdateCredential: ", e);
			throw new OperationFailedException(e.getMessage());
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
	}
	
	
	private String generateRandomCHAP() {
		// With start and end both 0 and letters and numbers enabled, commons-lang draws
		// Constants.MAX_PASS_LEN ASCII letters and digits from SECURE_RANDOM.
		return RandomStringUtils.random(Constants.MAX_PASS_LEN, 0, 0, true, true, null, SECURE_RANDOM);
	}
	
}
