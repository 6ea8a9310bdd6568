/*
 * Holds the fixed names shared by the cloud discovery code: authorization namespaces, REST path
 * pieces, component-test host names and the set of server types that cloud discovery accepts.
 * Every member is a static final value computed once, when the class loads.
 */
package com.cyvira.discovery.cloud;

import com.cyvira.accesscontrolclient.domain.Namespace;
import com.cyvira.nbenums.domain.enums.VmServerType;
import com.cyvira.nbenums.domain.enums.WorkloadType;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Constants used or needed in Cloud discovery modules
 */
public final class CloudDiscoveryConstants {
	
	/**
	 * Throwing here, rather than only hiding the constructor, also stops instantiation through
	 * reflection.
	 */
	private CloudDiscoveryConstants() {
        // Prevent instantiation
        throw new IllegalStateException("Utility class");
    }
	
	public static final String MANAGE = "MANAGE";
	public static final String SMS = "SNAPSHOT-MGMT-SERVER";
	public static final String OPERATIONS = "OPERATIONS";
	public static final String DISCOVER = "DISCOVER";
	public static final String DISCOVERY_AUTHORIZATION_FAILED = "manage.snapshot-mgmt-server.error.DiscoveryAuthorizationFailed";

	/**
	 * The namespaces nest: the operation base puts OPERATIONS in front of the manage pieces, and
	 * the discover namespace extends that operation base with DISCOVER.
	 */
	public static final Namespace SMS_BASE_NAMESPACE = new Namespace(MANAGE, SMS);
	public static final Namespace OPERATION_SMS_BASE_NAMESPACE = new Namespace(OPERATIONS, MANAGE, SMS);
	public static final Namespace SMS_DISCOVER_OPERATION_NAMESPACE = new Namespace(OPERATION_SMS_BASE_NAMESPACE, DISCOVER);
	
	
	public static final String DISCOVERY_RESOURCE = "cloudDiscovery";
	public static final String DISCOVERY_REQUEST_TYPE = "discoveryRequest";
	public static final String DISCOVERY = "/discovery";
	public static final String CLOUD = "/cloud";
	public static final String CLOUD_RESOURCE = "/cloudDiscovery";
	public static final String START = "/start";
	public static final String DISCOVERY_BASE_URI = "/admin/discovery/workloads";
	/**
	 * Built by concatenation at class load, so changing DISCOVERY_BASE_URI also moves this path;
	 * the workloadtype placeholder is filled from the request path.
	 */
	public static final String DISCOVERY_RESOURCE_PATH = DISCOVERY_BASE_URI + "/{workloadtype}/start";
	//componenttest profile host name = mockvcenterone
	//componenttest profile host parameter = "/;componenttest"
	//cloud componenttest profile parameter = "/;componenttest"
	public static final String MOCK_SMS = "mockvcenterone";
	public static final String MOCK_SMS_PARAMETER = "/;componenttest";
	public static final String MOCK_CLOUD_PARAMETER = "/;componenttest";
	/**
	 * Joins the mock host and its parameter into the single name "mockvcenterone/;componenttest".
	 */
	public static final String MOCK_SMS_NAME = MOCK_SMS + MOCK_SMS_PARAMETER;
	
	/**
	 * Read from the enum's display name at class load, so it follows WorkloadType.CLOUD.
	 */
	public static final String CLOUD_WORKLOAD_TYPE = WorkloadType.CLOUD.getDisplayName();
	public static final String SNAPSHOT_MGMT_SERVER = "snapshotMgmtServer";
	/**
	 * Wrapped as unmodifiable so callers cannot add types; it holds exactly one member,
	 * SNAPSHOT_MANAGEMENT_SERVER.
	 */
	public static final Set<VmServerType> CLOUD_SUPPORTED_VMSERVERTYPE_SET = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(VmServerType.SNAPSHOT_MANAGEMENT_SERVER)));
}
