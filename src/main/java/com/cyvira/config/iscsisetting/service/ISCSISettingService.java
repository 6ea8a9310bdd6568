package com.cyvira.config.iscsisetting.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.accesshosts.service.AccessHostWorkloadType;
import com.cyvira.config.exception.EntityNotFoundException;
import com.cyvira.config.iscsisetting.audit.ISCSISettingAudit;
import com.cyvira.config.iscsisetting.dao.ISCSISettingDao;
import com.cyvira.config.iscsisetting.dto.AuthType;
import com.cyvira.config.iscsisetting.dto.ISCSISettingDto;
import com.cyvira.config.iscsisetting.util.ISCSISettingConstants;
import com.cyvira.configclient.exception.IntraApiCallException;
import com.cyvira.exception.service.InvalidInputException;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.util.UriUtils;

/**
 * ISCSISettingService provides business logic for iSCSI configuration Service for NBP Auto 
 * 
 */
@Service
public class ISCSISettingService {
	/**
	 * Instance of {@link ILogger} for logging.
	 */
	private static final ILogger LOGGER = LoggerFactory.getLogger(ISCSISettingService.class);

	/**
	 * Injected through the constructor; the other collaborators are injected as fields.
	 */
	private ISCSISettingDao iSCSISettingDao;

	@Autowired
	private IntraApiCallFactory intraApiCallFactory;

	@Autowired
	private ISCSISettingAudit audit;

	@Autowired
	public ISCSISettingService(ISCSISettingDao iSCSISettingDao) {
		this.iSCSISettingDao = iSCSISettingDao;
	}

	/**
	 * Get iSCSI Setting from global
	 * 
	 * @return iSCSI setting
	 * @throws EntityNotFoundException
	 * @throws InvalidInputException 
	 */
	public ISCSISettingDto getISCSISetting() throws InvalidInputException, EntityNotFoundException {
		LOGGER.entering("getISCSISetting ");
		JSONObject content = iSCSISettingDao.getISCSISetting();
		if (null == content) {
			// The audit is written before throwing, so a failed read is recorded both for GET and
			// for the initial read in updateSetting.
			audit.audit(1891, AccessHostWorkloadType.AHV.getName());
			LOGGER.error("Failed to get global settings.");
			throw EntityNotFoundException.throwFor(ISCSISettingDto.class, "NTNX_AHV_ISCSI");
		}
		ISCSISettingDto iSCSISettingResponseDto = new ISCSISettingDto();
		iSCSISettingResponseDto.setId("NTNX_AHV_ISCSI");
		// JSONObject.get throws JSONException when authType is absent, and getMode turns unknown
		// text into ONEWAY_CHAP.
		iSCSISettingResponseDto.setAuthType(AuthType.getMode(content.get("authType").toString()));
		// Only automatic mode carries an interval. Other modes leave it null, so @JsonInclude
		// drops it from the response.
		if (iSCSISettingResponseDto.getAuthType() == AuthType.MUTUAL_CHAP_AUTOMATIC) {
			// isNull is true for a missing key or a JSON null. For example,
			// {"authType":"MUTUAL_CHAP_AUTOMATIC"} yields RENEW_INTERVAL_DEFAULT.
			if (!content.isNull("passwordRenewIntervalDays")) {
				iSCSISettingResponseDto
						.setPasswordRenewIntervalDays(
								Integer.valueOf(content.get("passwordRenewIntervalDays").toString()));
			} else {
				iSCSISettingResponseDto.setPasswordRenewIntervalDays(ISCSISettingConstants.RENEW_INTERVAL_DEFAULT);

			}
		}
		return iSCSISettingResponseDto;
	}

