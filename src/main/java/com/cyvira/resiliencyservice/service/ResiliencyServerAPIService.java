/*
 * Registers, updates and probes this CyviRa server as a master on a remote resiliency server. It
 * does so by combining REST calls to that server, made through the resiliency platform request
 * handler, with intra-API calls back into CyviRa. Those intra-API calls check the CyviRa API key,
 * read this server's name, and validate and save WSS endpoints. CA certificates of resiliency
 * managers are stored through the certificate DAO before the remote calls are made, and are
 * deleted on some registration failures and on domain cleanup. The local master is identified by
 * the serverName returned from serverinfo, and entries in the resiliency server's masters list are
 * matched to it by that name. Every intra-API call is released in a finally block after its status
 * and body have been read.
 */
package com.cyvira.resiliencyservice.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.cyvira.common.web.exception.ErrorDetails;
import com.cyvira.config.exception.CertificateManagementException;
import com.cyvira.config.servers.dao.ManageCertificate;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.i18n.message.LocalizedMessage;
import com.cyvira.i18n.message.CyviRaMessage;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.cache.model.VrpDomain;
import com.cyvira.resiliencyservice.common.ResiliencyPlatformRestRequestHandler;
import com.cyvira.resiliencyservice.converter.CertificateToDtoConverter;
import com.cyvira.resiliencyservice.converter.ResiliencyServerAPIOutputConverter;
import com.cyvira.resiliencyservice.converter.ResiliencyServiceDtoConverter;
import com.cyvira.resiliencyservice.dto.CyviRaMasterDto;
import com.cyvira.resiliencyservice.dto.CyviRaMasterUpdateDto;
import com.cyvira.resiliencyservice.dto.ResiliencyManagerCaCertDto;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeRequest;
import com.cyvira.resiliencyservice.dto.ResiliencyServerProbeResponse;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerRequestDto;
import com.cyvira.resiliencyservice.dto.controller.ResiliencyServerUpdateDto;
import com.cyvira.resiliencyservice.dto.responses.CyviRaMastersAPIResponse;
import com.cyvira.resiliencyservice.dto.responses.ResiliencyDomainDetails;
import com.cyvira.resiliencyservice.exception.InvalidCyviRaAPIKeyException;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAddEndpointException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.resiliencyservice.util.ResiliencyServerAPIHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;

/**
 * Spring singleton service. Its fields are set once by injection or initialisation and are then
 * shared by every request handled concurrently.
 */
@Service
public class ResiliencyServerAPIService implements IResiliencyServerAPIService {

	@Autowired
	@Qualifier("RESILIENCY")
	ManageCertificate manageCertificate;

	/**
	 * Holds resiliency manager CA certificates keyed by host name: lists are stored and deleted as
	 * a unit, and single entries are fetched or deleted by host.
	 */
	@Autowired
	IResiliencyCertificateDao resiliencyCertificateDao;

	@Autowired
	IResiliencyCaConfigService resiliencyCaConfigService;

	/**
	 * Sends requests to the resiliency server. The probe flow depends on it raising
	 * InvalidResiliencyServerCredentialsException for rejected credentials, which is caught and
	 * turned into a boolean.
	 */
	@Autowired
	ResiliencyPlatformRestRequestHandler resiliencyServerRestClient;

	/**
	 * Creates intra-API calls into CyviRa. Each call created here must have cleanup() invoked once
	 * its response has been consumed.
	 */
	@Autowired
	private IntraApiCallFactory intraApiCallFactory;

	private static final ILogger LOGGER = LoggerFactory.getLogger(ResiliencyServerAPIService.class);

	/**
	 * Shared parser and builder for JSON bodies. Some methods create a fresh ObjectMapper instead,
	 * and the result is the same with default settings.
	 */
	ObjectMapper objectMapper = new ObjectMapper();

