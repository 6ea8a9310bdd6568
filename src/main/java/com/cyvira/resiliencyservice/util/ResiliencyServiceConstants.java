/*
 * Gathers constants shared across the resiliency service: REST paths that
 * ResiliencyServerAPIHelper.getURL appends after /api, JSON field names, request header names,
 * paging and sort defaults, access-control namespaces, two enums, and the gauge names that
 * ResiliencyTelemetryTask publishes under RESILIENCY_CONTEXT. Paths containing %s are format
 * templates and need one argument before use.
 */
package com.cyvira.resiliencyservice.util;

import com.cyvira.accesscontrolclient.domain.Namespace;

import org.springframework.data.domain.Sort;

public class ResiliencyServiceConstants {

	public static final String CYVIRA_CONFIG_EDIT_API = "/copy/cyvira/masters/%s";
	public static final String RESILIENCY_DOMAIN_API = "/resiliencydomain";
	public static final String X_VRP_API_VERSION = "X-VRP-API-VERSION";
	public static final String LATEST = "LATEST";
	public static final String AUTHORIZATION = "Authorization";
	public static final String BEARER = "Bearer";
	public static final String PROTOCOL = "https";
	public static final String ID = "id";
	public static final String OBJECT_CREATED = "objectCreated";
	public static final String ENDPOINT_URL = "registrationURL";
	public static final String URL = "url";
	public static final String VALIDATE_URL = "/cyvira/config/servers/wssendpoints/validateurl";
	public static final String SAVE = "/cyvira/config/servers/wssendpoints/save";
	public static final String LIST_WSSENDPOINTS = "/cyvira/config/servers/wssendpoints";
	public static final String SERVERINFO = "/cyvira/security/serverinfo";
	public static final String ATTRIBUTES = "attributes";
	public static final String DATA = "data";
	public static final String CONNECTION_STATE = "connectionState";
	public static final String LINKS = "links";
	public static final String META = "meta";
	public static final String PAGINATION = "pagination";
	public static final String LIMIT = "limit";
	public static final String NEXT = "next";
	public static final String STATE = "state";
	/**
	 * Paging and sort defaults are a limit of 10 items, an offset of 0, and sorting by name in
	 * descending order.
	 */
	public static final Integer DEFAULT_PAGE_LIMIT = 10;
	public static final Integer DEFAULT_PAGE_OFFSET = 0;
	public static final String DEFAULT_SORT_FIELD = "name";
	public static final Sort.Direction DEFAULT_SORT_ORDER = Sort.Direction.DESC;

	public static final String SERVER_NAME = "serverName";
	public static final String ACTIVATED = "ACTIVATED";
	public static final String CONNECTED = "CONNECTED";
	public static final String CONTENT = "content";

	public static final String NAME = "name";
	public static final String ITEMS = "items";

	public static final String DOMAIN_NAME = "domainName";

	/**
	 * Holds the same path as RESILIENCY_DOMAIN_API, but the two are separate constants, so editing
	 * one does not change the other.
	 */
	public static final String VRP_ENT_API = "/resiliencydomain";
	public static final String VRP_VCENTERS_API = "/virtualization/vmware/vcenters";
	public static final String VRP_MASTERS_API = "/copy/cyvira/masters";
	public static final String VRP_ASSETS_HOSTS_API = "/assets/hosts/managed";
	public static final String VRP_RESILIENCY_GROUP_DETAILS_API ="/rgs/%s";
	public static final String NETBACKUPAPIKEY = "cyviraAPIKey";
	public static final String RESILIENCYSERVERAPIACCESSKEY = "resiliencyServerAPIAccessKey";
	public static final String RESILIENCY = "RESILIENCY";
	public static final String DOMAIN = "DOMAIN";
	public static final String BASE = "MANAGE";
	/**
	 * Resolves to the segments MANAGE, RESILIENCY; the domain namespace on the next line adds
	 * DOMAIN.
	 */
	public static final Namespace RESILIENCY_NAMESPACE = new Namespace(BASE, RESILIENCY);
	public static final Namespace RESILIENCY_DOMAIN_NAMESPACE = new Namespace(BASE, RESILIENCY, DOMAIN);
	public static final String DISCOVER = "DISCOVER";
	/**
	 * Built from literal strings rather than BASE, RESILIENCY, DOMAIN and DISCOVER, so changing
	 * those constants leaves this namespace unchanged.
	 */
	public static final Namespace RESILIENCY_DOMAIN_DISCOVER_OPERATION = new Namespace("OPERATIONS",
			"MANAGE", "RESILIENCY", "DOMAIN", "DISCOVER");


	public enum ConnectionStateEnum {
		/**
		 * Each value equals its constant name, so toString and name() return the same text.
		 */
		CONNECTED("CONNECTED"), DISCONNECTED("DISCONNECTED"), DISCOVERING("DISCOVERING"), UNKNOWN("UNKNOWN");

		private final String value;

		private ConnectionStateEnum(String value) {
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	public enum RecoveryReadinessEnum {
		/**
		 * toString returns the code rather than the name: String.valueOf(HIGH) gives "state.high",
		 * and valueOf("state.high") throws IllegalArgumentException, so use name() to round-trip.
		 */
		LOW("state.low"), MEDIUM("state.medium"), HIGH("state.high");

		private final String code;

		private RecoveryReadinessEnum(String code) {
			this.code = code;
		}

		public String toString() {
			return code;
		}
	}
    
    /**
     * Resiliency telemetry constants
     */
    public static final String RESILIENCY_CONTEXT = "com.cyvira.resiliencyservice.service";

    public static final String RESILIENCY_SERVERS = "resiliencyServers";

    public static final String AUTOMATED_FOR_RECOVERY_PROTECTED_BY_AIR = "automatedForRecoveryProtectedByCyviRaAIR";
    public static final String AUTOMATED_FOR_RECOVERY_PROTECTED_BY_CC = "automatedForRecoveryProtectedByCyviRaCC";
    public static final String AUTOMATED_FOR_RECOVERY_PROTECTED_BY_LOCAL_POLICY= "automatedForRecoveryProtectedByCyviRaLocalPolicy";
    /**
     * ResiliencyTelemetryTask feeds this gauge with the SR technology count, and the THIRDPARTY
     * gauge below with a sum of five technology counts.
     */
    public static final String AUTOMATED_FOR_RECOVERY_PROTECTED_BY_VRP_DATA_MOVER = "automatedForRecoveryProtectedByVRPDataMover";
    public static final String AUTOMATED_FOR_RECOVERY_PROTECTED_BY_THIRDPARTY = "automatedForRecoveryProtectedByThirdpartyDataMover";

    public static final String RESILIENCY_GROUPS = "resiliencyGroups";

}