	/**
	 * Save iSCSI Setting to global config 
	 * 
	 * @param newSetting
	 * @throws InterruptedException 
	 * @throws EntityNotFoundException 
	 * @throws InvalidInputException 
	 */
	public void updateSetting(ISCSISettingDto newSetting) throws InvalidInputException, InterruptedException, EntityNotFoundException {
		LOGGER.entering("updateSetting ");
		ISCSISettingDto existingSetting = null;
		try {
			// On a first save no setting exists, so existingSetting stays null. The audits then
			// record the old type as an empty string, and cleanup is skipped.
			existingSetting = getISCSISetting();
		} catch (EntityNotFoundException e) {
			LOGGER.debug("No existing setting found updating the user defined setting.");
		}

		// Because the read runs first, a request without authType on an empty store still writes
		// the read-failure audit before it is rejected.
		if (null == newSetting.getAuthType()) {
			LOGGER.error("AuthType is missing in the update request.");
			throw new IllegalArgumentException("authType is required");
		}
		try {
			// The DAO raises EntityNotFoundException only on data-access errors. That failure is
			// audited with the old and new types and then rethrown.
			iSCSISettingDao.updateISCSISetting("NTNX_AHV_ISCSI",
					createGlobalSettingContentBlob(newSetting));
		} catch (EntityNotFoundException ex) {
			audit.audit(1893,
					null != existingSetting ? existingSetting.getAuthType().toString() : "",
					newSetting.getAuthType().toString(), AccessHostWorkloadType.AHV.getName());
			LOGGER.error("Failed to update global settings ", ex);
			throw ex;
		}
		audit.audit(1892,
				null != existingSetting ? existingSetting.getAuthType().toString() : "",
				newSetting.getAuthType().toString(), AccessHostWorkloadType.AHV.getName());
		
		// Cleanup runs only after the new setting is stored, and only when a previous setting
		// existed and the type change requires it.
		if (null != existingSetting && isCredCleanupRequired(existingSetting, newSetting)) {
			try {
				// InterruptedException is not caught here, so it reaches the caller even though
				// the setting is already saved.
				performCleanupOperation();
			} catch (IOException | IntraApiCallException e) {
				LOGGER.error("Failed to perform cleanup operation: ", e);
				audit.audit(1894,
						AccessHostWorkloadType.AHV.getName());
			}
		}
	}

	/**
	 * Creates a JSONObject for the setting DTO {@link ISCSISettingDto}
	 * 
	 * @param newSetting
	 * @return the JSON content to store
	 */
	private JSONObject createGlobalSettingContentBlob(ISCSISettingDto newSetting) {
		JSONObject content = new JSONObject();
		// The enum is stored as its constant text, which getMode reads back.
		content.put("authType", newSetting.getAuthType());
		if (newSetting.getPasswordRenewIntervalDays() != null) {
			content.put("passwordRenewIntervalDays", newSetting.getPasswordRenewIntervalDays());
		}
		return content;
	}

	/**
	 * Determines whether credential cleanup is required or not.
	 * 
	 * @param existingSetting
	 * @param newSetting
	 * @return true if the autogenerated credentials must be deleted
	 */
	private boolean isCredCleanupRequired(ISCSISettingDto existingSetting, ISCSISettingDto newSetting) {
		// Any change of type needs cleanup except a move from ONEWAY_CHAP to either mutual mode.
		// For example, MUTUAL_CHAP_AUTOMATIC to ONEWAY_CHAP gives true, MUTUAL_CHAP_MANUAL to
		// MUTUAL_CHAP_AUTOMATIC gives true, and ONEWAY_CHAP to MUTUAL_CHAP_MANUAL gives false.
		boolean cleanupRequired = true;
		LOGGER.debug("Existing AuthType is: " + existingSetting.getAuthType() + " and new AuthType is: "
				+ newSetting.getAuthType());
		if (existingSetting.getAuthType() == newSetting.getAuthType())
			cleanupRequired = false;
		if (existingSetting.getAuthType() == AuthType.ONEWAY_CHAP
				&& (newSetting.getAuthType() == AuthType.MUTUAL_CHAP_AUTOMATIC
						|| newSetting.getAuthType() == AuthType.MUTUAL_CHAP_MANUAL))
			cleanupRequired = false;
		return cleanupRequired;
	}

	/**
	 * Delete all the autogenerated credential for mutual chap during mode change.
	 * 
	 * @throws IOException
	 * @throws IntraApiCallException
	 * @throws InterruptedException
	 */
	private void performCleanupOperation() throws IOException, IntraApiCallException, InterruptedException {
		List<String> credTobeDeleted = new ArrayList<>();
		JsonNode credentials = getAutogeneratedCredentials();
		// If the response has no data array, path gives a missing node that iterates as empty, so
		// nothing is deleted.
		for (JsonNode credential : credentials) {
			String credentialId = credential.path("id").asText();
			credTobeDeleted.add(credentialId);
		}
		if (!credTobeDeleted.isEmpty()) {
			LOGGER.info("Total credential to be cleaned up:" + credTobeDeleted.size());
			// Deletion stops at the first credential whose retries run out; credentials already
			// deleted stay deleted.
			for (String cred : credTobeDeleted) {
				deleteCredentialWithCredId(cred);
			}
		}
	}

