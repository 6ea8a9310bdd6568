package com.cyvira.credmgmt.common;

import com.cyvira.credmgmt.exception.CredException;
import com.cyvira.credmgmt.util.HttpProxy;
import com.cyvira.credmgmt.util.HttpProxyAuth;
import com.cyvira.credmgmt.util.ProxyType;
import com.cyvira.logging.core.ILogger;
import com.cyvira.logging.core.LoggerFactory;
import com.cyvira.paths.PathConfig;
import com.cyvira.paths.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.collections.CollectionUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.tomcat.util.net.openssl.ciphers.OpenSSLCipherConfigurationParser;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMDecryptorProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.InputDecryptorProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;
import org.bouncycastle.pkcs.PKCSException;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;

/**
 * This class provides the rest template to make rest api calls to wmc once certificate is provisioned.
 * This uses client certificates, key pair to build web client.
 */
public class CredMgmtRestTemplate {

	/**
	 * Default connection timeout to wait for http client connection.
	 * Unit: milliseconds
	 */
	private static final int DEFAULT_CONNECTION_TIMEOUT = 15000;

	/**
	 * Default read timeout to wait to receive response after establishing connection.
	 * Unit: milliseconds
	 */
	private static final int DEFAULT_READ_TIMEOUT = 60000;

	/** Alias prefix for CA certificates in the keystore */
	private static final String CACERT_CERT = "cacertCert";
	
	/** Alias for the client certificate in the keystore */
	private static final String CLIENT_CERT = "client";
	
	/** Alias for the client key in the keystore */
	private static final String CLIENT_KEY = "client-key";

	/** Static string to add in the path where default WMC client certificates and keys exist */
	private static final String WMC = "wmc";

	/** Static string to add in the path where default WMC client certificates and keys exist */
	private static final String CLOUD = "cloud";

	/** Static string to add in the certificate type to convert the certificates*/
	private static final String CERT_TYPE = "X.509";

	/** TLS protocol version used for the SSL context */
	private static final String TLS_VERSION_1_2_PROTOCOL = "TLSv1.2";
	/** Logger for CredMgmtRestTemplate */
	private static final ILogger LOGGER = LoggerFactory.getLogger(CredMgmtRestTemplate.class);

	/** Rest template object 'WITH' mutual authentication */
	private RestTemplate restTemplate;


