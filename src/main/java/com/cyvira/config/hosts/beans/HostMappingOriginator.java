/*
 * Maps each originator of a host mapping to an int code taken from Constants, and looks a code
 * back up to its constant.
 */
package com.cyvira.config.hosts.beans;

import com.cyvira.config.hosts.Constants;

/**
 * Enum represents the data source of the Host mapping
 *
 */
public enum HostMappingOriginator {

	CERTIFICATE_DEPLOYMENT(Constants.CERTIFICATE_DISCOVERY),
	USER_ADDED(Constants.USER_ADDED),
	HOST_DISCOVERY(Constants.HOST_DISCOVERY),
	COMMUNICATION_DISCOVERY(Constants.COMMUNICATION_DISCOVERY),
	ADD_HOST(Constants.ADD_HOST),
	ENROLL_CERTIFICATE(Constants.ENROLL_CERTIFICATE);

	private int value;

	HostMappingOriginator(int value) {
		this.value = value;
	}

	public int getvalue() {
		return value;
	}

	/**
	 * Scans the constants in declaration order and returns the first whose code equals the
	 * argument. A null argument or an unknown code returns null.
	 */
	public static HostMappingOriginator getEnumForValue(Integer ordinal) {
		Integer enumValue = null;
		for (HostMappingOriginator eachValue : values()) {
			enumValue = eachValue.getvalue();
			if (enumValue.equals(ordinal)) {
				return eachValue;
			}
		}
		return null;
	}

	/**
	 * Unlike getEnumForValue, the == comparison unboxes the argument, so a null originatorVal
	 * throws NullPointerException instead of returning false.
	 */
	public static boolean validateHostMappingOriginator(Integer originatorVal) {
		for (HostMappingOriginator originator : values()) {
			if (originator.getvalue() == originatorVal) {
				return true;
			}
		}
		return false;
	}
}