	/**
	 * This function retrieves the autogenerated credentials created during mutual
	 * chap mode
	 * 
	 * @return the "data" node of the credentials response
	 * @throws IOException
	 * @throws IntraApiCallException
	 * @throws InterruptedException 
	 */
	private JsonNode getAutogeneratedCredentials() throws IOException, IntraApiCallException, InterruptedException {
		IntraApiCall intraApiCall = null;
		JsonNode credResponse = null;
		int maxRetry = ISCSISettingConstants.RETRY_COUNT_MAX;
		boolean isSucceed = false;
		ObjectMapper mapper = new ObjectMapper();
		// The query selects names starting with the mutual prefix and requests one page at
		// PAGE_OFFSET of up to PAGE_LIMIT entries.
		String filter = UriUtils.encodeQuery(String.format("?filter=startswith(%s,'%s')&page[limit]=%s&page[offset]=%s",
				"name", "AHV_ISCSI_MUTUAL_",
				ISCSISettingConstants.PAGE_LIMIT, ISCSISettingConstants.PAGE_OFFSET),
				StandardCharsets.UTF_8);
		String url = "/cyvira/config/credentials" + filter;
		intraApiCall = makeAPIcall(url, HttpMethod.GET);
		int statusCode = intraApiCall.getResponseCode();
		if (statusCode != HttpStatus.OK.value()) {
			LOGGER.error("Failed to retrieve credentials, Got status code: " + statusCode + " retrying again..");
			// After a failed first call, the loop body runs RETRY_COUNT_MAX times, sleeping after
			// each failed try, including the last. With a maximum of 3 that is up to 4 calls and 3
			// sleeps.
			do {
				intraApiCall = makeAPIcall(url, HttpMethod.GET);
				if (intraApiCall.getResponseCode() == HttpStatus.OK.value()) {
					credResponse = mapper.readTree(intraApiCall.getResponseBody())
							.path("data");
					isSucceed = true;
					break;
				} else {
					LOGGER.debug("API response code didn't matched, retrying after 1 sec sleep.");
					Thread.sleep(ISCSISettingConstants.SLEEP_INTERVAL);
					continue;
				}
			} while (--maxRetry > 0);
			if (!isSucceed) {
				LOGGER.error("Get credentials API failed after retries");
				throw new IntraApiCallException(8962);
			}
			return credResponse;
		}
		// Reached only when the first call returned 200.
		credResponse = mapper.readTree(intraApiCall.getResponseBody()).path("data");
		return credResponse;
	}

	/**
	 * This function deletes credential based on credential ID
	 * 
	 * @param credId
	 * @throws IOException
	 * @throws IntraApiCallException
	 * @throws InterruptedException 
	 */
	private void deleteCredentialWithCredId(String credId) throws IOException, IntraApiCallException, InterruptedException {
		LOGGER.debug("[deleteCredentialWithCredId] credential ID " + credId);
		IntraApiCall intraApiCall = null;
		boolean isSucceed = false;
		int maxRetry = ISCSISettingConstants.RETRY_COUNT_MAX;
		String url = "/cyvira/config/credentials/" + credId;
		intraApiCall = makeAPIcall(url, HttpMethod.DELETE);
		int statusCode = intraApiCall.getResponseCode();
		// Only 204 counts as deleted. Any other code, 200 included, starts the same retry loop as
		// the list call.
		if (HttpStatus.NO_CONTENT.value() != statusCode) {
			LOGGER.error("Failed to delete credentials, Got status code: " + statusCode + " retrying again..");
			do {
				intraApiCall = makeAPIcall(url, HttpMethod.DELETE);
				if (intraApiCall.getResponseCode() == HttpStatus.NO_CONTENT.value()) {
					LOGGER.debug("Successfully deleted credential with ID: " + credId);
					isSucceed = true;
					break;
				} else {
					LOGGER.debug("API response code didn't matched, retrying after 1 sec sleep.");
					Thread.sleep(ISCSISettingConstants.SLEEP_INTERVAL);
					continue;
				}
			} while (--maxRetry > 0);
			if (!isSucceed) {
				LOGGER.error("Failed to delete cred as API failed after retries.");
				throw new IntraApiCallException(8962);
			}
		} else
			LOGGER.debug("Successfully deleted credential with ID: " + credId);
	}

	/**
	 * An IOException from the factory is rethrown as IntraApiCallException with the same code used
	 * when retries run out.
	 */
	private IntraApiCall makeAPIcall(String url, HttpMethod method) throws IntraApiCallException, InterruptedException {
		try {
			return intraApiCallFactory.createIntraApiCall(url, method);
		} catch (IOException e) {
			LOGGER.error("Failed to call API", e);
			throw new IntraApiCallException(8962);
		}
	}

}
