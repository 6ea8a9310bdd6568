/*
 * Builds Predicates that compare dotted three-part versions parsed by CloudSupportVersionUtils.
 * Each factory parses its reference version once, when it is called, and the returned lambda
 * parses the tested object's version on every test. In the three generic factories, a null object
 * or any version that fails to parse makes the test false. isSupportedVersion requires an equal
 * major, while isSupportedVersionFrom also accepts a higher major. checkCloudStoreVersion tests
 * the object's version against the configured store version instead of a caller's string.
 */
package com.cyvira.cloud.mgmt.utils;

import com.cyvira.cloudstore.dto.CloudSupportVersioning;

import java.util.function.Predicate;

public interface CloudSupportVersionPredicate {
	/**
	 * Only the major part is compared, against the configured version captured when the predicate
	 * is built.
	 */
	static Predicate<CloudSupportVersion> matchMajorVersion() {
		final CloudSupportVersion definedCloudStoreVersion = CloudSupportVersionUtils.getConfiguredCloudStoreVersion();
		return incomingVersion -> incomingVersion.getMajor() == definedCloudStoreVersion.getMajor();
	}

	static <T extends CloudSupportVersioning> Predicate<T> isSupportedVersion(final String apiVersion) {
		final CloudSupportVersion incomingApiVersion = CloudSupportVersionUtils.getCloudSupportVersion(apiVersion);
		return v -> {
			boolean isValidVersion = false;
			if (v != null) {
				// An object with no version of its own falls back to apiVersion, so it compares
				// equal to itself and passes whenever apiVersion parses.
				String supportedVersion = v.getVersion() == null ? apiVersion : v.getVersion();
				CloudSupportVersion supportedCloudSupportVersion = CloudSupportVersionUtils
						.getCloudSupportVersion(supportedVersion);
				if (incomingApiVersion != null && supportedCloudSupportVersion != null) {
					// Example: incoming 2.8.1 passes against 2.7.5 because its middle part is
					// higher, fails against 2.8.2 because its minor part is lower, and fails
					// against 3.0.0 because the majors differ.
					isValidVersion = incomingApiVersion.getMajor() == supportedCloudSupportVersion.getMajor()
							&& (incomingApiVersion.getMiddle() > supportedCloudSupportVersion.getMiddle()
									|| incomingApiVersion.getMiddle() == supportedCloudSupportVersion.getMiddle()
											&& incomingApiVersion.getMinor() >= supportedCloudSupportVersion.getMinor());
				}
			}
			return isValidVersion;
		};
	}

	static <T extends CloudSupportVersioning> Predicate<T> isSupportedVersionFrom(final String apiVersion) {
		final CloudSupportVersion incomingApiVersion = CloudSupportVersionUtils.getCloudSupportVersion(apiVersion);
		return v -> {
			boolean isValidVersion = false;
			if (v != null) {
				String supportedVersion = v.getVersion() == null ? apiVersion : v.getVersion();
				CloudSupportVersion supportedCloudSupportVersion = CloudSupportVersionUtils
						.getCloudSupportVersion(supportedVersion);
				if (incomingApiVersion != null && supportedCloudSupportVersion != null) {
					// A higher incoming major passes whatever the other parts are, so 3.0.0
					// against 2.9.9 is true. Within an equal major, the rule matches
					// isSupportedVersion.
					isValidVersion = (incomingApiVersion.getMajor() > supportedCloudSupportVersion.getMajor())
							|| (incomingApiVersion.getMajor() == supportedCloudSupportVersion.getMajor()
									&& incomingApiVersion.getMiddle() > supportedCloudSupportVersion.getMiddle())
							|| (incomingApiVersion.getMajor() == supportedCloudSupportVersion.getMajor()
									&& incomingApiVersion.getMiddle() == supportedCloudSupportVersion.getMiddle()
									&& incomingApiVersion.getMinor() >= supportedCloudSupportVersion.getMinor());
				}
			}
			return isValidVersion;
		};
	}

	static <T extends CloudSupportVersioning> Predicate<T> checkCloudStoreVersion() {
		final CloudSupportVersion configuredVersion = CloudSupportVersionUtils.getConfiguredCloudStoreVersion();
		return v -> {
			boolean isValidVersion = false;
			if (v != null) {
				CloudSupportVersion cloudStoreVersion = CloudSupportVersionUtils
						.getCloudSupportVersion(v.getVersion());
				if (cloudStoreVersion != null && configuredVersion != null) {
					// A major of 0 on either side is rejected outright. Otherwise, within the same
					// major, the object's version must be at least the configured one: with 2.8.1
					// configured, 2.8.1 and 2.9.0 pass, but 2.8.0 and 3.0.0 fail.
					isValidVersion = cloudStoreVersion.getMajor() != 0 && configuredVersion.getMajor() != 0
							&& cloudStoreVersion.getMajor() == configuredVersion.getMajor()
							&& cloudStoreVersion.getMiddle() >= configuredVersion.getMiddle()
							&& (cloudStoreVersion.getMiddle() != configuredVersion.getMiddle()
									|| cloudStoreVersion.getMinor() >= configuredVersion.getMinor());
				}
			}
			return isValidVersion;
		};
	}
}
