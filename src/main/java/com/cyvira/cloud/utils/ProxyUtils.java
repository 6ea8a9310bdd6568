/*
 * Reads and writes proxy credentials on an Alias, always through the first auth detail of its
 * proxy server. Each method that indexes the list first calls isAliasProxySet, so the list is only
 * read when a proxy server exists, its port is nonzero and the list is non-empty. A credential is
 * held either as a plain legacy password string or as a SecureString, and setProxyCredentials
 * moves it to the secure form.
 */
package com.cyvira.cloud.utils;

import com.cyvira.cloudstore.dto.Alias;
import com.cyvira.common.ssi.SecureString;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

public class ProxyUtils {

	private ProxyUtils() {
		// The constructor throws, so even reflective creation fails.
		throw new IllegalStateException("Utility class");
	}

	public static String getProxyCredName(Alias alias) {
		// The name is the prefix, an underscore and the uppercased alias name, e.g. alias "east"
		// gives "CLD_EAST". A null alias or name throws NullPointerException.
		return CloudConstants.PROXY_CRED_NAME_PREFIX + "_" + alias.getName().toUpperCase();
	}

	public static boolean isLegacyPassword(Alias alias) {
		boolean hasLegacyPassword = false;

		if (isAliasProxySet(alias) && !StringUtils
				.isEmpty(alias.getProxyServer().getAuthDetailList().get(0).getProxyPassword())) {
			hasLegacyPassword = true;
		}

		return hasLegacyPassword;
	}

	public static boolean isAliasProxySet(Alias alias) {

		boolean hasProxyPassword = false;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric port, rather
		// than letting the check return false.
		if (alias != null && alias.getProxyServer() != null && Integer.parseInt(alias.getProxyServer().getPort()) != 0
				&& CollectionUtils.isNotEmpty(alias.getProxyServer().getAuthDetailList())) {

			hasProxyPassword = true;
		}

		return hasProxyPassword;
	}

	public static String getProxyCredentials(Alias alias) {
		String proxyCredentials = "";
		if (isAliasProxySet(alias)) {
			SecureString credVal = alias.getProxyServer().getAuthDetailList().get(0).getSecurePassword();

			if (credVal != null && !credVal.isEmpty()) {
				// The SecureString's characters are copied into a plain String through a
				// StringBuilder. Without a set proxy, or with an empty value, the result is "".
				proxyCredentials = new StringBuilder(credVal).toString();
			}
		}
		return proxyCredentials;
	}

	public static String getLegacyProxyCredentials(Alias alias) {
		String proxyCredentials = "";
		if (isAliasProxySet(alias)) {
			// Returns the legacy field as it is, without the empty check that getProxyCredentials
			// applies.
			proxyCredentials = alias.getProxyServer().getAuthDetailList().get(0).getProxyPassword();
		}

		return proxyCredentials;
	}

	public static void setProxyCredentials(Alias alias, String credentials) {
		// Null credentials leave both fields unchanged.
		if (isAliasProxySet(alias) && credentials != null) {
			alias.getProxyServer().getAuthDetailList().get(0)
					.setSecurePassword(new SecureString(credentials));
			// Clearing the legacy password makes isLegacyPassword return false afterwards.
			alias.getProxyServer().getAuthDetailList().get(0).setProxyPassword(null);
		}
	}

	public static boolean isProxySecurePasswordPresent(Alias alias) {
		boolean hasSecurePassword = false;
		if (isAliasProxySet(alias)
				&& alias.getProxyServer().getAuthDetailList().get(0).getSecurePassword() != null) {
			hasSecurePassword = true;
		}

		return hasSecurePassword;
	}

}