	/**
	 * Constructor to initialize rest template using two way auth
	 *
	 * @param clientCert
	 *                        path of the client certificate.
	 * @param clientKey
	 *                        path of the private key.
	 * @param keyPass
	 *                        password of the client private key
	 */
	public CredMgmtRestTemplate(String clientCert,String clientKey,String keyPass,String cipherList,HttpProxy httpProxyInfo) {
		// Building the connection manager loads every certificate and key first, so any failure
		// there surfaces as a CredException and no RestTemplate is created.
		ClientHttpRequestFactory clientRequestFactory = getClientHttpRequestFactory(
				getConnectionManager(clientCert, clientKey,keyPass,cipherList),httpProxyInfo);
		this.restTemplate = new RestTemplate(clientRequestFactory);
		// This handler only logs the status of an error response and never throws, so a 4xx or 5xx
		// reply goes on to body extraction like a success. Callers cannot rely on an exception to
		// detect a failed call.
		restTemplate.setErrorHandler(new DefaultResponseErrorHandler() {

			public void handleError(ClientHttpResponse response) throws IOException {
				LOGGER.error("Response error: " + response.getStatusCode() + " " + response.getStatusText());
			}
		});
	}

	
/**
 * @brief : This method prepares connection manager using keymanagerfactory & trustmanagerfactory to encrypt
 *  tls endpoint for restclient communications.
 * @param clientCert : client certificate
 * @param clientKey: client private key 
 * @param keyPass: password to access private key
 * @return
 */
	@SuppressWarnings("deprecation")
	private PoolingHttpClientConnectionManager getConnectionManager(String clientCert,String clientKey,String keyPass,String cipherList) {
		// Only the "https" scheme carries the client certificate and CA trust. "http" URLs go
		// through a plain socket with no TLS.
		Registry<ConnectionSocketFactory> socketFactoryRegistry = RegistryBuilder
				.<ConnectionSocketFactory>create().register("https", getSSLSocketFactory(clientCert,clientKey,keyPass,cipherList))
				.register("http", new PlainConnectionSocketFactory()).build();

		return new PoolingHttpClientConnectionManager(socketFactoryRegistry);
	}
	
	
	/**
	 * @brief : Adds client certificate & key in keystore using keymanager factory class.callers
	 * pick the client cert & key based on cloudProvider request.
	 * @param clientCert: path of the client certificate.
	 * @param clientKey: path of the client private key.
	 * @param keyPass: password to access client private key
	 * @return sslconnectortype object enabled with keystore for tls communication
	 */
	private ConnectionSocketFactory getSSLSocketFactory(String clientCert,String clientKey, String keyPass, String cipherList ) {
		SSLContext sslContext = null;
		KeyStore  caCertKeystore = null; 
		SSLConnectionSocketFactory sslConnectionSocketFactory = null;
		// A null keyPass becomes an empty array. The same array protects the key entry below and
		// unlocks it in the KeyManagerFactory, so both uses must see the same value.
		char[] password = (keyPass == null) ? new char[0] : keyPass.toCharArray();

		try {
			// The "bcfks" type must be offered by an installed provider, otherwise getInstance
			// throws a KeyStoreException that becomes a CredException.
			caCertKeystore = KeyStore.getInstance("bcfks");
			// Loading with null creates an empty keystore. Entries cannot be set until the
			// keystore is loaded.
			caCertKeystore.load(null, null);
			CertificateFactory cf = CertificateFactory.getInstance(CERT_TYPE);

			// Read CA cert and Key store.
                //  --------------------------
			File certFile = getCompleteFilePath("cacert.pem");
			// Without cacert.pem no CA entries are added, so trust rests only on whatever else
			// ends up in this keystore.
			if(certFile != null && certFile.exists()) {
				Collection <? extends Certificate> caCerts=cf.generateCertificates(new FileInputStream(certFile));
				int index = 0;
				for(Certificate cert : caCerts) {
					// Each certificate in the PEM bundle gets its own alias, e.g. three
					// certificates become cacertCert0, cacertCert1 and cacertCert2.
					String certificateAlias = CACERT_CERT + Integer.toString(index++);
					caCertKeystore.setCertificateEntry(certificateAlias, cert);
				}
			}

			// Read provisioned client cert with private key
        //  --------------------------------------------

			certFile = getCompleteFilePath(clientCert);
			if (certFile != null && certFile.exists()) {
				// Only the first certificate in the client file is read, and it alone forms the
				// chain stored with the key.
				Certificate certs = cf.generateCertificate(new FileInputStream(certFile));
                // The client certificate is also stored as a trusted entry, because this one
                // keystore later backs the trust manager as well.
                caCertKeystore.setCertificateEntry(CLIENT_CERT, certs);

				PrivateKey privateKey = getPrivateKey(clientKey, password);
				// With no key, the client certificate stays a trust entry only and no client
				// certificate is offered in the handshake. The error is logged only when a key
				// path was actually given.
				if (privateKey != null) {
					caCertKeystore.setKeyEntry(CLIENT_KEY, privateKey, password, new Certificate[]{certs});
				} else if (clientKey != null && !clientKey.isEmpty()) {
					LOGGER.error("getSSLSocketFactory: No private key set for client certificate");
				}
			}

		}catch(CertificateException | KeyStoreException | NoSuchAlgorithmException ex) {
			LOGGER.error(ex.getMessage());
			throw new CredException("getSSLSocketFactory : failed to retrieve certificate "+ ex.getMessage());
		}catch(IOException e) {
			LOGGER.error(e.getMessage());
			throw new CredException("getSSLSocketFactory : IOException: " + e.getMessage());
		}
		// The same keystore feeds both the key manager and the trust manager.
		sslContext = configureSSLContext(caCertKeystore, password);

		// configure cipher implementation to tls objects.
		sslConnectionSocketFactory = new SSLConnectionSocketFactory(sslContext, 
				new String[]{sslContext.getProtocol()}, getSupportedCipherSuitesByConfiguredCipherList(sslContext, cipherList), new DefaultHostnameVerifier());
		// The password is overwritten only after the SSL context is built, because the key manager
		// needs it until then.
		Arrays.fill(password, '0');
		return sslConnectionSocketFactory;
	}
/**
 * @brief : method to prepared sslcontext using available information from truststore & keystore.
 * @param caCertKeystore: client Key store with two way auth certificate
 * @param password: password information to access key from keystore.
 * @return: calculated sslcontext based on truststore & keystore.
 */
	private SSLContext configureSSLContext(KeyStore caCertKeystore, char[] password) {
		SSLContext sslContext = null;
		// Create key manager factory to be used while sll socket creation.
		try {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			// The password must match the one used for setKeyEntry, or init fails and a
			// CredException is thrown.
			kmf.init(caCertKeystore, password);
			KeyManager[] keyManagers = kmf.getKeyManagers();

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(caCertKeystore);
			sslContext = SSLContext.getInstance(TLS_VERSION_1_2_PROTOCOL);

			// A null return from getKeyManagers is not possible here; an empty keystore simply
			// yields managers with nothing to present.
			sslContext.init(keyManagers, trustManagerFactory.getTrustManagers(), new SecureRandom());
			System.out.println(sslContext.getProvider());
			return sslContext;
		}catch (Exception exception) {
			LOGGER.error(exception.getMessage());
			throw new CredException("getSSLSocketFactory : failed to intiatlize certiticates"+ exception.getMessage());
		}
	}
	
	
	/**
	 * Builds {@link ClientHttpRequestFactory}.
	 *
	 * @param connectionManager Connection manager.
	 * @return {@link ClientHttpRequestFactory} object.
	 */
	private ClientHttpRequestFactory getClientHttpRequestFactory(PoolingHttpClientConnectionManager connectionManager,HttpProxy httpProxyInfo) {
		CloseableHttpClient client = null;
		// Configure the connectionTimeout, connectionRequestTimeout and readTimeOut
		RequestConfig config = RequestConfig.custom().setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT)
				.setConnectionRequestTimeout(DEFAULT_CONNECTION_TIMEOUT).setSocketTimeout(DEFAULT_READ_TIMEOUT).build();
		// A proxy is used only when a type other than NONE and a proxy IP are both set. Otherwise
		// the client connects directly.
		if ((httpProxyInfo != null)  && (httpProxyInfo.getProxyType() != null) && (httpProxyInfo.getProxyType() != ProxyType.NONE)
				&& (httpProxyInfo.getProxyIP() != null)) {
			HttpHost proxyhost = new HttpHost(httpProxyInfo.getProxyIP(), httpProxyInfo.getProxyPort());
			// An empty auth map means the proxy is used without credentials.
			if (httpProxyInfo.httpProxyAuth.isEmpty()) {
				client = HttpClientBuilder.create().setDefaultRequestConfig(config).setConnectionManager(connectionManager)
						.setProxy(proxyhost).build();
			} else {
				HttpProxyAuth proxyAuth = null;
				// Credentials are looked up by the proxy type first, falling back to the entry
				// stored under NONE.
				if (httpProxyInfo.httpProxyAuth.containsKey(httpProxyInfo.getProxyType())) {
					proxyAuth = httpProxyInfo.httpProxyAuth.get(httpProxyInfo.getProxyType());
				} else {
					proxyAuth = httpProxyInfo.httpProxyAuth.get(ProxyType.NONE);
				}
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				// The credentials are scoped to the proxy host and port only, so they are not sent
				// to the target server.
				credsProvider.setCredentials(
						new AuthScope(httpProxyInfo.getProxyIP(), httpProxyInfo.getProxyPort()),
						new UsernamePasswordCredentials(proxyAuth.getUserName(), proxyAuth.getPassword()));
				client = HttpClientBuilder.create().setDefaultRequestConfig(config).setConnectionManager(connectionManager)
						.setProxy(proxyhost).setDefaultCredentialsProvider(credsProvider).build();
			}
			} else {
                client = HttpClientBuilder.create().setDefaultRequestConfig(config).setConnectionManager(connectionManager)
						.build();
			}
		return new HttpComponentsClientHttpRequestFactory(client);
	}

	
	/**
	 * @brief: decrypts private keys
	 * @param clientKey
	 * @return
	 */
	private PrivateKey getPrivateKey(String clientKey,char[] password) {
		PrivateKey privateKey = null;
		File certFile = getCompleteFilePath(clientKey);
		if (certFile != null && certFile.exists()) {
			try (final Reader reader = new InputStreamReader(new FileInputStream(certFile), StandardCharsets.UTF_8);
					final PEMParser pemParser = new PEMParser(reader)) {
				// Only the first PEM object in the file is examined. Anything after it is ignored.
				Object o = pemParser.readObject();

				// Unencrypted key pairs and PKCS#8 keys are converted directly without the
				// password.
				if (o instanceof PEMKeyPair) {
					LOGGER.info("getCompleteFilePath : PrivatKey Type is PEMKeyPair");
					final PEMKeyPair pemKeyPair = (PEMKeyPair) o;
					privateKey = new JcaPEMKeyConverter().getPrivateKey(pemKeyPair.getPrivateKeyInfo());
				} else if (o instanceof PrivateKeyInfo) {
					LOGGER.info("getCompleteFilePath : PrivatKey Type is PrivateKeyInfo");
					final PrivateKeyInfo privateKeyInfo = (PrivateKeyInfo) o;
					privateKey = new JcaPEMKeyConverter().getPrivateKey(privateKeyInfo);
				} else if (o instanceof PEMEncryptedKeyPair) {
					LOGGER.info("getCompleteFilePath : PrivatKey Type is PEMEncryptedKeyPair");
					// Encrypted keys need a non-empty password. Without one the method returns
					// null and only logs.
					if ((password != null) && (password.length > 0)) {
						final PEMEncryptedKeyPair ckp = (PEMEncryptedKeyPair) o;
						final PEMDecryptorProvider decProv = new JcePEMDecryptorProviderBuilder().build(password);
						privateKey = new JcaPEMKeyConverter().getKeyPair(ckp.decryptKeyPair(decProv)).getPrivate();
					} else {
						LOGGER.error("getPrivateKey : passpharse is empty");
					}
				} else if (o instanceof PKCS8EncryptedPrivateKeyInfo) {
					LOGGER.info("getCompleteFilePath : PrivatKey Type is PKCS8EncryptedPrivateKeyInfo");
					if ((password != null) && (password.length > 0)) {
						// addProvider leaves an already installed provider in place, so repeated
						// calls are harmless. The "BC" lookup below depends on this registration.
						Security.addProvider(new BouncyCastleProvider());
						final PKCS8EncryptedPrivateKeyInfo keyInfo = (PKCS8EncryptedPrivateKeyInfo) o;
						final InputDecryptorProvider inputDecryptorProvider = new JceOpenSSLPKCS8DecryptorProviderBuilder()
								.setProvider("BC").build(password);
						final PrivateKeyInfo privateKeyInfo = keyInfo.decryptPrivateKeyInfo(inputDecryptorProvider);
						privateKey = BouncyCastleProvider.getPrivateKey(privateKeyInfo);
					} else {
						LOGGER.error("getPrivateKey : passpharse is empty");
					}
				} else {
					LOGGER.error("getPrivateKey : Unknown client PrivateKey type");
				}
			} catch (IOException e) {
				LOGGER.error("getPrivateKey : Failed to open file " + e.getMessage());
			} catch (PKCSException | OperatorCreationException e) {
				LOGGER.error(
						"getPrivateKey : Error occurred while decrypting the private key " + e.getMessage());
			}
		}
		return privateKey;
	}

	/**
	 * method to find cloud api file path from cyvira filesystem.
	 * @param filePath
	 * @return
	 */
	private File getCompleteFilePath(String filePath){
		String completefilePath = filePath;
		File file = null;
		// A null or empty path returns null without logging.
		if (completefilePath == null || completefilePath.isEmpty()) {
			return file;
		}
		file = new File(completefilePath);
		// A directory, or a path that does not exist, triggers the fallback. For example,
		// "client.pem" is looked up as VAR_GLOBAL_DIR/wmc/cloud/client.pem.
		if(!file.exists() || !file.isFile()) {
			// If path is not valid, find it in constant path
			completefilePath = (PathConfig.VAR_GLOBAL_DIR + PathUtil.FS + WMC + PathUtil.FS + CLOUD + PathUtil.FS + filePath);
			file  = new File(completefilePath); 
			if(!file.exists() || !file.isFile()) {
				LOGGER.error("getCompleteFilePath : Failed to open file " + completefilePath);
				// Null tells callers to skip that file. For cacert.pem and the client certificate,
				// this means the step is silently omitted.
				file = null;
			}
		}
		return file;
	}

    /**
     * Converts the configured cipher list, having cipher suites in OpenSSL
     * format, to JSSE format. And returns a list of cipher suites which are
     * common between OpenSSL and JSSE formats.
     * 
     * @param configuredCipherListOpenSSLformat
     *            List of cipher suites in OpenSSL format, like
     *            AES128-GCM-SHA256
     * @return common cipher suite list supported by OpenSSL and JSSE (like
     *         TLS_RSA_WITH_AES_128_GCM_SHA256)
     */
    private String[] getSupportedCipherSuitesByConfiguredCipherList(SSLContext sslContext, String configuredCipherListOpenSSLformat) {
        List<String> commonSupportedCipherSuites = null;
        // A null cipher list skips filtering entirely.
        if(null != configuredCipherListOpenSSLformat) {
            // Get the supported JSSE ciphers
            String[] jsseSupportedCipherSuites = sslContext.getSupportedSSLParameters().getCipherSuites();

            // Get the JSSE ciphers from OpenSSL cipher list
            List<String> jsseCipherListFromOpenSSL = OpenSSLCipherConfigurationParser.parseExpression(configuredCipherListOpenSSLformat);
            if (CollectionUtils.isNotEmpty(jsseCipherListFromOpenSSL)) {
                // This keeps the order of the parsed OpenSSL expression and drops suites this SSL
                // context does not support. For example, "AES128-GCM-SHA256:FOO" keeps only
                // TLS_RSA_WITH_AES_128_GCM_SHA256, provided the context supports it.
                commonSupportedCipherSuites = jsseCipherListFromOpenSSL.stream().filter(Arrays.asList(jsseSupportedCipherSuites)::contains).collect(Collectors.toList());
            }
        }
        // Null rather than an empty array is returned when nothing matches, so the socket factory
        // falls back to its defaults instead of enabling no ciphers.
        return (CollectionUtils.isNotEmpty(commonSupportedCipherSuites))?commonSupportedCipherSuites.stream().toArray(String[]::new):null;
    }

	public RestTemplate getRestTemplate() {
		return this.restTemplate;
	}

}
