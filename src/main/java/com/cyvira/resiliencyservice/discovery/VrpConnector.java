/*
 * Thin client for the resiliency server REST API. Each fetch method joins the server base and an
 * endpoint path into a URL and builds headers from the access key. It then issues a GET through
 * the shared REST handler and maps the JSON body into discovery beans. List endpoints read their
 * results from the body's "items" array, while master details are delegated to
 * ResiliencyServerAPIService. Credential, API and availability exceptions are not caught here and
 * reach the caller.
 */
package com.cyvira.resiliencyservice.discovery;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.resiliencyservice.common.ResiliencyPlatformRestRequestHandler;
import com.cyvira.resiliencyservice.discovery.beans.VrpEnterprise;
import com.cyvira.resiliencyservice.discovery.beans.VrpResiliencyGroup;
import com.cyvira.resiliencyservice.discovery.beans.VrpVCenter;
import com.cyvira.resiliencyservice.discovery.beans.VrpWorkload;
import com.cyvira.resiliencyservice.dto.responses.CyviRaMastersAPIResponse;
import com.cyvira.resiliencyservice.exception.InvalidCyviRaAPIKeyException;
import com.cyvira.resiliencyservice.exception.InvalidResiliencyServerCredentialsException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerAPIException;
import com.cyvira.resiliencyservice.exception.ResiliencyServerUnavailableException;
import com.cyvira.resiliencyservice.exception.ResiliencyServiceGenericException;
import com.cyvira.resiliencyservice.service.ResiliencyServerAPIService;
import com.cyvira.resiliencyservice.util.JsonHelper;
import com.cyvira.resiliencyservice.util.ResiliencyServerAPIHelper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@Component
public class VrpConnector {
	
	private static final ILogger LOGGER = LoggerFactory.getLogger(VrpConnector.class);
	
	@Autowired
	private ResiliencyPlatformRestRequestHandler restClient;

	@Autowired
	private ResiliencyServerAPIService resiliencyServerAPIService;
	
	ObjectMapper objectMapper = new ObjectMapper();
	
	/**
	 * Calls /resiliencydomain and maps the whole body straight into VrpEnterprise, with no "items"
	 * unwrapping. The body is logged as JSON at debug level before being returned.
	 */
	VrpEnterprise pingServer(String rmServer, String accessKey)
			throws InvalidResiliencyServerCredentialsException,
			ResiliencyServerAPIException, ResiliencyServerUnavailableException {
		
		String url = ResiliencyServerAPIHelper.getURL(rmServer, "/resiliencydomain");
		
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET,
				new LinkedMultiValueMap<String, String>(),
				ResiliencyServerAPIHelper.getHttpHeaders(accessKey), null);
		
		ResponseDetails<VrpEnterprise> resp = restClient.execute(requestDetails, VrpEnterprise.class);
		LOGGER.debug("[pingServer] pingServer: " + JsonHelper.convert((Object) resp.getResponseBody()));
		return resp.getResponseBody();
	}
	
	List<VrpVCenter> fetchVCenters(String rmServer, String accessKey)
			throws InvalidResiliencyServerCredentialsException,
			ResiliencyServerAPIException, ResiliencyServerUnavailableException {
		
		String url = ResiliencyServerAPIHelper.getURL(rmServer, "/virtualization/vmware/vcenters");
		
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET,
				new LinkedMultiValueMap<String, String>(),
				ResiliencyServerAPIHelper.getHttpHeaders(accessKey), null);
		
		ResponseDetails<JsonNode> resp = restClient.execute(requestDetails, JsonNode.class);
		// The list sits under the body's "items" field, and each element is mapped to a VrpVCenter
		// through a TypeReference so the generic List type survives deserialization.
		return JsonHelper.convert(resp.getResponseBody().get("items"), new TypeReference<List<VrpVCenter>>() {});
	}
	
	List<VrpWorkload> fetchWorkloads(String rmServer, String accessKey) throws InvalidResiliencyServerCredentialsException,
	ResiliencyServerAPIException, ResiliencyServerUnavailableException {
		
		String url = ResiliencyServerAPIHelper.getURL(rmServer, "/assets/hosts/managed");
		
		// A raw-typed map holding one filter parameter, which limits managed hosts to those whose
		// config type equals "vCenter".
		MultiValueMap queryParams = new LinkedMultiValueMap();
		queryParams.add("filter.assetConfigDetails.configType.eq", "vCenter");
		
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET,queryParams,
				ResiliencyServerAPIHelper.getHttpHeaders(accessKey), null);
		
		ResponseDetails<JsonNode> resp = restClient.execute(requestDetails, JsonNode.class);
		// As with vCenters, only the "items" array is mapped, here into VrpWorkload entries.
		return JsonHelper.convert(resp.getResponseBody().get("items"), new TypeReference<List<VrpWorkload>>() {});
	}
	
	/**
	 * Fetches CyviRa master details from the resiliency server
	 *
	 * @param resiliencyManager resiliency server
	 * @param accessKey resiliency server access key
	 * @return CyviRa master details
	 * @throws ResiliencyServerAPIException API exceptions
	 * @throws InvalidResiliencyServerCredentialsException
	 * Invalid resiliency server credentials
	 */
	public CyviRaMastersAPIResponse fetchCurrentCyviRaMasterDetails(
			String resiliencyManager, String accessKey)
			throws ResiliencyServerAPIException,
			InvalidResiliencyServerCredentialsException,
			ResiliencyServiceGenericException,
			InvalidCyviRaAPIKeyException,
			ResiliencyServerUnavailableException {
		
		// Unlike the other fetch methods, this one goes through ResiliencyServerAPIService rather
		// than the REST client directly, so it can also raise the CyviRa API key and generic
		// service exceptions.
		CyviRaMastersAPIResponse cyviRaMastersAPIResponse = resiliencyServerAPIService.getCyviRaMastersAPIResponse(resiliencyManager, accessKey);
		// Logged through the response object's toString, not through JsonHelper as in pingServer.
		LOGGER.debug("[fetchCurrentCyviRaMasterDetails] cyviRaMastersAPIResponse: " + cyviRaMastersAPIResponse);
		
		return cyviRaMastersAPIResponse;
	}
	
	public VrpResiliencyGroup fetchResiliencyGroupDetails(String rmServer, String key, String rgId)
			throws ResiliencyServerAPIException,
			InvalidResiliencyServerCredentialsException, ResiliencyServerUnavailableException {

		// The id is inserted as is, so an rgId of "42" gives the path "/rgs/42" appended to the
		// server URL.
		String rgDetailsAPI = String.format("/rgs/%s", rgId);
		String rgDetailsUrl = ResiliencyServerAPIHelper.getURL(rmServer, rgDetailsAPI);
		
		RequestDetails requestDetails = new RequestDetails(rgDetailsUrl, HttpMethod.GET,
				new LinkedMultiValueMap<String, String>(),
				ResiliencyServerAPIHelper.getHttpHeaders(key), null);
		ResponseDetails<JsonNode> rgDetailsResp = restClient.execute(requestDetails, JsonNode.class);
		// The response body is converted to a JsonNode and then mapped in full into
		// VrpResiliencyGroup; unlike the list endpoints, there is no "items" wrapper.
		JsonNode rgDetailsObject = JsonHelper.convert((Object) rgDetailsResp.getResponseBody());

		return JsonHelper.convert(rgDetailsObject, new TypeReference<VrpResiliencyGroup>() {});
	}

}
