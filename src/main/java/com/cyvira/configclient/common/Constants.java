/*
 * Shared string constants for policy type names, request field names and limits, plus two
 * read-only lists of policy types.
 */
package com.cyvira.configclient.common;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class Constants {
	public static final String POLICY_BIGDATA = "BigData";
	public static final String POLICY_CLOUD = "Cloud";
	public static final String POLICY_DATASTORE = "DataStore";
	public static final String POLICY_HYPERVISOR = "Hypervisor";
	public static final String POLICY_HYPERV = "Hyper-V";
	public static final String POLICY_MSSQLSERVER = "MS-SQL-Server";
	public static final String POLICY_MSWINDOWS = "MS-Windows";
	public static final String POLICY_NDMP = "NDMP";
	public static final String POLICY_ORACLE = "Oracle";
	public static final String POLICY_STANDARD = "Standard";
	public static final String POLICY_VMWARE = "VMware";
	public static final String POLICY_NUTANIX = "Nutanix-AHV";
	public static final String POLICY_UNIVERSAL_SHARE = "Universal-Share";
	public static final String POLICY_NAS_DATA_PROTECTION = "NAS-Data-Protection";
	public static final String POLICY_DEPLOYMENT = "Deployment";
    public static final String POLICY_K8S = "Kubernetes";

	public static final String CLIENTS = "clients";
	
	public static final String CLIENTID = "clientId";

	/**
	 * A plain dot, for joining or splitting name parts.
	 */
	public static final String DELIMITER = ".";

	public static final String OS_UNKNOWN = "Unknown";

    //Max file size to be uploaded.
    public static final long MAX_ALLOWED_FILE_SIZE = 1024 * 1024 * 150; // 150MB
	
	/**
	 * Wrapped as unmodifiable, so an attempt to add or remove throws
	 * UnsupportedOperationException; the list holds only Oracle.
	 */
	public static final List<String> SUPPORTED_POLICY_TYPES_1_0 = Collections
			.unmodifiableList(Arrays.asList(POLICY_ORACLE));

	/**
	 * Policy types listed here, currently only Deployment, have no backup selection support.
	 */
	public static final List<String> POL_TYPES_NO_BACKUP_SEL_SUPPORT = Collections
			.unmodifiableList(Arrays.asList(POLICY_DEPLOYMENT));

	private Constants() {}
}
