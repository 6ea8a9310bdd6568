/*
 * Sends a single REST request to a remote master server over HTTPS and wraps the reply. The public
 * execute checks its arguments, builds the URL from the server name, a fixed port and a "cyvira"
 * prefix, and copies the headers. For each call it creates a fresh connection manager, HTTP client
 * and RestTemplate with fixed timeouts. The reply's status, headers and body go into a
 * ResponseDetails. REST errors and a null reply are turned into TrustMasterServerException with
 * code 8825.
 */
package com.cyvira.config.remoteservercacert.util;

import com.cyvira.config.exception.TrustMasterServerException;
import com.cyvira.i18n.message.LocalizableMessage;
import com.cyvira.intraapi.RequestDetails;
import com.cyvira.intraapi.ResponseDetails;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import java.net.URI;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

@Component
public class RemoteMasterCacertRestClient {

	/**
	 * Value in milliseconds, 15 seconds, used both for connecting and for obtaining a connection
	 * from the manager.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;
	/**
	 * Socket read timeout in milliseconds: 540000 ms is 9 minutes.
	 */
	private static final int DEFAULT_CONNECTION_READ_TIMEOUT = 540000;
	private static final int WEBSERVICE_PORT = 1556;
	private static final String PROTOCOL = "https";
	private static final String CYVIRA = "cyvira";
	private static final String SLASH_SEPARATOR = "/";
	private static final String DOUBLE_SLASH_SEPARATOR = "//";
	private static final String COLON = ":";
	private static final String BASE_URL_REMOTE = PROTOCOL + ":" + DOUBLE_SLASH_SEPARATOR;

	private static final ILogger LOGGER = LoggerFactory.getLogger(RemoteMasterCacertRestClient.class);

	/**
	 * Execute request.
	 * 
	 * @param requestDetails
	 *            the request details
	 * @param response
	 *            the response
	 * @param remoteServer
	 *            the remote master server
	 * @return the response details
	 */
	public <R> ResponseDetails<R> execute(final RequestDetails requestDetails, final Class<R> response,
			String remoteServer) {
		// Delegates with no parameterized type, so the body is read as the plain response class.
		return execute(requestDetails, response, null, remoteServer);
	}

