/*
 * Builds Alias objects prefilled from a service provider's default settings, each named after its
 * cloud instance. getDefaultS3Alias starts from getDefaultAlias and adds the HTTP header list, the
 * selected storage and the SSL default. Both methods return null when either argument is null, and
 * otherwise return a new Alias on each call.
 */
package com.cyvira.cloud.mgmt.utils;

import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.cloudstore.dto.CloudInstance;
import com.cyvira.cloudstore.dto.ProxyServer;
import com.cyvira.cloudstore.dto.ServiceProvider;

public interface DefaultAliasUtils {
	static Alias getDefaultAlias(final CloudInstance cloudInstance, final ServiceProvider serviceProvider) {
		Alias defaultAlias = null;
		if (cloudInstance != null && serviceProvider != null) {
			defaultAlias = new Alias();
			defaultAlias.setName(cloudInstance.getName());

			defaultAlias.setProxyType(serviceProvider.getProxyTypeDefault());
			defaultAlias.setProxyIP(serviceProvider.getProxyIPDefault());

			defaultAlias.setProxyPort(serviceProvider.getProxyPortDefault());

			// Populate the ProxyServer from the service provider's proxy defaults
			ProxyServer proxyServer = new ProxyServer();
			// The provider must carry a ProxyServer. Its port and type defaults become the new
			// proxy's values, while its IP and auth detail list are copied as held.
			proxyServer.setPort(serviceProvider.getProxyServer().getPortDefault());
			proxyServer.setType(serviceProvider.getProxyServer().getTypeDefault());
			proxyServer.setIp(serviceProvider.getProxyServer().getIp());
			proxyServer.setAuthDetailList(serviceProvider.getProxyServer().getAuthDetailList());
			// The tunnel setting is a fixed value and is not taken from the provider.
			proxyServer.setProxyTunnel("2");
			defaultAlias.setProxyServer(proxyServer);

			defaultAlias.setWriteBufferSize(serviceProvider.getWriteBufferSizeDefault());
			defaultAlias.setReadBufferSize(serviceProvider.getReadBufferSizeDefault());
			// Object size is taken from the provider's default chunk size.
			defaultAlias.setObjectSize(serviceProvider.getDefaultChunkSize());

			defaultAlias.setLogCurl(serviceProvider.getLogCurlDefault());
			defaultAlias.setCurlConnectTimeout(serviceProvider.getCurlConnectTimeoutDefault());
			defaultAlias.setCurlTimeout(serviceProvider.getCurlTimeoutDefault());

			// The ESFS host is always the literal NONE, not a provider value.
			defaultAlias.setEsfsHost("NONE");
			defaultAlias.setUseCRL(serviceProvider.getUseCRLDefault());

			// The offline transfer settings are copied as the provider currently holds them, not
			// from a default getter.
			defaultAlias.setOfflineTransferMode(serviceProvider.getOfflineTransferMode());
			defaultAlias.setTransferDrivePath(serviceProvider.getTransferDrivePath());
		}
		return defaultAlias;
	}

	static Alias getDefaultS3Alias(final CloudInstance cloudInstance, final ServiceProvider serviceProvider) {
		Alias defaultS3Alias = null;
		if (cloudInstance != null && serviceProvider != null) {
			// The result cannot be null here because both arguments were just checked, so the
			// S3-specific fields are layered on top of the common defaults.
			defaultS3Alias = getDefaultAlias(cloudInstance, serviceProvider);
			defaultS3Alias.setHttpHeaderList(serviceProvider.getHttpHeaderList());
			defaultS3Alias.setSelectedStorage(serviceProvider.getSelectedStorage());
			defaultS3Alias.setUseSSL(serviceProvider.getUseSSLDefault());
		}
		return defaultS3Alias;
	}

}
