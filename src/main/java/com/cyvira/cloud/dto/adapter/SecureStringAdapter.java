/*
 * Converts between SecureString fields and plain XML text for JAXB: marshalling copies the
 * characters into a String, and unmarshalling wraps the incoming text in a new SecureString.
 */
package com.cyvira.cloud.dto.adapter;

import com.cyvira.common.ssi.SecureString;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 
 * Converter class to convert {@link SecureString} Object into string and back.
 *
 */
public class SecureStringAdapter extends XmlAdapter< String, SecureString> {

	@Override
	public String marshal(SecureString secureString) throws Exception {
		String convertedSecureString = "";

		// A null or empty SecureString is written as an empty string rather than being omitted.
		if (secureString != null)
			if (secureString.isEmpty() == false)
				convertedSecureString = new StringBuilder(secureString).toString();

		return convertedSecureString;
	}

	@Override
	public SecureString unmarshal(String secureString) throws Exception {
		SecureString convertedSecureString = null;
		convertedSecureString = new SecureString(secureString);
		return convertedSecureString;
	}
}