	/**
	 * Registers this CyviRa server as a master on the resiliency server unless it is already
	 * listed there. Certificates are stored first, then the masters lookup, the key check, remote
	 * creation and WSS endpoint saving run in that order.
	 */
	@Override
	public void addCyviRaMaster(ResiliencyServerRequestDto resiliencyServerRequestDto,
			CyviRaMasterDto cyviRaMasterDto) throws IOException, ResiliencyServerAPIException,
			ResiliencyServerUnavailableException, InvalidResiliencyServerCredentialsException,
			CertificateManagementException, ResiliencyServerAddEndpointException, ResiliencyServiceGenericException,
			InvalidCyviRaAPIKeyException {

		try {
			// The CA certificates must be present before the masters lookup below contacts the
			// server they belong to. Deleting the same list in the catch undoes this step.
			resiliencyCertificateDao.storeCertificateList(resiliencyServerRequestDto.getContents().getCaCerts());

			// True only when the masters list on the resiliency server has an entry whose
			// serverName equals this server's serverinfo name. An empty list or no name match
			// gives false.
			boolean isMasterServerAlreadyAdded = isMasterServerAlreadyAdded(
					resiliencyServerRequestDto.getContents().getResiliencyServerAPIAccessKey(),
					resiliencyServerRequestDto.getServer());

			// If this master is already registered on the resiliency server, nothing is configured
			// again. A non-empty CyviRa API key is still validated so that a bad key is
			// reported, and an empty key is accepted as is.
			if (isMasterServerAlreadyAdded) {
				if (!StringUtils.isEmpty(cyviRaMasterDto.getApiAccessKey())) {
					validateCyviRaApiKey(cyviRaMasterDto.getApiAccessKey());
				}
				return;
			}

			// On a first registration the CyviRa API key is required, and an empty key fails
			// validation before anything is sent to the resiliency server.
			validateCyviRaApiKey(cyviRaMasterDto.getApiAccessKey());

			ResponseDetails<String> responseDetails = configureCyviRaMasterInVRP(
					resiliencyServerRequestDto.getContents().getResiliencyServerAPIAccessKey(),
					resiliencyServerRequestDto.getServer(), cyviRaMasterDto);

			// Registration then happens in two parts: the master is first created on the
			// resiliency server, and the registration URL it returns is then saved as a WSS
			// endpoint on the CyviRa side.
			addResiliencyServerAsWsEndpoint(responseDetails, cyviRaMasterDto);
		} catch (InvalidCyviRaAPIKeyException | ResiliencyServiceGenericException | IOException
				| ResiliencyServerAddEndpointException e) {
			// Only the four caught exception types remove the stored certificates.
			// ResiliencyServerAPIException, ResiliencyServerUnavailableException,
			// InvalidResiliencyServerCredentialsException and CertificateManagementException
			// propagate with the list left stored.
			resiliencyCertificateDao.deleteCertificateList(resiliencyServerRequestDto.getContents().getCaCerts());
			throw e;
		}
	}

	/**
	 * A non-null match from getCyviRaMastersAPIResponse means the master exists. Any failure of
	 * the lookup propagates instead of yielding false.
	 */
	private boolean isMasterServerAlreadyAdded(String resiliencyServerAPIAccessKey, String server)
			throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
			ResiliencyServerUnavailableException, ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException {

		return getCyviRaMastersAPIResponse(server, resiliencyServerAPIAccessKey) != null ? true : false;
	}

	/**
	 * Turns the boolean key check into an exception. A key rejected for any reason, including a
	 * failed call, surfaces as InvalidCyviRaAPIKeyException.
	 */
	private void validateCyviRaApiKey(String apiAccessKey) throws InvalidCyviRaAPIKeyException {

		boolean isCyviRaAPIKeyValid = isCyviRaAPIKeyValid(apiAccessKey);
		if (!isCyviRaAPIKeyValid) {
			throw new InvalidCyviRaAPIKeyException();
		}
	}

	/**
	 * POSTs the master DTO, serialised as JSON, to the masters collection on the resiliency
	 * server, authenticated with the resiliency server access key. The raw response body is
	 * returned so the caller can read the registration URL from it.
	 */
	private ResponseDetails<String> configureCyviRaMasterInVRP(String resiliencyServerAPIAccessKey, String server,
			CyviRaMasterDto cyviRaMasterDto) throws JsonProcessingException, ResiliencyServerUnavailableException,
			InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException {

		try {

			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			HttpHeaders httpHeaders = ResiliencyServerAPIHelper.getHttpHeaders(resiliencyServerAPIAccessKey);

			String url = ResiliencyServerAPIHelper.getURL(server, "/copy/cyvira/masters");

			RequestDetails requestDetails = new RequestDetails(url, HttpMethod.POST, params, httpHeaders,
					new ObjectMapper().writeValueAsString(cyviRaMasterDto));

			return resiliencyServerRestClient.execute(requestDetails, String.class);

		} catch (ResiliencyServerAPIException e) {
			// Any API error from the POST is replaced by a new exception with code 6055, so the
			// original exception's details are not carried over. Unavailable and credential
			// exceptions pass through unchanged.
			throw new ResiliencyServerAPIException(6055);
		}
	}

