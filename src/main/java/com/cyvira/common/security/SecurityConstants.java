/*
 * Shared string names for request properties, headers, a token subject and a cache header used by
 * the security code; as interface fields they are implicitly public, static and final.
 */
package com.cyvira.common.security;

public interface SecurityConstants {
	static final String PROXY_ACCESS_CHECK_PROPERTY = "proxyAccessCheck";
	static final String PROXY_ACCESS_CHECK_HEADER = "proxyAccessValue";
	static final String ORIGINATOR_HOST_IP_ADDRESS = "IP_ADDRESS";
	static final String PEER_HOST_OS_TYPE = "OS_TYPE";
	static final String AUTHORIZATION = "Authorization";
	static final String INTRA_WEBAPP_JWT = "IntraWebappJwt";
	static final String INTRA_WEBAPP_JWT_SUBJECT = "NBU_HOSTS:nbwebsvc:vx";
	static final String X_CACHE_VALIDITY = "X-Cache-Validity";
}
