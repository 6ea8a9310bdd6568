/*
 * Builds a CloudStoreDto that carries only a version, an error code and a message, for returning
 * failure details to a client.
 */
package com.cyvira.cloud.exception.formatter;

import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.ErrorDto;

/**
 * Class to populate error details to send the client
 *
 */
public class CloudStoreErrorFormatter {

	/**
	 * The constructor always throws, so the class is used through its static method.
	 */
	private CloudStoreErrorFormatter() {
		throw new IllegalStateException("CloudStoreErrorFormatter Utility class");
	}

	public static CloudStoreDto getErrorDetailsCloudStore(int errorCode, String errorMessage) {
		CloudStoreDto cloudStoreError = new CloudStoreDto();
		cloudStoreError.setVersion("2.8.1");
		ErrorDto errorDetails = new ErrorDto();		
		// The numeric code is stored as text, so 404 becomes "404".
		errorDetails.setCode(String.valueOf(errorCode));
		errorDetails.setValue(errorMessage);
		cloudStoreError.setError(errorDetails);
		return cloudStoreError;
	}

}