	private void addResiliencyServerAsWsEndpoint(ResponseDetails<String> responseDetails,
			CyviRaMasterDto cyviRaMasterDto) throws IOException, ResiliencyServerAddEndpointException,
			InvalidCyviRaAPIKeyException {

		JsonNode response = objectMapper.readTree(responseDetails.getResponseBody());

		JsonNode responseNode = response.path("objectCreated").path("registrationURL");

		// path(0) takes the first array element and does not throw when the node is missing. Only
		// one registration URL is used even if several are returned.
		String endpointURL = responseNode.path(0).asText();

		String payload = getValidateURLPayload(endpointURL).toString();

		String responseBody = callValidateURLIntraApi(cyviRaMasterDto, payload);

		// The validateurl response body is used as the endpoint to save. The cast assumes it is a
		// JSON object, and the state fields are forced before saving.
		ObjectNode objectNode = (ObjectNode) objectMapper.readTree(responseBody);
		objectNode.put("state", "ACTIVATED");
		objectNode.put("connectionState", "CONNECTED");

		callSaveWssEndpointIntraApi(cyviRaMasterDto, objectMapper, objectNode);

	}

	/**
	 * Saves the endpoint through the wssendpoints/save intra-API using the CyviRa API key. Only a
	 * 201 response counts as success.
	 */
	private void callSaveWssEndpointIntraApi(CyviRaMasterDto cyviRaMasterDto, ObjectMapper objectMapper,
			ObjectNode objectNode) throws ResiliencyServerAddEndpointException {

		IntraApiCall intraApiCallSave = null;
		try {
			intraApiCallSave = intraApiCallFactory.createIntraApiCall(
					"/cyvira/config/servers/wssendpoints/save", HttpMethod.POST,
					cyviRaMasterDto.getApiAccessKey(), objectNode.toString());

			if (intraApiCallSave.getResponseCode() != HttpStatus.CREATED.value()) {
				String errorResponse = intraApiCallSave.getErrorResponse();
				LOGGER.debug("[addResiliencyServerAsWsEndpoint] errorResponse intraApiCallSave: " + errorResponse);

				// Non-201 statuses throw code 6056 with the message from the error body. If that
				// body cannot be parsed, the IOException handler below throws code 6056 without a
				// message.
				ErrorDetails details = objectMapper.readValue(errorResponse, ErrorDetails.class);
				throw new ResiliencyServerAddEndpointException(6056,
						new LocalizedMessage(details.getErrorMessage()));
			}
		} catch (IOException exception) {
			LOGGER.error("[callSaveWssEndpointIntraApi] Failed with exception: ", exception);
			throw new ResiliencyServerAddEndpointException(6056);
		} finally {
			// Runs on every exit path, including the thrown exceptions, so the call is released
			// whether the save succeeded or not.
			if (intraApiCallSave != null) {
				intraApiCallSave.cleanup();
			}
		}
	}

