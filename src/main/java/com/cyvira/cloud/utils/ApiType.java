/*
 * Names three API kinds; getEnum matches text ignoring case and throws IllegalArgumentException
 * when nothing matches, null included.
 */
package com.cyvira.cloud.utils;

public enum ApiType {
	SWIFT, AZURE, S3;

	public static ApiType getEnum(String value) {
		for (ApiType apiType : ApiType.values()) {
			if (apiType.name().equalsIgnoreCase(value))
				return apiType;
		}
		throw new IllegalArgumentException();
	}
};
