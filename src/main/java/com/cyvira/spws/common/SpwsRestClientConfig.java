package com.cyvira.spws.common;

import com.cyvira.intraapi.SSLHostNameVerifier;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.core.env.Environment;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

/**
 * The configuration of the MSDPX Server Rest Client (Spring Restful client)
 */
@Configuration
@PropertySource("classpath:/msdpxclient.properties")
public class SpwsRestClientConfig {

	@Resource
	private Environment env;

	/**
	 * Used both for connecting and for waiting on a pooled connection.
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 15000; // in millisec

	/**
	 * A socket read may stay idle up to 5 minutes (300000 ms) before timing out.
	 */
	private static final int DEFAULT_READ_TIMEOUT = 300000; // in millisec

	/**
	 * A value of 0 means no retries by default.
	 */
	private static final int DEFAULT_RETRY_MAXATTEMPTS = 0;

	private static final int DEFAULT_RETRY_DELAY = 1000;

	private static final ILogger LOGGER = LoggerFactory.getLogger(SpwsRestClientConfig.class);

	private int connectionTimeout; // in millisec

	private int readTimeout; // in millisec

	private int retryMaxAttempts;

	private int retryDelay;

	/**
	 * Initiates the parameters from properties file.
	 * If properties file is not being provided then static defaults will be used.
	 */
	public SpwsRestClientConfig() {
		loadProperties();
	}

	/**
	 * Reads the parameters again once the container has injected the environment.
	 */
	@PostConstruct
	private void loadProperties() {
		// getRequiredProperty throws when a key is absent. That exception, a null env, or a
		// non-numeric value all fall through to the defaults below.
		try {
			// Try load parameters from properties file
			connectionTimeout = Integer.parseInt(env.getRequiredProperty("msdpxclient.connection.timeout"));
			readTimeout = Integer.parseInt(env.getRequiredProperty("msdpxclient.read.timeout"));
			retryMaxAttempts = Integer.parseInt(env.getRequiredProperty("msdpxclient.retry.maxattempts"));
			retryDelay = Integer.parseInt(env.getRequiredProperty("msdpxclient.retry.delay"));

		} catch (Exception e) {
			// in case of any exception, apply static default values
			LOGGER.debug("SpwsRestClientConfig - using default timeout values.");
			// All four values are reset together, so a single bad property discards any values
			// already read.
			connectionTimeout = DEFAULT_CONNECTION_TIMEOUT;
			readTimeout = DEFAULT_READ_TIMEOUT;
			retryMaxAttempts = DEFAULT_RETRY_MAXATTEMPTS;
			retryDelay = DEFAULT_RETRY_DELAY;
		}
	}

	/**
	 * Creates new RestTemplate (Spring Restful client) with the ClientHttpRequestFactory
	 * 
	 * @return RestTemplate instance
	 * @throws Exception If thrown, RestClient will throw MsdpxException
	 */
	@Bean(name = "MsdpxRestTemplate")
	public RestTemplate restTemplate() throws Exception {
		// The connection manager is created before the request factory, because the factory's
		// HttpClient is bound to that pool.
		ClientHttpRequestFactory clientRequestFactory = getClientHttpRequestFactory(getConnectionManager());
		return new RestTemplate(clientRequestFactory);
	}

	/**
	 * Get ClientHttpRequestFactory backed by a new pooling connection manager.
	 * 
	 * @return ClientHttpRequestFactory
	 * @throws Exception if the SSL socket factory cannot be created
	 */
	public ClientHttpRequestFactory getClientHttpRequestFactory() throws Exception {
		// Each call creates a fresh pool, so two calls never share connections.
		return getClientHttpRequestFactory(getConnectionManager());
	}

	/**
	 * Creates new PoolingHttpClientConnectionManager to hold a pool of HttpClientConnections
	 * 
	 * @return PoolingHttpClientConnectionManager with registered socketFactoryRegistry of SSLConnectionSocketFactory
	 * @throws Exception If thrown, RestClient will throw MsdpxException
	 */
	private PoolingHttpClientConnectionManager getConnectionManager() throws Exception {
		// "https" uses the SSL factory below; "http" stays plain. Any other URI scheme has no
		// registered factory.
		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("https", getSSLSocketFactory())
				.register("http", new PlainConnectionSocketFactory())
				.build();

		return new PoolingHttpClientConnectionManager(socketFactoryRegistry);
	}

	/**
	 * Gets SSL (Secure Socket Layer) ConnectionSocketFactory instance.
	 * 
	 * @return ConnectionSocketFactory an SSL version of the Connection Socket Factory
	 * @throws Exception If thrown, RestClient will throw MsdpxException
	 */
	private ConnectionSocketFactory getSSLSocketFactory() throws Exception {
		SSLContext sslContext = SpwsHttpsConnectionUtility.initSSLContext();
		// Host names are checked by SSLHostNameVerifier instead of the library's default verifier.
		HostnameVerifier hostnameVerifier = new SSLHostNameVerifier();
		return new SSLConnectionSocketFactory(sslContext, hostnameVerifier);
	}

	/**
	 * Create new ClientHttpRequestFactory based on HttpComponentsClientHttpRequestFactory and:
	 * 1. HttpClient based on HttpClientBuilder with RequestConfig
	 * 2. The HttpClientBuilder has 'setConnectionManager' in order to effect the PoolingHttpClientConnectionManager
	 * configuration.
	 * 
	 * @param poolingConnectionManager Pooling connection manager from which connections will be taken
	 * @return ClientHttpRequestFactory for the RestTemplate
	 */
	private ClientHttpRequestFactory getClientHttpRequestFactory(PoolingHttpClientConnectionManager poolingConnectionManager) {
		// connectionTimeout bounds both the TCP connect and the wait to lease a connection from
		// the pool. readTimeout bounds the wait between received packets.
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(connectionTimeout)
				.setConnectionRequestTimeout(connectionTimeout)
				.setSocketTimeout(readTimeout)
				.build();

		// The client uses the given pool rather than building its own, so the registered socket
		// factories apply.
		CloseableHttpClient client = HttpClientBuilder.create()
				.setDefaultRequestConfig(config)
				.setConnectionManager(poolingConnectionManager)
				.build();

		return new HttpComponentsClientHttpRequestFactory(client);
	}

	/**
	 * The retry values are only stored here; this class applies no retry itself.
	 */
	public int getRetryMaxAttempts() {
		return retryMaxAttempts;
	}

	public void setRetryMaxAttempts(int retryMaxAttempts) {
		this.retryMaxAttempts = retryMaxAttempts;
	}

	public int getRetryDelay() {
		return retryDelay;
	}

	public void setRetryDelay(int retryDelay) {
		this.retryDelay = retryDelay;
	}

}