	/**
	 * Returns the validateurl response body on 200. A 401 is reported as an invalid CyviRa API
	 * key. Any other status raises an add-endpoint exception carrying the message from the error
	 * body. An IOException is only logged and then falls through to the plain add-endpoint
	 * exception at the end.
	 */
	private String callValidateURLIntraApi(CyviRaMasterDto cyviRaMasterDto, String payload)
			throws ResiliencyServerAddEndpointException, InvalidCyviRaAPIKeyException {
		IntraApiCall intraApiCall = null;
		try {
			intraApiCall = intraApiCallFactory.createIntraApiCall(
					"/cyvira/config/servers/wssendpoints/validateurl", HttpMethod.POST,
					cyviRaMasterDto.getApiAccessKey(), payload);
			int responseCode = intraApiCall.getResponseCode();
			if (responseCode != HttpStatus.OK.value()) {
				if (responseCode == HttpStatus.UNAUTHORIZED.value()) {
					// A 401 here means the CyviRa key was rejected. No error body is read for it.
					throw new InvalidCyviRaAPIKeyException();
				} else {
					String error = intraApiCall.getErrorResponse();
					ErrorDetails errorDetails = new ObjectMapper().readValue(error, ErrorDetails.class);
					throw new ResiliencyServerAddEndpointException(
							new LocalizableMessage(errorDetails.getErrorMessage()));
				}
			}

			return intraApiCall.getResponseBody();

		} catch (IOException exception) {
			LOGGER.error("[callValidateURLIntraApi] Failed to validate URL: ", exception);
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}
		// Reached only after an IOException, because every other path either returns or throws
		// inside the try.
		throw new ResiliencyServerAddEndpointException();
	}

	/**
	 * Applies changed settings for an existing master. The resiliency platform certificates are
	 * stored first and stay stored even when the method returns early or a later step fails.
	 */
	@Override
	public void updateCyviRaMaster(VrpDomain vrpDomain, ResiliencyServerUpdateDto resiliencyServerUpdateDto,
			CyviRaMasterUpdateDto cyviRaMasterDto) throws InvalidResiliencyServerCredentialsException,
			ResiliencyServerAPIException, ResiliencyServerUnavailableException, ResiliencyServiceGenericException,
			InvalidCyviRaAPIKeyException, CertificateManagementException {

		resiliencyCertificateDao.storeCertificateList(resiliencyServerUpdateDto.getCaCerts());

		// An empty CyviRa API key means only the resiliency platform credentials are being
		// updated, so the master configuration on the resiliency server is left untouched.
		if (StringUtils.isEmpty(cyviRaMasterDto.getApiAccessKey())) {
			LOGGER.debug(
					"[updateCyviRaMaster] CyviRa API key is an optional input. Assuming caller needs to update resiliency platform credentials only.");
			return;
		}

		// A non-empty key must pass the wssendpoints check before the serverinfo call and the
		// PATCH are made.
		validateCyviRaApiKey(cyviRaMasterDto.getApiAccessKey());

		String resiliencyManager = vrpDomain.getServer();

		// The master is addressed on the resiliency server by this CyviRa server's own name, read
		// from serverinfo.
		String registeredMasterName = getRegisteredMasterName();

		editCyviRaConfigInVRP(resiliencyServerUpdateDto, cyviRaMasterDto, resiliencyManager, registeredMasterName);
	}

	/**
	 * Reads this CyviRa server's name from the serverinfo intra-API. A body that is not valid JSON
	 * becomes the generic exception.
	 */
	public String getRegisteredMasterName() throws ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException {
		String responseBody = callServerInfoIntraApi();

		ObjectNode objectNode = null;
		try {
			objectNode = (ObjectNode) objectMapper.readTree(responseBody);
		} catch (JsonProcessingException e) {
			throw new ResiliencyServiceGenericException();
		}
		// asText on a missing serverName yields an empty string rather than null, so the equals
		// comparisons made by callers never see null.
		return objectNode.path("serverName").asText();
	}

	/**
	 * Returns the serverinfo response body on 200. A 401 is reported as an invalid CyviRa API
	 * key. Any other status, or an IOException, falls through to the generic exception after
	 * cleanup.
	 */
	public String callServerInfoIntraApi() throws ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException {

		// Unlike the other intra-API calls, this GET passes no API key explicitly.
		IntraApiCall intraApiCall = null;
		try {
			intraApiCall = intraApiCallFactory
					.createIntraApiCall("/cyvira/security/serverinfo", HttpMethod.GET);

			// The status is read twice. A status other than 200 or 401 leaves the try without
			// returning and ends in the generic exception below.
			if (intraApiCall.getResponseCode() == HttpStatus.OK.value()) {
				return intraApiCall.getResponseBody();
			} else if (intraApiCall.getResponseCode() == HttpStatus.UNAUTHORIZED.value()) {
				LOGGER.error("[callServerInfoIntraApi] Unauthorized");
				throw new InvalidCyviRaAPIKeyException();
			}
		} catch (IOException e) {
			LOGGER.error("[callServerInfoIntraApi] Failed to call /cyvira/security/serverinfo", e);
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}

		throw new ResiliencyServiceGenericException();
	}

