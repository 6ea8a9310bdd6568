package com.cyvira.spws.intraapi;

import com.cyvira.config.servers.domain.MSDPServerCredInfo;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.spws.exception.IntraApiException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 *  Delegate class to communicate with config server
 */
@Component
public class ConfigServerClient {

	/**
	 * Base path on the config server. The credentials URL adds "/{name}/cred" to it.
	 */
	public static final String MSDP_SERVERS_URL = "/config/servers/msdp-servers";
	private static final ILogger LOGGER = LoggerFactory.getLogger(ConfigServerClient.class);
	
	@Autowired
	private NbuRestClient restClient;
		
	/**
	 * @param storageserverName config server name of MSDP server to get credentials
	 * @param publicKey public key sent in the request header
	 * @return MSDPServerCredInfo which has storage server credentials details
	 */
	public MSDPServerCredInfo getStorageServerCreds(String storageserverName, String publicKey) {
		
		HttpHeaders httpHeaders = new HttpHeaders();
		try {
			// The key is URL-encoded before it goes into a header. A US-ASCII charset is always
			// present on the JVM, so the catch below should not fire in practice.
			String encodedPublicKey = URLEncoder.encode(publicKey, StandardCharsets.US_ASCII.name());
			httpHeaders.add("PublicKey",  encodedPublicKey);
		} catch(UnsupportedEncodingException e1) {
			LOGGER.error(e1.getMessage());
			throw new IntraApiException(4019, e1);
		}
		
		// Both headers pin the versioned CyviRa media type at 6.0. The response body is parsed
		// as MSDPServerCredInfo under that version.
		httpHeaders.set("Accept", "application/vnd.cyvira+json;version=6.0");
		httpHeaders.set("Content-Type", "application/vnd.cyvira+json;version=6.0");
		// The storage server name is appended unencoded, so it must not contain path or query
		// characters.
		String url = MSDP_SERVERS_URL + "/" + storageserverName + "/cred";
		RequestDetails requestDetails = new RequestDetails(url, HttpMethod.GET, null, httpHeaders);
		
		ResponseDetails<MSDPServerCredInfo> responseDetails;
		try {
			// The rest client already retries on 503 and 504. Any failure it raises is wrapped
			// again here under error code 4019.
			responseDetails = restClient.runParameterized(requestDetails, new ParameterizedTypeReference<MSDPServerCredInfo>() {});
		} catch(IntraApiException e) {
			throw new IntraApiException(4019, e);
		}

		// Any status other than 200 is treated as a failure, including other 2xx codes. A 200 with
		// an empty body still returns null.
		if (responseDetails.getStatus() != HttpStatus.OK) {
			LOGGER.error("Received status " + responseDetails.getStatus() + " from " + url);
			throw new IntraApiException(4019);
		}
		
		return responseDetails.getResponseBody();
	}

}
