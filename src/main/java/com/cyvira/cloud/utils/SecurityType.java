package com.cyvira.cloud.utils;

/**
 * Security modes, each with a fixed integer read through getValueOfSecurityType. The values are
 * not contiguous: they jump from 1 to 58.
 */
public enum SecurityType {

	TYPE_INVALID(-1),
	NO_SECURITY(0),
	SERVER_AUTH_ONLY__CLT_NOVALIDATE(1),
	SERVER_AUTH_ONLY(58),
	CLIENT_AUTH_ONLY__SVR_NOVALIDATE(59),
	CLIENT_AUTH_ONLY(60),
	MUTUAL_AUTH__CLT_NOVALIDATE(61),
	MUTUAL_AUTH__SVR_NOVALIDATE(62),
	MUTUAL_AUTH__NOVALIDATE(63),
	MUTUAL_AUTH(64),
	ENCRYPT_ONLY(65);

	private final int valueOfSecurityType;

	SecurityType(int value)
	{
		this.valueOfSecurityType = value;
	}

	public int getValueOfSecurityType()
	{
		return valueOfSecurityType;
	}
}