	/**
	 * PATCHes the master DTO, serialised as JSON, to the named master on the resiliency manager,
	 * using the resiliency server access key from the update DTO. For example, the name "m1"
	 * produces the path "/copy/cyvira/masters/m1".
	 */
	private void editCyviRaConfigInVRP(ResiliencyServerUpdateDto server, CyviRaMasterUpdateDto cyviRaMasterDto,
			String resiliencyManager, String registeredMasterName) throws ResiliencyServerUnavailableException,
			InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
			ResiliencyServiceGenericException {

		String editURL = String.format("/copy/cyvira/masters/%s", registeredMasterName);

		String url = ResiliencyServerAPIHelper.getURL(resiliencyManager, editURL);

		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		HttpHeaders httpHeaders = ResiliencyServerAPIHelper.getHttpHeaders(server.getResiliencyServerAPIAccessKey());
		String cyviRaMasterDtoString = null;
		try {
			cyviRaMasterDtoString = new ObjectMapper().writeValueAsString(cyviRaMasterDto);
		} catch (JsonProcessingException e) {
			throw new ResiliencyServiceGenericException();
		}
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.PATCH, params, httpHeaders,
				cyviRaMasterDtoString);

		// The response is discarded; only the exceptions thrown by execute report failure.
		resiliencyServerRestClient.execute(requestDetails, String.class);
	}

	/**
	 * Probes a resiliency server and builds the probe response. The steps are: store the manager
	 * certificate, check both keys, fetch the domain details and the master entry, then attach the
	 * CA certificates of all managers in the domain.
	 */
	@Override
	public ResiliencyServerProbeResponse probeResiliencyServer(
			ResiliencyServerProbeRequest resiliencyServerProbeRequest) throws ResiliencyServerAPIException,
			IOException, InvalidResiliencyServerCredentialsException, ResiliencyServerUnavailableException,
			ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException, CertificateManagementException {

		// The certificate built from the probed server and fingerprint is stored before any
		// request is made to that server.
		resiliencyCertificateDao.storeCertificate(CertificateToDtoConverter
				.resiliencyManagerCACertDTO(resiliencyServerProbeRequest.getServer(), resiliencyServerProbeRequest.getFingerprint()));

		// Checked before the probe and never throws, so both key results are available to the
		// combined decision below.
		boolean isCyviRaAPIKeyValid = isCyviRaAPIKeyValid(resiliencyServerProbeRequest.getCyviraAPIKey());

		RequestDetails requestDetails = getRequestDetailsProbeResiliencyServer(resiliencyServerProbeRequest);

		ResiliencyDomainDetails resiliencyDomainDetails = new ResiliencyDomainDetails();
		boolean isResiliencyServerApiAccessKeyValid;
		try {
			// Only a credentials failure is caught and recorded. Unavailable or API errors from
			// the probe propagate at once, before the key decision is made.
			resiliencyDomainDetails = callProbeResiliencyServerApi(requestDetails);
			isResiliencyServerApiAccessKeyValid = true;
		} catch (InvalidResiliencyServerCredentialsException e) {
			isResiliencyServerApiAccessKeyValid = false;
		}

		// Throws unless both keys are valid, so the masters lookup and certificate fetching below
		// run only with valid credentials.
		handleUnauthorizedExceptionForApiKeys(isCyviRaAPIKeyValid, isResiliencyServerApiAccessKeyValid);

		ResiliencyServerProbeResponse resiliencyServerProbeResponse = getResiliencyServerProbeResponse(
				resiliencyServerProbeRequest, resiliencyDomainDetails);

		// get host names of all resiliency managers in resiliency domain
		List<String> resiliencyManagerHostNames = ResiliencyServiceDtoConverter
				.convertDomainToRMHostNameList(resiliencyDomainDetails);

		// for each resiliency manager's hostname, fetch the cacert details
		fetchCertificates(resiliencyManagerHostNames, resiliencyServerProbeResponse);

		return resiliencyServerProbeResponse;
	}

	/**
	 * Deletes the stored certificates of all resiliency managers of the given
	 * VRP domain (all managers of the domain ring, or the domain server if there
	 * is no ring). Failures are logged and not thrown.
	 */
	@Override
	public void cleanupResiliencyPlatformCertificates(VrpDomain vrpDomainObject) {
		try {
			List<String> resiliencyManagerList = new ArrayList<>();
			// The ring is JSON mapping each datacenter to a list of manager host names. For
			// example, {"dc1":["a","b"],"dc2":["c"]} gives a, b and c. Without a ring, only the
			// domain server is cleaned up.
			if (vrpDomainObject.getRing() != null) {
				Map<String, List<String>> domainRing = JsonHelper.parse(vrpDomainObject.getRing(),
						new TypeReference<Map<String, List<String>>>() {
						});

				domainRing.values().forEach(
						(resiliencyManagersInDatacenter) -> resiliencyManagerList.addAll(resiliencyManagersInDatacenter));
			} else {
				resiliencyManagerList.add(vrpDomainObject.getServer());
			}

			// delete certificates for each resiliency manager
			for (String resiliencyManagerHostName : resiliencyManagerList) {
				// Each host is deleted independently, so one failed deletion does not stop the
				// others.
				deleteIgnoreFailure(resiliencyManagerHostName);
			}

		} catch (Exception e) {
			LOGGER.error(
					"Failed to clean up certificate for vrp id " + vrpDomainObject.getId(),
					e);
		}

	}

	/**
	 * A failure for one host is logged without the exception and is then ignored.
	 */
	private void deleteIgnoreFailure(String resiliencyManagerHostName) {
		try {
			resiliencyCertificateDao.deleteCertificate(resiliencyManagerHostName);
		} catch (CertificateManagementException e) {
			LOGGER.error(
					"cleanupResiliencyPlatformCertificates: Failed to cleanup certificate for resiliency manager "
							+ resiliencyManagerHostName);
		}
	}

	/**
	 * Looks up this server's master entry, which may be null, and converts it together with the
	 * domain details. Any failure in the converter is reported as a ResiliencyServerAPIException
	 * with no details.
	 */
	private ResiliencyServerProbeResponse getResiliencyServerProbeResponse(
			ResiliencyServerProbeRequest resiliencyServerProbeRequest, ResiliencyDomainDetails resiliencyDomainDetails)
			throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
			ResiliencyServerUnavailableException, ResiliencyServiceGenericException,
			InvalidCyviRaAPIKeyException {

		CyviRaMastersAPIResponse cyviRaMastersAPIResponse = getCyviRaMastersAPIResponse(
				resiliencyServerProbeRequest.getServer(), resiliencyServerProbeRequest.getResiliencyServerAPIAccessKey());

		try {
			ResiliencyServerProbeResponse resiliencyServerProbeResponse = ResiliencyServerAPIOutputConverter
					.resiliencyServerProbeResponse(resiliencyDomainDetails, cyviRaMastersAPIResponse);
			return resiliencyServerProbeResponse;
		} catch (Exception exception) {
			throw new ResiliencyServerAPIException();
		}
	}

	/**
	 * Returns false for every failure of the wssendpoints call: a 401, any other non-200 status,
	 * or an IOException.
	 */
	private boolean isCyviRaAPIKeyValid(String cyviRaApiKey) {
		boolean isCyviRaAPIKeyValid;
		try {
			isCyviRaAPIKeyValid = callGetWssEndpointsToValidateKey(cyviRaApiKey);
		} catch (InvalidCyviRaAPIKeyException e) {
			isCyviRaAPIKeyValid = false;
		}
		return isCyviRaAPIKeyValid;
	}

	/**
	 * Decision table for the two key checks: both valid returns normally. Only the CyviRa key
	 * valid throws invalid resiliency credentials. Only the resiliency key valid throws invalid
	 * CyviRa key. Neither valid throws the generic error 8961, which flags both fields.
	 */
	private void handleUnauthorizedExceptionForApiKeys(boolean isCyviRaAPIKeyValid,
			boolean isResiliencyServerApiAccessKeyValid) throws InvalidResiliencyServerCredentialsException,
			InvalidCyviRaAPIKeyException, ResiliencyServiceGenericException {

		if (isCyviRaAPIKeyValid && isResiliencyServerApiAccessKeyValid) {
			return; // no exception to throw
		}

		if (isCyviRaAPIKeyValid) {
			throw new InvalidResiliencyServerCredentialsException();
		}

		if (isResiliencyServerApiAccessKeyValid) {
			throw new InvalidCyviRaAPIKeyException();
		}

		throwGenericInvalidRequestException();

	}

	/**
	 * Each map key names a request field and is paired with a message key. This lets the error
	 * flag both the CyviRa key and the resiliency credentials together.
	 */
	private void throwGenericInvalidRequestException() throws ResiliencyServiceGenericException {
		Map<String, CyviRaMessage> genericInvalidRequest = new HashMap<>();
		genericInvalidRequest.put("cyviraAPIKey", new LocalizableMessage(
				"resiliency.server.invalid.cyvira.apikey"));
		genericInvalidRequest.put("resiliencyServerAPIAccessKey",
				new LocalizableMessage("resiliency.server.invalid.credentials"));

		throw new ResiliencyServiceGenericException(8961,
				genericInvalidRequest);
	}

	/**
	 * Either returns true or throws, so a false result only ever comes from the caller's catch.
	 */
	private boolean callGetWssEndpointsToValidateKey(String cyviraAPIKey) throws InvalidCyviRaAPIKeyException {
		callGetWssEndpointsApi(cyviraAPIKey);
		return true;
	}

	/**
	 * Uses an authenticated GET of the WSS endpoint list as a key check, with the key supplied as
	 * the API key of the call.
	 */
	private void callGetWssEndpointsApi(String cyviraAPIKey) throws InvalidCyviRaAPIKeyException {

		IntraApiCall intraApiCall = null;
		try {
			intraApiCall = intraApiCallFactory.createIntraApiCall("/cyvira/config/servers/wssendpoints",
					HttpMethod.GET, cyviraAPIKey, "");
			int responseCode = intraApiCall.getResponseCode();
			if (responseCode != HttpStatus.OK.value()) {
				// 401 is the expected rejection and is not logged. Other non-200 statuses are
				// logged but are still reported as an invalid key.
				if (responseCode != HttpStatus.UNAUTHORIZED.value()) {
					LOGGER.error("[callGetWssEndpointsApi] /cyvira/config/servers/wssendpoints returned status "
							+ responseCode);
				}
				throw new InvalidCyviRaAPIKeyException();
			}
		} catch (IOException e) {
			LOGGER.error("[callGetWssEndpointsApi] Failed to call /cyvira/config/servers/wssendpoints", e);
			throw new InvalidCyviRaAPIKeyException();
		} finally {
			if (intraApiCall != null) {
				intraApiCall.cleanup();
			}
		}

	}

	/**
	 * Returns the entry for this CyviRa server from the resiliency server's masters list, or null
	 * when the list is empty or no serverName matches. An empty list avoids the serverinfo call
	 * entirely.
	 */
	public CyviRaMastersAPIResponse getCyviRaMastersAPIResponse(String server, String resiliencyServerAPIAccessKey)
			throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
			ResiliencyServerUnavailableException, ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException {

		CyviRaMastersAPIResponse cyviRaMastersAPIResponse = null;
		RequestDetails requestDetailsMastersAPI = getRequestDetailsNetBackMastersAPI(resiliencyServerAPIAccessKey, server);

		List<CyviRaMastersAPIResponse> cyviRaMastersAPIResponseList = callCyviRaMastersAPI(requestDetailsMastersAPI);
		if (!cyviRaMastersAPIResponseList.isEmpty()) {
			cyviRaMastersAPIResponse = filterCyviRaMasterServer(cyviRaMastersAPIResponseList);
		}

		return cyviRaMastersAPIResponse;
	}

	private CyviRaMastersAPIResponse filterCyviRaMasterServer(
			List<CyviRaMastersAPIResponse> cyviRaMastersAPIResponseList)
			throws ResiliencyServiceGenericException, InvalidCyviRaAPIKeyException {

		String cyviRaMasterServerName = getRegisteredMasterName();
		for (CyviRaMastersAPIResponse cyviRaMastersAPIResponse : cyviRaMastersAPIResponseList) {
			// Exact, case-sensitive match against the serverinfo name. The first matching entry
			// wins.
			if (cyviRaMastersAPIResponse.getServerName().equals(cyviRaMasterServerName)) {
				return cyviRaMastersAPIResponse;
			}
		}
		return null;
	}

	/**
	 * Builds the GET for the resiliency domain endpoint, with no query parameters and the probe
	 * request's access key in the headers.
	 */
	private RequestDetails getRequestDetailsProbeResiliencyServer(
			ResiliencyServerProbeRequest resiliencyServerProbeRequest) {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		HttpHeaders httpHeaders = ResiliencyServerAPIHelper
				.getHttpHeaders(resiliencyServerProbeRequest.getResiliencyServerAPIAccessKey());

		String url = ResiliencyServerAPIHelper.getURL(resiliencyServerProbeRequest.getServer(),
				"/resiliencydomain");

		return new RequestDetails(url, HttpMethod.GET, params, httpHeaders);
	}

	private RequestDetails getRequestDetailsNetBackMastersAPI(String resiliencyServerAPIAccessKey,
			String server) {
		MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
		HttpHeaders httpHeaders = ResiliencyServerAPIHelper.getHttpHeaders(resiliencyServerAPIAccessKey);

		String url = ResiliencyServerAPIHelper.getURL(server, "/copy/cyvira/masters");

		return new RequestDetails(url, HttpMethod.GET, params, httpHeaders);
	}

	/**
	 * The response body is parsed into domain details. A body that does not map raises
	 * JsonProcessingException to the caller.
	 */
	private ResiliencyDomainDetails callProbeResiliencyServerApi(RequestDetails requestDetails)
			throws JsonProcessingException, ResiliencyServerUnavailableException,
			InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException {

		ResponseDetails<String> responseDetails = resiliencyServerRestClient.execute(requestDetails, String.class);
		return objectMapper.readValue(responseDetails.getResponseBody(), ResiliencyDomainDetails.class);
	}

	public List<CyviRaMastersAPIResponse> callCyviRaMastersAPI(RequestDetails requestDetailsMastersAPI)
			throws InvalidResiliencyServerCredentialsException, ResiliencyServerAPIException,
			ResiliencyServerUnavailableException {

		ResponseDetails<JsonNode> responseDetails = resiliencyServerRestClient.execute(requestDetailsMastersAPI,
				JsonNode.class);

		// Only the items array of the response is converted into the list of master entries, and
		// other top-level fields are ignored.
		return objectMapper.convertValue(responseDetails.getResponseBody().path("items"),
				new TypeReference<List<CyviRaMastersAPIResponse>>() {
				});
	}

	private JsonNode getValidateURLPayload(String url) {
		ObjectNode objectNode = objectMapper.createObjectNode();
		objectNode.put("url", url);
		return objectNode;
	}

	/**
	 * Unlike fetchCertificates, this refreshes the DAO from the ECA truststore path before looking
	 * up the host.
	 */
	public ResiliencyManagerCaCertDto fetchCertificate(String hostName) throws CertificateManagementException {
		// load the certificates from the ECA truststore path first
		resiliencyCaConfigService.loadCertificatesFromEcaTruststorePath();

		// if the hostName is already part of system, the fetch would be successful
		// else, throw exception
		return resiliencyCertificateDao.fetchCertificate(hostName);
	}

	/**
	 * For all resiliency managers in resiliency domain, fetch the certificate
	 * details and then set the same into the response.
	 */
	public void fetchCertificates(List<String> hostNames, ResiliencyServerProbeResponse resiliencyServerProbeResponse) {
		// A host whose certificate cannot be fetched is logged and left out. The response
		// therefore lists only the certificates that were found, and the list may be empty.
		List<ResiliencyManagerCaCertDto> resiliencyManagerCaCertDtoList = new ArrayList<>();
		for (String hostName : hostNames) {
			try {
				resiliencyManagerCaCertDtoList.add(resiliencyCertificateDao.fetchCertificate(hostName));
			} catch (CertificateManagementException e) {
				LOGGER.error(String.format(
						"fetchCertificates: Failed to retrieve certificate details of resiliency manager %s",
						hostName), e);
			}
		}
		resiliencyServerProbeResponse.setCaCerts(resiliencyManagerCaCertDtoList);
	}
}
