/*
 * Builds CloudStoreDto response bodies from an integer code and a message. The error variant fills
 * an ErrorDto and stamps a version, and the success variant fills a SuccessDto and leaves the
 * version unset.
 */
package com.cyvira.cloud.mgmt.utils;

import com.cyvira.cloud.dto.CloudStoreDto;
import com.cyvira.cloud.dto.ErrorDto;
import com.cyvira.cloud.dto.SuccessDto;

public class CloudStoreResponseFormatter {
	public static CloudStoreDto getErrorDetailsCloudStore(final int errorCode, final String errorMessage) {
		CloudStoreDto cloudStoreError = new CloudStoreDto();
		// This is the same literal that CloudSupportVersionUtils.getConfiguredCloudStoreVersion
		// parses as the configured store version.
		cloudStoreError.setVersion("2.8.1");
		ErrorDto errorDetails = new ErrorDto();
		// The code is carried as its decimal string, for example 500 becomes "500".
		errorDetails.setCode(String.valueOf(errorCode));
		errorDetails.setValue(errorMessage);
		cloudStoreError.setError(errorDetails);
		return cloudStoreError;
	}

	public static CloudStoreDto getSuccessDetailsCloudStore(final int successCode, final String successMessage) {
		CloudStoreDto cloudStoreSuccess = new CloudStoreDto();
		SuccessDto successDetails = new SuccessDto();
		successDetails.setCode(String.valueOf(successCode));
		successDetails.setValue(successMessage);
		cloudStoreSuccess.setSuccess(successDetails);
		return cloudStoreSuccess;
	}
}
