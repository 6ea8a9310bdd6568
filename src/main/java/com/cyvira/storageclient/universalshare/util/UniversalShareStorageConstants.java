package com.cyvira.storageclient.universalshare.util;

import com.cyvira.accesscontrolclient.domain.Namespace;

/**
 * Provides constants needed for Universal Share Storage
 *
 */
public class UniversalShareStorageConstants {

	private static final String STORAGE_NAMESPACE_STR = "STORAGE";

	private static final String STS_NAMESPACE_STR = "STORAGE-SERVERS";

	private static final String UNIVERSAL_SHARE_STORAGE_STR = "UNIVERSAL-SHARES";

	/*
	 * Namespace of Universal Share Storage entities
	 */
	public static final Namespace UNIVERSAL_SHARE_STORAGE_NAMESPACE = new Namespace(
			STORAGE_NAMESPACE_STR,
			STS_NAMESPACE_STR,
			UNIVERSAL_SHARE_STORAGE_STR);

}