	private <R> ResponseDetails<R> execute(final RequestDetails requestDetails, final Class<R> response,
			final ParameterizedTypeReference<R> parameterizedResponse, String remoteMaster) {
		// At least one response type is required; a null request, or two null types, throws
		// IllegalArgumentException before any connection is made.
		if (requestDetails == null || (response == null && parameterizedResponse == null)) {
			LOGGER.error("Invalid request details or invalid response");
			throw new IllegalArgumentException("Invalid request details or invalid response");
		}
		ResponseDetails<R> responseDetails = null;
		// Try-with-resources closes this per-call connection manager when the exchange ends,
		// whether it returns or throws.
		try (final BasicHttpClientConnectionManager connectionManager = getConnectionManager()) {
			// URI Builder
			final URI encodedURL = prepareURL(requestDetails, remoteMaster);
			final HttpHeaders headers = prepareRequestHeaders(requestDetails);
			final HttpEntity<?> request = new HttpEntity<Object>(requestDetails.getRequestBody(), headers);
			ClientHttpRequestFactory clientRequestFactory = getClientHttpRequestFactory(connectionManager);
			RestTemplate restTemplate = new RestTemplate(clientRequestFactory);

			final ResponseEntity<R> responseEntity;
			// The class form is used whenever no ParameterizedTypeReference was given; the public
			// execute always takes this branch.
			if (null == parameterizedResponse) {
				responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request, response);
			} else {
				responseEntity = exchange(restTemplate, encodedURL, requestDetails.getMethod(), request,
						parameterizedResponse);
			}
			// A null entity is reported as a failed CA detail fetch rather than returned as an
			// empty response.
			if (responseEntity == null) {
				LOGGER.error("API response is null");
				throw new TrustMasterServerException(8825,
						new LocalizableMessage("config.error.remote-master.FailedCADetails"));
			}
			responseDetails = prepareResponse(responseEntity);
		} catch (RestClientException restClientException) {
			LOGGER.error("RestClientException:" + requestDetails.getMethod() + " on URL : " + requestDetails.getUrl()
					+ " returned error. Exception :" + restClientException);
			throw new TrustMasterServerException(8825,
					new LocalizableMessage("config.error.remote-master.FailedCADetails",
							new String[] { restClientException.getLocalizedMessage() }));
		}
		return responseDetails;
	}

	private ClientHttpRequestFactory getClientHttpRequestFactory(BasicHttpClientConnectionManager connectionManager) {
		// The connect and connection-request timeouts share the 15-second value; the socket
		// timeout allows up to 9 minutes for each read.
		RequestConfig config = RequestConfig.custom().setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT)
				.setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_CONNECTION_READ_TIMEOUT)
				.build();

		// The client is built on the given manager, so it can use only the schemes registered
		// there.
		CloseableHttpClient client = HttpClientBuilder.create().setDefaultRequestConfig(config)
				.setConnectionManager(connectionManager).build();

		return new HttpComponentsClientHttpRequestFactory(client);
	}

	/**
	 * Protected, so a subclass can replace the actual HTTP call; this overload reads the body as a
	 * plain class.
	 */
	protected <R> ResponseEntity<R> exchange(final RestTemplate restTemplate, final URI encodedURL,
			final HttpMethod method, final HttpEntity<?> request, final Class<R> response) {
		return restTemplate.exchange(encodedURL, method, request, response);
	}

	/**
	 * Overload for generic body types given as a ParameterizedTypeReference.
	 */
	protected <R> ResponseEntity<R> exchange(final RestTemplate restTemplate, final URI encodedURL,
			final HttpMethod method, final HttpEntity<?> request, final ParameterizedTypeReference<R> response) {
		return restTemplate.exchange(encodedURL, method, request, response);
	}

	/**
	 * Gets the SSL Layered Socket Factory with required SSL Context.
	 *
	 * @return the SSL Layered Socket Factory.
	 */
	protected SSLConnectionSocketFactory getSSLSocketFactory() {
		return new SSLConnectionSocketFactory(initSSLContext(), new NoopHostnameVerifier());
	}

	/**
	 * Gets the Secure Sockets Layer (SSL) Context.
	 *
	 * @return the Secure Sockets Layer (SSL) Context.
	 */
	private SSLContext initSSLContext() {
		SSLContext sslContext = null;
		try {
			sslContext = SSLContext.getInstance("SSL");
			TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}

				@Override
				public void checkClientTrusted(final X509Certificate[] certs, final String authType) {
					// Implementation not required.
				}

				@Override
				public void checkServerTrusted(final X509Certificate[] certs, final String authType) {
					// Implementation not required.
				}
			} };
			sslContext.init(null, trustAllCerts, new SecureRandom());
		} catch (final Exception exception) {
			// If creating the context fails, null is returned; if only init fails, an
			// uninitialized context is returned. Either way the error is logged.
			LOGGER.error(
					"Exception [" + exception.getClass().getSimpleName() + "] initializing SSL Context:", exception);
		}
		return sslContext;

	}

	/**
	 * Creates a connection manager for HTTPS requests.
	 *
	 * @return the connection manager
	 */
	private BasicHttpClientConnectionManager getConnectionManager() {
		// Only the "https" scheme is registered, so connections can be opened for https URLs only.
		final Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
				.<ConnectionSocketFactory>create().register(PROTOCOL, getSSLSocketFactory()).build();

		return new BasicHttpClientConnectionManager(socketFactoryRegistry);
	}

	/**
	 * Prepare the response using the third party response.
	 * 
	 * @param responseEntity
	 *            the response entity
	 * @return ResponseDetails the response details
	 */
	private <R> ResponseDetails<R> prepareResponse(final ResponseEntity<R> responseEntity) {
		// Status, headers and body are copied from the entity; the fourth argument is always null
		// here.
		final ResponseDetails<R> responseDetails = new ResponseDetails<>(responseEntity.getStatusCode(),
				responseEntity.getHeaders(), responseEntity.getBody(), null);
		return responseDetails;
	}

	/**
	 * Prepares request headers.
	 * 
	 * @param requestDetails
	 *            the request details
	 * @return HttpHeaders the headers
	 */
	private HttpHeaders prepareRequestHeaders(final RequestDetails requestDetails) {
		final HttpHeaders headers = new HttpHeaders();
		// Headers are copied only when the request has a non-empty map; otherwise an empty
		// HttpHeaders is sent.
		if (requestDetails.getRequestHeaders() != null && requestDetails.getRequestHeaders().size() > 0) {
			headers.putAll(requestDetails.getRequestHeaders());
		}
		return headers;
	}

	/**
	 * Prepares the URL for the request.
	 * 
	 * @param requestDetails
	 *            the request details
	 * @param remoteMaster
	 *            the remote master server
	 * @return URI the encoded URI
	 */
	private URI prepareURL(final RequestDetails requestDetails, String remoteMaster) {
		final String fullURL = BASE_URL_REMOTE + remoteMaster + COLON + WEBSERVICE_PORT + SLASH_SEPARATOR + CYVIRA
				+ requestDetails.getUrl();
		UriComponentsBuilder builder = UriComponentsBuilder.fromHttpUrl(fullURL);
		if (requestDetails.getQueryParams() != null && requestDetails.getQueryParams().size() > 0) {
			builder.queryParams(requestDetails.getQueryParams());
		}
		// Query parameters are added when present, and the whole URI is then encoded, so
		// characters such as spaces are percent-encoded.
		return builder.build().encode().toUri();
	}
}
