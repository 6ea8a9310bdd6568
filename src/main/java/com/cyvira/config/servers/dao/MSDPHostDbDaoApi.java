/*
 * Looks up host records through an internal REST API, making each request through an IntraApiCall
 * built by the factory field. getHostDtoFromUuid fetches one host by uuid and maps the JSON body
 * onto EmmHostDto. getHostUuid queries by host name and takes the uuid of the first match. Both
 * methods log failures instead of throwing, and each releases its call in a finally block.
 */
package com.cyvira.config.servers.dao;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cyvira.config.servers.dto.EmmHostDto;
import com.cyvira.intraapi.IntraApiCall;
import com.cyvira.intraapi.IntraApiCallFactory;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.context.annotation.Primary;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Repository;

/**
 * Primary makes Spring pick this bean wherever a HostDbDao is injected and more than one
 * implementation exists.
 */
@Primary
@Repository
public class MSDPHostDbDaoApi implements HostDbDao {
	private IntraApiCallFactory intraApiCallFactory = new IntraApiCallFactory();
	private static final String HOSTS_URL = "/cyvira/config/hosts";
	private static final String HOSTNAME_FILTER = "?filter=hostName";
	private static final ILogger LOGGER = LoggerFactory.getLogger(MSDPHostDbDaoApi.class);

	@Override
	public EmmHostDto getHostDtoFromUuid(String uuid, String jwtToken) {
		String urlPath = HOSTS_URL + "/" + uuid;
		// Starts as an empty DTO, so a non-200 status or a read failure returns an empty object
		// rather than null.
		EmmHostDto emmHostEntity = new EmmHostDto();
		IntraApiCall intraApiCall = null;
		try {
			LOGGER.debug("Getting hostName for " + uuid + ".");
			intraApiCall = intraApiCallFactory.createIntraApiCall(urlPath,HttpMethod.GET,jwtToken,"");
			int statusCode=intraApiCall.invoke();
			if (statusCode != HttpStatus.OK.value()) {
				LOGGER.error("HostDB API call returned failure status: " + statusCode);
			} else {
				String response = intraApiCall.getResponseBody();
				ObjectMapper mapper = new ObjectMapper();
				//ignore unknown fields in the response
				mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
				emmHostEntity = mapper.readValue(response, EmmHostDto.class);
			}
		} catch (IOException iox) {
			LOGGER.error("Failed to read API Response." + iox.getLocalizedMessage());
		} finally {
			if(intraApiCall != null){
				intraApiCall.cleanup();
			}
		}
		return emmHostEntity;
	}

	@Override
	public String getHostUuid(String hostname, String jwtToken) {
		IntraApiCall intraApiCall = null;
		try {
			LOGGER.debug("Getting host uuid for " + hostname + ".");
			ObjectMapper mapper = new ObjectMapper();
			// The filter clause is URL-encoded as one piece: for hostname h1 the route becomes
			// /cyvira/config/hosts?filter=hostName+eq+%27h1%27, because URLEncoder turns spaces
			// into plus signs and quotes into %27.
			String route = HOSTS_URL + HOSTNAME_FILTER +
					URLEncoder.encode(" eq '" + hostname + "'", StandardCharsets.UTF_8.toString());
			// Unlike the uuid lookup, this request is created without a JWT token.
			intraApiCall = intraApiCallFactory.createIntraApiCall(route, HttpMethod.GET);
			int result = intraApiCall.invoke();
			if(result != HttpStatus.OK.value()){
				LOGGER.error("API call failed. Return code: " + result + " " + intraApiCall.getResponseBody());
			} else {
				String response = intraApiCall.getResponseBody();
				LOGGER.info("Host data for " + hostname + " was received successfully.");
				// Only the first element of the hosts array is used. An empty array or a missing
				// field makes Jackson return null, and the NullPointerException that follows falls
				// to the generic catch, so the method returns null.
				return mapper.readTree(response).get("hosts").get(0).get("uuid").asText();
			}
		}
		catch (IOException iox) {
			LOGGER.error("Failed to read API Response." + iox.getLocalizedMessage());
		}
		//Any other unexpected failure, e.g. missing fields in the response.
		catch (Exception e) {
			LOGGER.error("Failed to make api call.", e);
		}
		finally {
			if(intraApiCall != null){
				intraApiCall.cleanup();
			}
		}
		return null;
	}
}
