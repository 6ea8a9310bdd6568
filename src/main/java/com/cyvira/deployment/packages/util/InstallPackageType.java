/*
 * Fixes the set of recognised install package type names and flags which of them may serve as
 * installable prefixes. Both validators scan values() and compare display values exactly, and
 * getInstallablePrefixes builds a fresh list from the flagged constants.
 */
package com.cyvira.deployment.packages.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum representing restrictions set on the first word leading up to the CyviRa install package type name.
 */
public enum InstallPackageType {
	/**
	 * The boolean marks an installable prefix; only CLIENT, EEB, EEBCLIENT, EEBSERVER and SERVER
	 * set it.
	 */
	BOOTSTRAPPER("nbinstallagent", false),
	CLIENT("nbclient", true),
	CLIENTSERVER("nb", false),
	EEB("nbeeb", true),
	EEBCLIENT("nbeeb.client", true),
	EEBSERVER("nbeeb.server", true),
	HOTFIX("nbhotfix", false),
	JAVAJRE("nbjavajre", false),
	MAINTBOOTSTRAPPER("maint.nbinstallagent", false),
	MAINTCLIENT("maint.nbclient", false),
	MAINTCLIENTSERVER("maint.nb", false),
	MAINTJAVAJRE("maint.nbjavajre", false),
	MAINTPRECHECKER("maint.nbprechecker", false),
	MAINTRT("maint.nbrt", false),
	MAINTSERVER("maint.nbserver", false),
	MONGOTC("mongotc", false),
	NBRT("nbrt", false),
	PLUGIN("nbplugin", false),
	PRECHECKER("nbprechecker", false),
	SERVER("nbserver", true);

	private final String displayValue;
	private final boolean isInstallablePrefix;

	InstallPackageType(String displayValue, boolean isInstallableType) {
		this.displayValue = displayValue;
		isInstallablePrefix = isInstallableType;
	}

	public String getDisplayValue() {
		return displayValue;
	}

	public boolean isInstallablePrefix() {
		return isInstallablePrefix;
	}

	public static boolean isValidInstallPackageType(String inVal) {
		if (inVal == null || inVal.trim().isEmpty()) {
			return false;
		}

		for (InstallPackageType pkgType : InstallPackageType.values()) {
			// equals is case-sensitive and the input is not trimmed, so " nbclient" or "NBCLIENT"
			// is rejected.
			if (pkgType.getDisplayValue().equals(inVal)) {
				return true;
			}
		}

		return false;
	}

	public static boolean isValidInstallablePrefix(String inVal) {
		if (inVal == null || inVal.trim().isEmpty()) {
			return false;
		}

		for (InstallPackageType pkgType : InstallPackageType.values()) {
			// For example, "nbclient" passes here, while "nbrt" passes only
			// isValidInstallPackageType.
			if (pkgType.isInstallablePrefix() && pkgType.getDisplayValue().equals(inVal)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a new list in declaration order: nbclient, nbeeb, nbeeb.client, nbeeb.server,
	 * nbserver.
	 */
	public static List<String> getInstallablePrefixes() {
		List<String> installablePrefixes = new ArrayList<>();
		for (InstallPackageType pkgType : InstallPackageType.values()) {
			if (pkgType.isInstallablePrefix()) {
				installablePrefixes.add(pkgType.getDisplayValue());
			}
		}

		return installablePrefixes;
	}
}
