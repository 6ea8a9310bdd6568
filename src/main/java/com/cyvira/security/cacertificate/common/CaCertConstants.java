/*
 * Shared values for the CA certificate feature: the API path, the allowed upload extensions, the
 * upload size limit, the resource type name and the smart card trust store settings.
 */
package com.cyvira.security.cacertificate.common;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class CaCertConstants {

	public static final String CACERT_API_PATH = "/security/external-cacerts";

	public static final List<String> FILE_EXTENSIONS_LIST = Collections.unmodifiableList(Arrays.asList("pem", "crt", "cer", "der", "p7b", "p7c"));
	/**
	 * Measured in kilobytes. The upload check divides the byte count by 1024 with integer
	 * division, so 1,049,599 bytes (1024 KB) passes and 1,049,600 bytes (1025 KB) fails.
	 */
	public static final long MAX_CERT_FILE_SIZE = 1024L;   //1024KB (1MB)
	public static final String CA_CERT_RESOURCE_TYPE = "caCertData";

	public static final String SMARTCARD_TRUSTSTORE = "smartcardtruststore.bcfks";

	//SmartCard TrustStore path is : <NB_VAR_DIR>/wsl/credentials
	public static final String SMARTCARD_TRUST_STORE_PATH_REL_VAR_GLOBAL = "wsl" + File.separator + "credentials";
	public static final String SMARTCARD_TRUSTSTORE_PWD = "smartcardjkskey";
	public static final String TRUSTORE_IGNORE_ALIAS = "smartcard";

}
